/*
 * Drives a recharge flow by forwarding each request to RechargeModel and reporting the outcome to
 * the IRechargeView given to the constructor. Each method makes one asynchronous call. On success
 * the server value passes straight through. Server failure and network error both collapse to
 * null, or to -1.0 for money, so the view cannot tell them apart. No values are kept between
 * calls, so whatever one step returns, such as the recharge number, must be passed back in by the
 * caller.
 */
package cn.talneren.study.presenter.pay;

import cn.talneren.study.bean.Recharge;
import cn.talneren.study.model.pay.RechargeModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.pay.IRechargeView;

import java.util.List;

public class RechargePresenter {
    private IRechargeView mRechargeView;
    private RechargeModel mRechargeModel;

    public RechargePresenter(IRechargeView rechargeView) {
        mRechargeView = rechargeView;
        mRechargeModel = new RechargeModel();
    }

    public void getRechargeList(){
        mRechargeModel.getRechargeList(new ApiCallBack<List<Recharge>>() {
            @Override
            public void onMessageSuccess(List<Recharge> recharges) {
                mRechargeView.onGetRechargeList(recharges);
            }

            @Override
            public void onMessageFailure(Result<List<Recharge>> result) {
                mRechargeView.onGetRechargeList(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mRechargeView.onGetRechargeList(null);
            }
        });
    }

    /**
     * payType and amountId go to the model unchanged. On success the view receives the recharge
     * number, and on failure or error it receives null.
     */
    public void getRechargeNo(int payType, int amountId){
        mRechargeModel.getRechargeNo(payType, amountId, new ApiCallBack<String>() {
            @Override
            public void onMessageSuccess(String chargeNo) {
                mRechargeView.onGetRechargeNo(chargeNo);
            }

            @Override
            public void onMessageFailure(Result<String> result) {
                mRechargeView.onGetRechargeNo(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mRechargeView.onGetRechargeNo(null);
            }
        });
    }

    /**
     * The string returned on success is passed to the view unparsed.
     */
    public void getCharge(String orderNo, int amount,String channel){
        mRechargeModel.getCharge(orderNo, amount, channel, new ApiCallBack<String>() {
            @Override
            public void onMessageSuccess(String s) {
                mRechargeView.onGetCharge(s);
            }

            @Override
            public void onMessageFailure(Result<String> result) {
                mRechargeView.onGetCharge(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mRechargeView.onGetCharge(null);
            }
        });
    }

    /**
     * -1.0 is the failure marker here. A successful money value is forwarded exactly as the model
     * delivered it.
     */
    public void getMoney(String chargeId,String chargeNo){
        mRechargeModel.getMoney(chargeId, chargeNo, new ApiCallBack<Double>() {
            @Override
            public void onMessageSuccess(Double money) {
                mRechargeView.onGetMoney(money);
            }

            @Override
            public void onMessageFailure(Result<Double> result) {
                mRechargeView.onGetMoney(-1.0);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mRechargeView.onGetMoney(-1.0);
            }
        });
    }
}
