/*
 * Sends the old and new passwords taken from IChangePwdView to the password model and returns the
 * resulting Msg to the same view. On success the server entity is forwarded unchanged. A network
 * error is turned into a local Msg with status "error" and a fixed connection-failure text.
 */
package cn.talneren.study.presenter.user;

import cn.talneren.study.bean.Msg;
import cn.talneren.study.model.user.AlertPwdModel;
import cn.talneren.study.model.user.IAlertPwdModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.user.IChangePwdView;

public class AlertPwdPresenter {
    private IChangePwdView changePwdView;
    /**
     * Typed as the IAlertPwdModel interface, although the constructor always creates an
     * AlertPwdModel.
     */
    private IAlertPwdModel alertPwdModel;

    public AlertPwdPresenter(IChangePwdView changePwdView) {
        this.changePwdView = changePwdView;
        alertPwdModel = new AlertPwdModel();
    }

    public void alertPwd() {
        // Both passwords are read from the view at call time.
        alertPwdModel.alertResult(changePwdView.getOldPwd(), changePwdView.getNewPwd(), new ApiCallBack<Msg>() {
            @Override
            public void onSuccess(Result<Msg> result) {
                changePwdView.getResult(result.getEntity());
            }

            @Override
            public void onError(RetStatus type) {
                Msg msg = new Msg();
                msg.setStatus("error");
                msg.setMsg("连接失败");
                changePwdView.getResult(msg);
                // The view receives the local error Msg before super.onError runs.
                super.onError(type);
            }
        });
    }
}
