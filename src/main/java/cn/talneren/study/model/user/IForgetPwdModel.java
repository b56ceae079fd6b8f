/*
 * Contract for the forgotten-password flow: request a verify code, check that the phone exists,
 * and reset the password with that code.
 */
package cn.talneren.study.model.user;

import cn.talneren.study.bean.Msg;
import cn.talneren.study.net.callback.ApiCallBack;

public interface IForgetPwdModel {
    void getVerifyCode(String phone, ApiCallBack<Msg> apiCallBack);
    void forgetPwdNew(String phone, String verifyCode, String newPwd, ApiCallBack<Msg> apiCallBack);
    void isMobileExist(String phone, ApiCallBack<Msg> apiCallBack);
}
