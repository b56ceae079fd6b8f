/*
 * Callbacks a login screen receives for verification codes, login results and showing progress.
 */
package cn.talneren.study.view.user;

import cn.talneren.study.bean.Msg;

public interface ILoginView {
    void onGetCode(Msg msg);
    void onLogin(Msg msg);
    void onShowDialog();
}
