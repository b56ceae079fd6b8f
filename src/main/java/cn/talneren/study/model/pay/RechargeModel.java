/*
 * Forwards the recharge steps to PayTask: listing the recharge options, getting a recharge number,
 * getting a charge, and settling.
 */
package cn.talneren.study.model.pay;

import cn.talneren.study.bean.Recharge;
import cn.talneren.study.net.PayTask;
import cn.talneren.study.net.callback.ApiCallBack;

import java.util.List;

public class RechargeModel {

    public void getRechargeList(ApiCallBack<List<Recharge>> callBack) {
        PayTask.getRechargeList(callBack);
    }

    public void getRechargeNo(int id, int type, ApiCallBack<String> callBack) {
        PayTask.getRechargeNo(id, type, callBack);
    }

    public void getCharge(String type, int cost, String chargeId, ApiCallBack<String> callBack) {
        PayTask.getCharge(type, cost, chargeId, callBack);
    }

    /**
     * getMoney maps to PayTask.recharge with the pay id and the recharge number, and its Double
     * result is passed back through the callback.
     */
    public void getMoney(String payId, String recharge_no,  ApiCallBack<Double> callBack) {
        PayTask.recharge(payId, recharge_no, callBack);
    }
}
