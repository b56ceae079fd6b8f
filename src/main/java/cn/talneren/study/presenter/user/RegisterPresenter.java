/*
 * Drives the registration screen: each public method hands input to the IRegisterModel built in
 * the constructor and reports results back through the IRegisterView it was given.
 * registerByPassword runs verifyInfo first. verifyInfo reports a rejected input through onRegister
 * itself, so an invalid form makes no network call. The verification-code and mobile-existence
 * lookups pass the reply entity straight to the view.
 */
package cn.talneren.study.presenter.user;

import android.text.TextUtils;

import cn.talneren.study.bean.Msg;
import cn.talneren.study.model.user.IRegisterModel;
import cn.talneren.study.model.user.RegisterModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.user.IRegisterView;

public class RegisterPresenter {

    private IRegisterView mIRegisterView;
    private IRegisterModel mRegisterModel;

    public RegisterPresenter(IRegisterView iRegisterView) {
        mIRegisterView = iRegisterView;
        mRegisterModel = new RegisterModel();

    }

    /**
     * Only onSuccess is overridden, so the view receives the reply entity through onGetCode and
     * nothing from the other callbacks here.
     */
    public void getVerifyCode(String mobile) {

        final Msg msg = new Msg();
        msg.setStatus("fail");
        mRegisterModel.getVerifyCode(mobile, new ApiCallBack<Msg>() {
            @Override
            public void onSuccess(Result<Msg> result) {
                mIRegisterView.onGetCode(result.getEntity());
            }
        });
    }

    /**
     * pwd is sent through registerByCode without any local check. Each outcome ends in one
     * onRegister call: a fixed success Msg, the server's error text, or a fixed failure text on a
     * transport error.
     */
    public void registerByPassword(String mobile, String code, String pwd) {
        if (verifyInfo(mobile, code))
            mRegisterModel.registerByCode(mobile, code, pwd, new ApiCallBack<Msg>() {
                @Override
                public void onMessageSuccess(Msg data) {
                    mIRegisterView.onRegister(new Msg("success", "注册成功"));

                }

                @Override
                public void onMessageFailure(Result<Msg> result) {
                    mIRegisterView.onRegister(new Msg("fail", result.getErrMsg()));
                }

                @Override
                public void onError(RetStatus type) {
                    super.onError(type);
                    mIRegisterView.onRegister(new Msg("fail", "注册失败！"));
                }
            });
    }

    /**
     * Checks stop at the first failure, in this order: empty mobile, empty code, non-digit code.
     * That failure goes to onRegister with status fail and false is returned. For example, mobile
     * "138" with code "12a" fails only the digit check.
     */
    private boolean verifyInfo(String mobile, String code) {
        boolean success = false;
        Msg msg = new Msg();
        msg.setStatus("fail");
        if (TextUtils.isEmpty(mobile)) {
            msg.setMsg("手机号不能为空!");
            mIRegisterView.onRegister(msg);
        } else if (TextUtils.isEmpty(code)) {
            msg.setMsg("验证码不能为空!");
            mIRegisterView.onRegister(msg);
        } else if (!TextUtils.isDigitsOnly(code)) {
            msg.setMsg("验证码输入错误!");
            mIRegisterView.onRegister(msg);
        } else success = true;
        return success;
    }

    public void isMobileExist(String mobile) {
        mRegisterModel.isMobileExist(mobile, new ApiCallBack<Msg>() {
            @Override
            public void onSuccess(Result<Msg> result) {
                mIRegisterView.isMobileExist(result.getEntity());
            }
        });

    }
}
