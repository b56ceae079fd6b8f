/*
 * Password-change view contract: supplies old and new passwords and receives a Msg.
 */
package cn.talneren.study.view.user;

import cn.talneren.study.bean.Msg;

public interface IChangePwdView {
    String getOldPwd();
    String getNewPwd();
    void getResult(Msg msg);
}
