/*
 * Sells physical-value packages that are paid for from the user's coin balance, with an optional
 * voucher discount. initView builds three fixed packages, preselects the first one at a price of
 * 5, and asks the presenter for an available voucher; onGetAvailableVoucher either shows that
 * voucher or shows a hint, and then ends the loading state. Package clicks and voucher changes
 * keep mData, mPrice, mVoucher and mActualPrice in step. Confirm checks the cached balance and
 * then starts a two-step presenter chain: getOrderInfo, then onGetOrderInfo calls payment, then
 * onGetPaymentResult. If the balance is too low, confirm offers RechargeActivity instead.
 */
package cn.talneren.study.view.pay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.RechargeAdapter;
import cn.talneren.study.bean.Recharge;
import cn.talneren.study.bean.User;
import cn.talneren.study.bean.Voucher;
import cn.talneren.study.presenter.pay.PayPresenter;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class PayPhysicalActivity extends BaseActivity implements IPayView, View.OnClickListener, RecyclerArrayAdapter.OnRecyclerItemClickListener<Recharge> {


    /**
     * The package currently selected. It is set to the first package in initView and replaced by
     * onItemClick, and it is the object handed to getOrderInfo.
     */
    private Parcelable mData;
    /**
     * Passed unchanged to getOrderInfo as its type argument; no code here changes it.
     */
    private int mType = 5;
    private Voucher mVoucher;
    /**
     * List price of the selected package, before any voucher is applied.
     */
    private double mPrice;
    /**
     * Price after the voucher, never below 0. It is the amount sent to payment in onGetOrderInfo.
     */
    private double mActualPrice;
    private PayPresenter mPresenter;
    private TextView mVouchersName, mVouchersStart, mVouchersEnd, mVouchersOrg, mVouchersAmount;
    private TextView mShouldPay, mActualPay, mChooseVouchers;
    private View mRoot, mHint, mVoucherContainer;
    private android.app.AlertDialog mDialog;
    private ProgressDialog mProgressDialog;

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
        return R.layout.activity_physical_value;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return mRoot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading overlay covers mRoot and stays up until onGetAvailableVoucher calls
        // hideLoading.
        showLoading(null);
    }

    @Override
    protected void initView() {
        mPresenter = new PayPresenter(this);

        Toolbar toolBar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolBar);
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setTitle("");
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("体力值充值");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.pay_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        List<Recharge> data = new ArrayList<>();
        // This first package starts out selected. mPrice is set by hand further down rather than
        // read from this object.
        Recharge rec = new Recharge("1", 20, 5);
        mData = rec;
        data.add(rec);
        data.add(new Recharge("2", 50, 10));
        data.add(new Recharge("3", 100, 15));
        RechargeAdapter adapter = new RechargeAdapter(data);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        mPrice = 5;
        mActualPrice = mPrice;

        mVouchersName = (TextView) findViewById(R.id.pay_vouchers_name);
        mVouchersStart = (TextView) findViewById(R.id.pay_vouchers_start);
        mVouchersEnd = (TextView) findViewById(R.id.pay_vouchers_end);
        mVouchersOrg = (TextView) findViewById(R.id.pay_vouchers_org);
        mVouchersAmount = (TextView) findViewById(R.id.pay_vouchers_amount);
        mShouldPay = (TextView) findViewById(R.id.pay_should_pay);
        mActualPay = (TextView) findViewById(R.id.pay_actual_payment);
        mChooseVouchers = (TextView) findViewById(R.id.pay_choose_vouchers);
        mRoot = findViewById(R.id.pay_root);
        mHint = findViewById(R.id.pay_hint_without_voucher);
        mVoucherContainer = findViewById(R.id.pay_vouchers_container);


        findViewById(R.id.pay_confirm).setOnClickListener(this);
        mChooseVouchers.setOnClickListener(this);

        // The same price text fills both the due and actual fields, because no voucher is known
        // yet.
        String payCoin = String.format(getString(R.string.pay_coin), mPrice);
        mShouldPay.setText(payCoin);
        mActualPay.setText(payCoin);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("支付中...");
        mProgressDialog.setCanceledOnTouchOutside(false);

        // The reply comes back through onGetAvailableVoucher, which is also the only place here
        // that hides the loading overlay.
        mPresenter.getAvailableVoucher();
    }

    @Override
    public void onGetAvailableVoucher(Voucher voucher) {
        // A found voucher is applied at once, so mActualPrice drops straight away. With no
        // voucher, the choose button is disabled, so ChooseVoucherActivity can't be opened.
        if(voucher != null){
            mVoucher = voucher;
            mVoucherContainer.setVisibility(View.VISIBLE);
            mVouchersAmount.setVisibility(View.VISIBLE);
            mHint.setVisibility(View.GONE);
            setVoucherInfo(voucher);
        }else{
            mHint.setVisibility(View.VISIBLE);
            mVoucherContainer.setVisibility(View.GONE);
            mVouchersAmount.setVisibility(View.GONE);
            mChooseVouchers.setEnabled(false);
        }
        hideLoading();

    }

    @Override
    public void onGetVouchers(List<Voucher> data) {

    }

    @Override
    public void onGetOrderInfo(String rechargeNo, String result) {
        // An empty order number means the order was not created, so the flow stops and the
        // progress dialog is closed. Otherwise the dialog stays open until onGetPaymentResult.
        if(TextUtils.isEmpty(rechargeNo)){
            if(mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            if(!TextUtils.isEmpty(result)){
                showToast(result);
            }
        }else{
            String voucherID = null;
            if(mVoucher != null){
                // The voucher id is sent as a string, or as null when no voucher is applied.
                voucherID = String.valueOf(mVoucher.getCoupon_id());
            }
            mPresenter.payment(rechargeNo, mActualPrice, voucherID);
        }


    }

    @Override
    public void onGetPaymentResult(double physical, String errorMsg) {
        if(mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        // The value -1 marks a failed payment. Any other value is written into the cached user
        // record before the presenter refreshes it.
        if(physical != -1){
            showToast("支付成功");
            User user = SharedPrefUtil.readUserInfo();
            user.setMoney(physical);
            SharedPrefUtil.saveUserInfo(user);
            mPresenter.refreshUserPhysical();
        }else{
            showToast("支付失败!" + errorMsg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_choose_vouchers:
                // Request code 1 is the one onActivityResult handles for the voucher chosen there.
                readyGoForResult(ChooseVoucherActivity.class, 1);
                break;
            case R.id.pay_confirm:
                User user = SharedPrefUtil.readUserInfo();
                if (user == null) {
                    showToast("程序异常!");
                    finish();
                    return;
                }
                double money = user.getMoney();
                double actualPayment;
                // This amount is worked out here without the floor at 0. For example, a price of 5
                // with a voucher of 8 gives -3, so any balance of 0 or more passes the check
                // below.
                if (mVoucher != null) {
                    actualPayment = mPrice - mVoucher.getAmount();
                } else {
                    actualPayment = mPrice;
                }

                if (money < actualPayment) {
                    // mDialog is assigned before either button can be tapped, so both callbacks
                    // can dismiss it.
                    mDialog = PopupUtil.showAlertDialog(this,
                            "您的余额不足，是否前往充值?", "立即充值", "暂不充值", new PopupUtil.OnDialogClickListener() {
                                @Override
                                public void onConfirm() {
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
                    if (mData == null) {
                        showToast("请选择要充值的数量！");
                        return;
                    }
                    // The progress dialog is closed again in onGetOrderInfo on failure, or in
                    // onGetPaymentResult.
                    mProgressDialog.show();
                    mPresenter.getOrderInfo(mData, mVoucher, mType, 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // A cancelled pick, or one with no data, keeps the previous voucher and price.
                if (resultCode == RESULT_OK && data != null) {
                    mVoucher = data.getParcelableExtra("data");
                    setVoucherInfo(mVoucher);
                }
                break;
        }
    }

    /**
     * Fills the voucher card and recomputes the actual price. For example, a price of 20 with a
     * voucher of 5 gives 15, and a price of 5 with a voucher of 8 is floored to 0. The due-price
     * field is left as it is.
     */
    private void setVoucherInfo(Voucher voucher) {
        mVouchersName.setText(voucher.getCash_coupon_name());
        mVouchersStart.setText(String.format(getString(R.string.voucher_get_time), voucher.getGet_time()));
        mVouchersEnd.setText(String.format(getString(R.string.voucher_expire_time), voucher.getExpire_time()));
        mVouchersOrg.setText(String.format(getString(R.string.voucher_school_name), voucher.getSchool_name()));
        mVouchersAmount.setText(String.format(getString(R.string.voucher_amount), voucher.getAmount()));

        mActualPrice = mPrice - voucher.getAmount();
        if (mActualPrice < 0) mActualPrice = 0;
        mActualPay.setText(String.format(getString(R.string.pay_coin), mActualPrice));
    }

    @Override
    public void onItemClick(Recharge item, int pos) {
        mData = item;
        mPrice = item.getPrice();
        mShouldPay.setText(String.format(getString(R.string.pay_coin), mPrice));
        if(mVoucher != null){
            mActualPrice = mPrice - mVoucher.getAmount();
            if (mActualPrice < 0) mActualPrice = 0;
        }else{
            mActualPrice = mPrice;
        }
        mActualPay.setText(String.format(getString(R.string.pay_coin), mActualPrice));
    }

    @Override
    public void onSubItemClick(int subViewID, Recharge item, int pos) {

    }
}
