/*
 * Runs a password reset in two steps, each reading its inputs from IForgetPwdView when called.
 * getCode first checks the mobile number with the model and only then requests a verification
 * code. forgetPwdNew submits the mobile, code and new password. Results come back as Msg objects
 * through getCodeFinish and changePwdFinish. Network errors in the code request and in the reset
 * are replaced by a local Msg with status "error".
 */
package cn.talneren.study.presenter.user;

import cn.talneren.study.bean.Msg;
import cn.talneren.study.model.user.ForgetPwdModel;
import cn.talneren.study.model.user.IForgetPwdModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.user.IForgetPwdView;

public class ForgetPwdPresenter {
    private IForgetPwdView mForgetPwdView;
    private IForgetPwdModel mForgetPwdModel;

    public ForgetPwdPresenter(IForgetPwdView forgetPwdView) {
        mForgetPwdView = forgetPwdView;
        mForgetPwdModel = new ForgetPwdModel();
    }

    public void getCode() {
        mForgetPwdModel.isMobileExist(mForgetPwdView.getMobile(), new ApiCallBack<Msg>() {

            @Override
            public void onSuccess(Result<Msg> result) {
                // A code is requested only when the check's status is anything other than
                // "success". A "success" status yields the local "number does not exist" Msg
                // instead. equals is called on the status, so a null entity or status throws here.
                if (!result.getEntity().getStatus().equals("success")) {
                    // The mobile is read from the view again, so if the field changed between the
                    // two requests, the code goes to the new value.
                    mForgetPwdModel.getVerifyCode(mForgetPwdView.getMobile(), new ApiCallBack<Msg>() {
                        @Override
                        public void onSuccess(Result<Msg> result) {
                            mForgetPwdView.getCodeFinish(result.getEntity());
                        }

                        @Override
                        public void onError(RetStatus type) {
                            // Here super.onError runs before the view is told, the opposite order
                            // to forgetPwdNew.
                            super.onError(type);
                            Msg msg = new Msg();
                            msg.setStatus("error");
                            msg.setMsg("连接错误");
                            mForgetPwdView.getCodeFinish(msg);
                        }
                    });
                } else {
                    Msg msg = new Msg();
                    msg.setStatus("error");
                    msg.setMsg("手机号码不存在");
                    mForgetPwdView.getCodeFinish(msg);
                }
            }
        });
    }

    public void forgetPwdNew() {
        // All three values are read from the view at the moment of the call, with no local
        // validation.
        mForgetPwdModel.forgetPwdNew(
                mForgetPwdView.getMobile()
                , mForgetPwdView.getCode()
                , mForgetPwdView.getPassword()
                , new ApiCallBack<Msg>() {
                    @Override
                    public void onSuccess(Result<Msg> result) {
                        mForgetPwdView.changePwdFinish(result.getEntity());
                    }

                    @Override
                    public void onError(RetStatus type) {
                        Msg msg = new Msg();
                        msg.setStatus("error");
                        msg.setMsg("连接错误");
                        mForgetPwdView.changePwdFinish(msg);
                        super.onError(type);
                    }
                });
    }
}
