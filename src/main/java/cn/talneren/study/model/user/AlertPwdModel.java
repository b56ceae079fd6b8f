/*
 * Changes the logged-in user's password through UserTask.
 */
package cn.talneren.study.model.user;

import cn.talneren.study.bean.Msg;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.util.SharedPrefUtil;

public class AlertPwdModel implements IAlertPwdModel {
    @Override
    public void alertResult(String oldPwd, String newPwd,ApiCallBack<Msg> callBack) {
        // The mobile comes from the stored user info, so a user must be saved in SharedPrefUtil
        // before this call.
        UserTask.alterUserPasswordNew(SharedPrefUtil.readUserInfo().getMobile(), oldPwd, newPwd, callBack);
    }

}
