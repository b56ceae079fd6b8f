package cn.talneren.study.view.pay;

import cn.talneren.study.bean.Recharge;

import java.util.List;

/**
 * 充值页面
 */

public interface IRechargeView {
    /**
     * 获取充值列表
     *
     * @param recharges
     */
    void onGetRechargeList(List<Recharge> recharges);

    /**
     * 得到充值码
     *
     * @param rechargeNo
     */
    void onGetRechargeNo(String rechargeNo);

    /**
     * 得到支付的回调
     *
     * @param charge
     */
    void onGetCharge(String charge);

    /**
     * A boxed Double: implementations that unbox it throw if null is passed.
     */
    void onGetMoney(Double money);
}
