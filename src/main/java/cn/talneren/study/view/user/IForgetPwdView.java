/*
 * Reset view contract: supplies mobile, code and password, and receives code and reset results
 * separately.
 */
package cn.talneren.study.view.user;

import cn.talneren.study.bean.Msg;

public interface IForgetPwdView {
    String getMobile();
    String getCode();
    String getPassword();

    void getCodeFinish(Msg msg);

    void changePwdFinish(Msg msg);
}
