/*
 * View contract that supplies a user name and receives a result Msg.
 */
package cn.talneren.study.view.user;

import cn.talneren.study.bean.Msg;

public interface IAlertInfoView {
    String getUserName();
    void getResult(Msg msg);
}
