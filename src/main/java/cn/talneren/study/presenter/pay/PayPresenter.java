/*
 * Turns voucher, order and payment requests from a pay screen into PayModel calls, and reports
 * each outcome back to the IPayView given to the constructor. Each voucher, order and payment
 * request is asynchronous. The model gets an ApiCallBack whose success, failure and error branches
 * each end in one view callback, with null or -1.0 meaning "no result". getOrderInfo produces the
 * order id that payment takes, but the presenter keeps no state between calls and does not enforce
 * that order. refreshUserPhysical is separate: it only updates locally stored data and never
 * notifies the view.
 */
package cn.talneren.study.presenter.pay;

import android.os.Parcelable;
import android.text.TextUtils;

import cn.talneren.study.bean.Course;
import cn.talneren.study.bean.ExamPaper;
import cn.talneren.study.bean.Recharge;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.bean.Voucher;
import cn.talneren.study.model.pay.PayModel;
import cn.talneren.study.model.user.PhysicalModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.pay.IPayView;

import java.util.List;

public class PayPresenter {
    /**
     * Every callback below reports through this view without a null check, including callbacks
     * that arrive after the request was made.
     */
    private IPayView mPayView;
    private PayModel mPayModel;

    /**
     * Used only by refreshUserPhysical. It both fetches and stores the user record.
     */
    private PhysicalModel mPhysicalModel;

    public PayPresenter(IPayView payView) {
        mPayView = payView;
        mPayModel = new PayModel();
        mPhysicalModel = new PhysicalModel();
    }

    public void getAvailableVoucher() {
        // Asks for one item from page 1 with the "0" filter, which getAvailableVoucherList also
        // uses. getVoucherList passes an empty string instead.
        mPayModel.getCashcouponList(1, 1, "0", new ApiCallBack<List<Voucher>>() {
            @Override
            public void onMessageSuccess(List<Voucher> vouchers) {
                // A null or empty list maps to null, the same value that failure and error
                // produce, so the view cannot tell "no voucher" apart from a failed request.
                if (vouchers == null || vouchers.size() <= 0) {
                    mPayView.onGetAvailableVoucher(null);
                } else {
                    // Only the first element is forwarded, even if the server returns more.
                    mPayView.onGetAvailableVoucher(vouchers.get(0));
                }
            }

            @Override
            public void onMessageFailure(Result<List<Voucher>> result) {
                mPayView.onGetAvailableVoucher(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mPayView.onGetAvailableVoucher(null);
            }
        });
    }

    /**
     * Same as getAvailableVoucher, except that schoolId is passed to the model unchanged to scope
     * the query.
     */
    public void getAvailableVoucherWithSchoolId(String schoolId) {
        mPayModel.getCashcouponListWithSchoolId(1, 1, "0", schoolId, new ApiCallBack<List<Voucher>>() {
            @Override
            public void onMessageSuccess(List<Voucher> vouchers) {
                if (vouchers == null || vouchers.size() <= 0) {
                    mPayView.onGetAvailableVoucher(null);
                } else {
                    mPayView.onGetAvailableVoucher(vouchers.get(0));
                }
            }

            @Override
            public void onMessageFailure(Result<List<Voucher>> result) {
                mPayView.onGetAvailableVoucher(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mPayView.onGetAvailableVoucher(null);
            }
        });
    }

    /**
     * Fetches pages of 10 starting at start. A successful list is forwarded as returned, which may
     * itself be null or empty, and failures also give null.
     */
    public void getAvailableVoucherListWithSchoolId(int start,String schoolId){
        mPayModel.getCashcouponListWithSchoolId(start, 10, "0", schoolId, new ApiCallBack<List<Voucher>>() {
            @Override
            public void onMessageSuccess(List<Voucher> vouchers) {
                mPayView.onGetVouchers(vouchers);
            }

            @Override
            public void onMessageFailure(Result<List<Voucher>> result) {
                mPayView.onGetVouchers(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mPayView.onGetVouchers(null);
            }
        });
    }

    /**
     * Same paging as getAvailableVoucherListWithSchoolId, but without the school scope.
     */
    public void getAvailableVoucherList(int start){
        mPayModel.getCashcouponList(start, 10, "0", new ApiCallBack<List<Voucher>>() {
            @Override
            public void onMessageSuccess(List<Voucher> vouchers) {
                mPayView.onGetVouchers(vouchers);
            }

            @Override
            public void onMessageFailure(Result<List<Voucher>> result) {
                mPayView.onGetVouchers(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mPayView.onGetVouchers(null);
            }
        });
    }

    /**
     * Identical to getAvailableVoucherList except for the empty filter string in place of "0".
     */
    public void getVoucherList(int start){
        mPayModel.getCashcouponList(start, 10, "", new ApiCallBack<List<Voucher>>() {
            @Override
            public void onMessageSuccess(List<Voucher> vouchers) {
                mPayView.onGetVouchers(vouchers);
            }

            @Override
            public void onMessageFailure(Result<List<Voucher>> result) {
                mPayView.onGetVouchers(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mPayView.onGetVouchers(null);
            }
        });
    }

    /**
     * 根据业务类型获取订单号
     *
     * @param data        页面数据
     * @param voucher     优惠券,可为null
     * @param bizType     业务类型
     * @param payType     支付类型
     */
    public void getOrderInfo(Parcelable data, Voucher voucher, int bizType, int payType) {
        // Sentinels: if bizType is none of 1, 0 or 5, id stays null and price stays -1, so the
        // check below sends the unknown-type message.
        String id = null;
        double price = -1;
        // Any exception here, such as Double.parseDouble on a paper price of "abc"
        // (NumberFormatException) or on null (NullPointerException), stops the method after
        // reporting a business-type error.
        try {
            if (bizType == 1) {
                ExamPaper examPaper = (ExamPaper) data;
                id = examPaper.getPaper_id();
                price = Double.parseDouble(examPaper.getPaper_price());
            } else if (bizType == 0) {
                Course course = (Course) data;
                id = course.getId();
                price = course.getPrice();
            } else if (bizType == 5) {
                Recharge recharge = (Recharge) data;
                id = recharge.getId();
                price = recharge.getPrice();
            }
        } catch (Exception e) {
            mPayView.onGetOrderInfo(null, "业务类型异常");
            return;
        }

        // Both conditions must hold. An empty id, or a price of exactly -1, goes to the
        // unknown-type branch, while a price of 0 passes.
        if (!TextUtils.isEmpty(id) && price != -1) {
            // With no voucher the amount sent is 0. The presenter never subtracts it from price;
            // both values go to the model separately.
            double voucherAmount = 0;
            if (voucher != null) {
                voucherAmount = voucher.getAmount();
            }

            mPayModel.getOrderInfo(bizType, id, voucherAmount, payType
                    , price, new ApiCallBack<String>() {
                        @Override
                        public void onMessageSuccess(String orderId) {
                            mPayView.onGetOrderInfo(orderId, null);
                        }

                        @Override
                        public void onMessageFailure(Result<String> result) {
                            // Server-side failure forwards the server's own errMsg as the second
                            // argument.
                            mPayView.onGetOrderInfo(null, result.getErrMsg());
                        }

                        @Override
                        public void onError(RetStatus type) {
                            super.onError(type);
                            // A network error gives null for both order id and message, unlike
                            // server failure.
                            mPayView.onGetOrderInfo(null, null);
                        }
                    });
        }else {
            mPayView.onGetOrderInfo(null,"未知类型");
        }
    }

    /**
     * 支付
     * @param orderInfo     订单号
     * @param useAmount     使用余额
     * @param couponId      优惠券Id
     */
    public void payment(String orderInfo,double useAmount,String couponId) {
        // A negative balance is clamped, so -5.0 becomes 0. Any other value passes unchanged.
        if (useAmount<0){
            useAmount=0;
        }
        mPayModel.payment(orderInfo, useAmount, couponId, new ApiCallBack<Double>() {
            @Override
            public void onMessageSuccess(Double residual) {
                // An empty string marks success, while -1.0 with a message marks failure.
                mPayView.onGetPaymentResult(residual, "");
            }

            @Override
            public void onMessageFailure(Result<Double> result) {
                mPayView.onGetPaymentResult(-1.0, result.getErrMsg());
            }

            @Override
            public void onError(RetStatus type) {
                // This onError does not call super.onError, unlike the other callbacks in this
                // file, so only the view is told.
                mPayView.onGetPaymentResult(-1.0, "");
            }
        });
    }

    /**
     * Fetches the user record and saves it through saveOrUpdatePhysical without notifying the
     * view. The empty onError discards network errors and does not call super.onError.
     */
    public void refreshUserPhysical(){
        mPhysicalModel.getUserPhysical(new ApiCallBack<UserPhysical>() {
            @Override
            public void onMessageSuccess(UserPhysical userPhysical) {
                mPhysicalModel.saveOrUpdatePhysical(userPhysical);
            }

            @Override
            public void onError(RetStatus type) {

            }
        });
    }
}
