package cn.talneren.study.model.user;

import cn.talneren.study.bean.Msg;
import cn.talneren.study.net.callback.ApiCallBack;

/**
 * Implementations report the result only through callBack, as a Msg.
 */
public interface IAlertPwdModel {
    /**
     * 修改密码
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     * @param callBack 回调函数
     */
    public void alertResult(String oldPwd, String newPwd, ApiCallBack<Msg> callBack);
}
