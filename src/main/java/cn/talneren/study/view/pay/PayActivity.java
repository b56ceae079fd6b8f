/*
 * Payment screen for buying a course or exam paper with an in-app balance, with an optional
 * voucher. getBundleExtras reads the item and its type and derives the name and price. initView
 * shows the price and asks the presenter for an available voucher; onGetAvailableVoucher then
 * shows it and the discounted price. Confirm checks the cached user's balance: if it is short, it
 * offers recharge, otherwise it shows a progress dialog and requests an order. onGetOrderInfo then
 * calls payment with the order number, mActualPrice and the coupon id. onGetPaymentResult stores
 * the new balance and opens the item's detail screen. ChooseVoucherActivity can replace the
 * voucher through onActivityResult.
 */
package cn.talneren.study.view.pay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.Course;
import cn.talneren.study.bean.ExamPaper;
import cn.talneren.study.bean.User;
import cn.talneren.study.bean.Voucher;
import cn.talneren.study.presenter.pay.PayPresenter;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.view.course.CourseDetailActivity;
import cn.talneren.study.view.home.ExamDetailActivity;

import java.util.List;

/**
 * 通用支付界面
 */

public class PayActivity extends BaseActivity implements IPayView, View.OnClickListener {

    /**
     * Only COURSE and EXAM set mName and mPrice in getBundleExtras. Any other non-negative type,
     * such as TYPE_PHYSICAL, keeps null and 0.
     */
    public static final int TYPE_COURSE = 0;
    public static final int TYPE_EXAM = 1;
    public static final int TYPE_PHYSICAL = 5;
    public static final int CODE_CHOOSE = 1;    // 选择优惠券的 requestCode
    /**
     * Holds an ExamPaper for TYPE_EXAM and a Course for TYPE_COURSE; the casts in several methods
     * depend on this pairing.
     */
    private Parcelable mData;
    private String mName;                               // 购买对象的名称
    /**
     * -1 is the default meaning no type was given.
     */
    private int mType = -1;
    private double mPrice;
    /**
     * Price after the voucher, floored at 0. Either setVoucherInfo or the no-voucher branch of
     * onGetAvailableVoucher sets it, and it is the amount sent to payment.
     */
    private double mActualPrice;                        // 实际价格
    private AlertDialog mDialog;
    /**
     * Either the voucher found by the presenter or the one picked in ChooseVoucherActivity; null
     * means pay full price.
     */
    private Voucher mVoucher;                           // 可用优惠券
    private TextView mActualPay;                        // 实际支付金额
    private TextView mChooseVouchers;                   // 选择
    private TextView mVouchersAmount;                   // 优惠券面额
    private TextView mVouchersOrg;
    private TextView mVouchersEnd;
    private TextView mVouchersName;
    private TextView mVouchersStart;
    private ProgressDialog mProgressDialog;
    private View mHint;
    private View mRoot;
    private View mVoucherContainer;
    private PayPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading view is hidden again in onGetAvailableVoucher.
        showLoading(null);
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mData = extras.getParcelable("data");
        mType = extras.getInt("type", -1);
        // A missing or negative type shows a toast and finishes the activity.
        if (mType < 0) {
            showToast("未知类型");
            finish();
        }
        if (mType == TYPE_EXAM) {
            ExamPaper paper = (ExamPaper) mData;
            mName = paper.getPaper_title();
            // The paper price arrives as a string; a non-numeric value makes parseDouble throw
            // NumberFormatException.
            mPrice = Double.parseDouble(paper.getPaper_price());
        } else if (mType == TYPE_COURSE) {
            Course course = (Course) mData;
            mName = course.getTitle();
            mPrice = course.getPrice();
        }

    }

    @Override
    protected View getLoadingTargetView() {
        // mRoot is only assigned in initView, so this returns null before then.
        return mRoot;
    }

    @Override
    protected void initView() {
        // Created first because initView ends by calling the presenter.
        mPresenter = new PayPresenter(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setTitle("");
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("安全支付中心");

        TextView commodityName = (TextView) findViewById(R.id.pay_commodity_name);
        mVouchersName = (TextView) findViewById(R.id.pay_vouchers_name);
        mVouchersStart = (TextView) findViewById(R.id.pay_vouchers_start);
        mVouchersEnd = (TextView) findViewById(R.id.pay_vouchers_end);
        mVouchersOrg = (TextView) findViewById(R.id.pay_vouchers_org);
        mVouchersAmount = (TextView) findViewById(R.id.pay_vouchers_amount);
        TextView shouldPay = (TextView) findViewById(R.id.pay_should_pay);
        mActualPay = (TextView) findViewById(R.id.pay_actual_payment);
        mChooseVouchers = (TextView) findViewById(R.id.pay_choose_vouchers);
        mRoot = findViewById(R.id.pay_root);
        mHint = findViewById(R.id.pay_hint_without_voucher);
        mVoucherContainer = findViewById(R.id.pay_vouchers_container);

        findViewById(R.id.pay_confirm).setOnClickListener(this);
        mChooseVouchers.setOnClickListener(this);

        commodityName.setText(mName);
        shouldPay.setText(getString(R.string.pay_coin, mPrice));
        mActualPay.setText(getString(R.string.pay_coin, mPrice));
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("支付中...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        // 检查可用的优惠券
        if (mType == TYPE_COURSE) {
            // Course and exam lookups are scoped to the item's school; other types use the
            // unscoped lookup.
            mPresenter.getAvailableVoucherWithSchoolId(((Course) mData).getSchool_id());
        } else if (mType == TYPE_EXAM) {
            mPresenter.getAvailableVoucherWithSchoolId(((ExamPaper) mData).getSchool_id());
        } else {
            mPresenter.getAvailableVoucher();
        }
    }

    @Override
    public void onGetAvailableVoucher(Voucher voucher) {
        // 检查是否有可用的优惠券，存在即显示
        if (voucher != null) {
            mVoucher = voucher;
            mVoucherContainer.setVisibility(View.VISIBLE);
            mVouchersAmount.setVisibility(View.VISIBLE);
            mHint.setVisibility(View.GONE);
            setVoucherInfo(voucher);
        } else {
            mHint.setVisibility(View.VISIBLE);
            mVoucherContainer.setVisibility(View.GONE);
            mVouchersAmount.setVisibility(View.GONE);
            // With no voucher, choosing one is disabled and the full price is charged.
            mChooseVouchers.setEnabled(false);
            mActualPrice = mPrice;
        }
        hideLoading();
    }

    private void setVoucherInfo(Voucher voucher) {
        // 设置可用的优惠券
        mVouchersName.setText(voucher.getCash_coupon_name());
        mVouchersStart.setText(getString(R.string.voucher_get_time, voucher.getGet_time()));
        mVouchersEnd.setText(getString(R.string.voucher_expire_time, voucher.getExpire_time()));
        mVouchersOrg.setText(getString(R.string.voucher_school_name, voucher.getSchool_name()));
        mVouchersAmount.setText(getString(R.string.voucher_amount, voucher.getAmount()));
        // For example, price 100 and voucher amount 20 give 80, while price 30 and amount 50 give
        // -20, which is clamped to 0.
        mActualPrice = mPrice - voucher.getAmount();
        if (mActualPrice < 0) {
            mActualPrice = 0;
        }
        mActualPay.setText(getString(R.string.pay_coin, mActualPrice));
    }

    @Override
    public void onGetVouchers(List<Voucher> vouchers) {
        return;
    }

    @Override
    public void onGetPaymentResult(double money, String msg) {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // -1 signals failure; any other value is the remaining balance, written back to the cached
        // user.
        if (money != -1) {
            showToast("支付成功");
            User user = SharedPrefUtil.readUserInfo();
            user.setMoney(money);
            SharedPrefUtil.saveUserInfo(user);
            // An exam passes the paper itself; a course passes its id, school id, title and
            // pay=true to CourseDetailActivity.
            if (mType == TYPE_EXAM) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", mData);
                readyGo(ExamDetailActivity.class, bundle);
            } else if (mType == TYPE_COURSE) {
                Course course = (Course) mData;
                Bundle bundle = new Bundle();
                bundle.putString("id", course.getId());
                bundle.putString("schoolId", course.getSchool_id());
                bundle.putBoolean("pay", true);
                bundle.putString("name", course.getTitle());
                readyGo(CourseDetailActivity.class, bundle);
            }
        } else {
            showToast("支付失败!" + msg);
        }
    }

    @Override
    public void onGetOrderInfo(String orderNo, String msg) {
        // An empty order number ends the flow here: the progress dialog is closed and any message
        // is shown.
        if (TextUtils.isEmpty(orderNo)) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
            }
        } else {
            String id = null;
            if (mVoucher != null) {
                // The coupon id is sent as a string, or null when no voucher is set.
                id = String.valueOf(mVoucher.getCoupon_id());
            }
            mPresenter.payment(orderNo, mActualPrice, id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_choose_vouchers:
                // 选择优惠券
                if (mType == TYPE_COURSE) {
                    Bundle bundle = new Bundle();
                    bundle.putString("school_id", ((Course) mData).getSchool_id());
                    readyGoForResult(ChooseVoucherActivity.class, CODE_CHOOSE, bundle);
                } else if (mType == TYPE_EXAM) {
                    Bundle bundle = new Bundle();
                    bundle.putString("school_id", ((ExamPaper) mData).getSchool_id());
                    readyGoForResult(ChooseVoucherActivity.class, CODE_CHOOSE, bundle);
                } else {
                    // Without a school id, ChooseVoucherActivity lists vouchers using only "0".
                    readyGoForResult(ChooseVoucherActivity.class, CODE_CHOOSE);
                }
                break;
            case R.id.pay_confirm:
                // 确认支付，并判断余额
                User user = SharedPrefUtil.readUserInfo();
                // Without a cached user, no balance check is possible, so the screen closes.
                if (user == null) {
                    showToast("程序异常!");
                    finish();
                    break;
                }
                double money = user.getMoney(); // 获取用户余额
                double actualPayment;
                // 判断用户选择的优惠券
                if (mVoucher != null) { // 首先判断是否有可用的优惠券
                    // Computed from mPrice and the voucher amount directly. For example, balance
                    // 70, price 100 and voucher 20 give 70 < 80, which opens the recharge dialog.
                    actualPayment = mPrice - mVoucher.getAmount();
                } else {
                    actualPayment = mPrice;
                }

                if (money < actualPayment) {
                    // 不够充值
                    mDialog = PopupUtil.showAlertDialog(this,
                            "您的余额不足，是否前往充值?", "立即充值", "暂不充值", new PopupUtil.OnDialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    // Opens recharge and closes the dialog; the payment screen
                                    // stays in place beneath it.
                                    readyGo(RechargeActivity.class);
                                    mDialog.dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    mDialog.dismiss();
                                }
                            });
                    mDialog.show();
                } else {
                    // 足够充值
                    mProgressDialog.show();
                    // The progress dialog shown before this call is closed in onGetOrderInfo on an
                    // empty order, or in onGetPaymentResult.
                    mPresenter.getOrderInfo(mData, mVoucher, mType, 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CODE_CHOOSE:
                // 选择优惠券回调
                if (resultCode == RESULT_OK && data != null) {
                    // The picked voucher from the "data" extra replaces the current one, and
                    // setVoucherInfo recomputes mActualPrice. A cancelled result or missing data
                    // keeps the previous voucher.
                    mVoucher = data.getParcelableExtra("data");
                    setVoucherInfo(mVoucher);
                }
                break;
        }
    }
}
