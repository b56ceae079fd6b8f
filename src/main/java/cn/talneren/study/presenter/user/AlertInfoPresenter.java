/*
 * Sends the user name taken from IAlertInfoView to AlertInfoModel and hands the resulting Msg back
 * to the same view. On success the server's entity is forwarded as-is. On a network error a local
 * Msg with status "error" and a fixed connection-failure text is built, so the view handles a
 * single Msg type for both.
 */
package cn.talneren.study.presenter.user;

import cn.talneren.study.bean.Msg;
import cn.talneren.study.model.user.AlertInfoModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.user.IAlertInfoView;

public class AlertInfoPresenter {
    private AlertInfoModel mAlertInfoModel;
    private IAlertInfoView mAlertInfoView;

    public AlertInfoPresenter(IAlertInfoView alertInfoView) {
        this.mAlertInfoView = alertInfoView;
        mAlertInfoModel = new AlertInfoModel();
    }

    public void alertInfo() {
        // The user name is read from the view when alertInfo is called, not at construction.
        mAlertInfoModel.alertInfo(mAlertInfoView.getUserName(), new ApiCallBack<Msg>() {
            @Override
            public void onSuccess(Result<Msg> result) {
                mAlertInfoView.getResult(result.getEntity());
            }

            @Override
            public void onError(RetStatus type) {
                Msg msg = new Msg();
                msg.setStatus("error");
                msg.setMsg("连接失败");
                mAlertInfoView.getResult(msg);
                // The view is notified before super.onError runs.
                super.onError(type);
            }
        });
    }
}
