package cn.talneren.study.model.user;

import cn.talneren.study.bean.Msg;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;

public class AlertInfoModel {

    /**
     * Passes userName straight to the username change request.
     */
    public void alertInfo(String userName, ApiCallBack<Msg> callBack){
        UserTask.alterUsername(userName, callBack);
    }
}
