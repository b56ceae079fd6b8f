/*
 * Implements IRegisterModel by passing each registration step to UserTask's New variants. The
 * verify-code and phone-exists requests are the same ones ForgetPwdModel uses. The class holds no
 * state, so the caller decides the order of steps.
 */
package cn.talneren.study.model.user;

import cn.talneren.study.bean.Msg;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;

public class RegisterModel implements IRegisterModel {
    @Override
    public void getVerifyCode(String phone, ApiCallBack<Msg> apiCallBack) {
        UserTask.getVerifyCodeNew(phone, apiCallBack);
    }

    @Override
    public void registerByCode(String phone, String verifyCode, String password, ApiCallBack<Msg> apiCallBack) {
        // Phone, verifyCode and password go in one request; the result arrives as a Msg.
        UserTask.registByCodeNew(phone, verifyCode, password, apiCallBack);
    }

    @Override
    public void isMobileExist(String phone, ApiCallBack<Msg> apiCallBack) {
        UserTask.isPhoneExistNew(phone, apiCallBack);
    }
}
