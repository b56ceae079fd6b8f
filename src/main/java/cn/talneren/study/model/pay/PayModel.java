/*
 * Wraps PayTask for payment: voucher lists filtered by flag, with or without an extra id; an order
 * request built from identity, id, coupon amount, buy time and cost; and the payment itself.
 * Results reach the caller only through the ApiCallBack.
 */
package cn.talneren.study.model.pay;

import cn.talneren.study.bean.Voucher;
import cn.talneren.study.net.PayTask;
import cn.talneren.study.net.callback.ApiCallBack;

import java.util.List;

public class PayModel {
    public void getCashcouponListWithSchoolId(int start, int count, String flag, String id, ApiCallBack<List<Voucher>> callBack) {
        PayTask.getCashcouponListWithId(start, count, flag, id, callBack);
    }

    public void getCashcouponList(int start, int count, String flag, ApiCallBack<List<Voucher>> callBack) {
        PayTask.getCashcouponList(start, count, flag, callBack);
    }

    public void getOrderInfo(int identity, String id, double cashCoupon, int buyTime, double cost, ApiCallBack<String> callBack) {
        PayTask.getOrderInfo(identity, id, cashCoupon, buyTime, cost, callBack);
    }

    /**
     * The payment result comes back as a Double through the callback.
     */
    public void payment(String id, double cost, String payType, ApiCallBack<Double> callBack) {
        PayTask.payment(id, cost, payType, callBack);
    }
}
