/*
 * Callbacks for a registration screen: code sent, mobile-exists check, and registration result.
 */
package cn.talneren.study.view.user;

import cn.talneren.study.bean.Msg;

public interface IRegisterView {
    void onGetCode(Msg msg);
    void isMobileExist(Msg msg);
    void onRegister(Msg msg);
}
