/*
 * Forwards login steps to UserTask: asking for a verify code, then logging in by phone and code or
 * by phone and password, each giving a User.
 */
package cn.talneren.study.model.user;

import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.User;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;

public class LoginModel {
    public void getVerifyCode(String phone, ApiCallBack<Msg> callBack){
        // Unlike the register and reset models, this uses UserTask.getVerifyCode rather than
        // getVerifyCodeNew.
        UserTask.getVerifyCode(phone, callBack);
    }

    public void loginByCode(String phone, String verifyCode, ApiCallBack<User> callBack){
        UserTask.loginByCode(phone, verifyCode, callBack);
    }

    public void loginByPassword(String phone, String password, ApiCallBack<User> callBack){
        UserTask.loginByPassword(phone, password, callBack);
    }
}
