package cn.talneren.study.view.pay;

import cn.talneren.study.bean.Voucher;

import java.util.List;

/**
 * 支付页面 view层接口
 */

public interface IPayView {
    /**
     * 获得一直有效的代金券
     *
     * @param voucher
     */
    void onGetAvailableVoucher(Voucher voucher);

    /**
     * 获得 代金券列表
     *
     * @param vouchers
     */
    void onGetVouchers(List<Voucher> vouchers);

    /**
     * 获得支付结果
     *
     * @param money the amount you have left
     */
    void onGetPaymentResult(double money, String msg);

    /**
     * 得到订单号
     *
     * @param orderNo
     */
    void onGetOrderInfo(String orderNo, String msg);
}
