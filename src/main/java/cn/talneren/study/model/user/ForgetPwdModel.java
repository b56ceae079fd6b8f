/*
 * Implements IForgetPwdModel by forwarding each reset step to UserTask's New request variants:
 * sending a verify code, checking whether the phone is registered, and resetting the password with
 * the code.
 */
package cn.talneren.study.model.user;

import cn.talneren.study.bean.Msg;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;

public class ForgetPwdModel implements IForgetPwdModel {
    @Override
    public void getVerifyCode(String phone, ApiCallBack<Msg> apiCallBack) {
        UserTask.getVerifyCodeNew(phone, apiCallBack);
    }

    @Override
    public void forgetPwdNew(String phone, String verifyCode, String newPwd, ApiCallBack<Msg> apiCallBack) {
        // verifyCode is passed with the phone and new password in one request.
        UserTask.forgetPwdNew(phone, verifyCode, newPwd, apiCallBack);
    }

    @Override
    public void isMobileExist(String phone, ApiCallBack<Msg> apiCallBack) {
        UserTask.isPhoneExistNew(phone, apiCallBack);
    }
}
