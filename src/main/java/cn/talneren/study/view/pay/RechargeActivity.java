/*
 * Tops up the coin balance with real money through an external charge flow. initView offers three
 * payment channels, with the first one as default, and requests the recharge packages;
 * onGetRechargeList shows them plus an extra entry for a custom amount. Confirm runs a chain of
 * calls: getRechargeNo, then onGetRechargeNo turns the price into cents and calls getCharge, then
 * onGetCharge starts the in-app WXPayEntryActivity with request code 1. onActivityResult turns
 * pay_result into a message, and on success it fetches the new balance, which onGetMoney saves to
 * the cached user. The charge number, the charge id and the chosen channel index are saved across
 * recreation.
 */
package cn.talneren.study.view.pay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.PaymentMethodAdapter;
import cn.talneren.study.adapter.RechargeAdapter;
import cn.talneren.study.bean.Payment;
import cn.talneren.study.bean.Recharge;
import cn.talneren.study.bean.User;
import cn.talneren.study.callback.OnEditTextConfirmListener;
import cn.talneren.study.presenter.pay.RechargePresenter;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.widget.NestListView;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements IRechargeView,
        RecyclerArrayAdapter.OnRecyclerItemClickListener<Recharge> {
    private RechargePresenter mPresenter;
    private RecyclerView mRecyclerView;
    private TextView mPayment, mCount;
    private Recharge mData;
    private Payment mPaymentMethod;
    private PaymentMethodAdapter mAdapter;
    private ProgressDialog mDialog;
    private AlertDialog mChoicePriceDialog;
    private String mChargeNo;
    private String mChargeId;
    private AlertDialog mResultDialog;
    private AlertDialog mInstallDialog;
    private ProgressDialog mProgressDialog;
    private View mRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading(null);
        // mAdapter is used here, so restoring depends on initView having already run inside
        // super.onCreate.
        if (savedInstanceState != null) {
            int currentIndex = savedInstanceState.getInt("index", 0);
            mChargeId = savedInstanceState.getString("chargeId");
            mChargeNo = savedInstanceState.getString("chargeNo");
            mAdapter.setCurrentIndex(currentIndex);
            mPaymentMethod = mAdapter.getItem(currentIndex);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys are read back in onCreate, so the selected channel and the pending
        // charge survive recreation.
        outState.putInt("index", mAdapter.getCurrentIndex());
        outState.putString("chargeId", mChargeId);
        outState.putString("chargeNo", mChargeNo);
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
        return R.layout.activity_recharge;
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
    protected void initView() {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("订单信息获取中...");
        mDialog.setCanceledOnTouchOutside(false);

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
        title.setText("学习币");

        mRoot = findViewById(R.id.recharge_root);

        mRecyclerView = (RecyclerView) findViewById(R.id.recharge_recycler);
        NestListView listView = (NestListView) findViewById(R.id.recharge_list);
        mPayment = (TextView) findViewById(R.id.recharge_payment);
        mCount = (TextView) findViewById(R.id.recharge_count);

        findViewById(R.id.recharge_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog closes in onGetRechargeNo when no number comes back,
                // otherwise in onGetCharge.
                mDialog.show();
                mPresenter.getRechargeNo(mData.getCount(), mData.getGive());
            }
        });

        List<Payment> data = new ArrayList<>();
        // The channel ids are sent to getCharge and are matched again in onActivityResult to
        // choose the install message.
        data.add(new Payment("alipay", "支付宝", "推荐已安装支付宝客户端的用户", R.drawable.logo_alipay));
        data.add(new Payment("wx", "微信", "推荐已安装微信客户端的用户", R.drawable.logo_wechat));
        data.add(new Payment("upacp", "银联", "支持储蓄卡、信用卡,无需开通网银", R.drawable.logo_upacp));
        mPaymentMethod = data.get(0);
        mAdapter = new PaymentMethodAdapter(data);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field and the adapter index are set together; the index is what
                // onSaveInstanceState stores.
                mPaymentMethod = mAdapter.getItem(position);
                mAdapter.setCurrentIndex(position);
            }
        });

        mPresenter = new RechargePresenter(this);
        mPresenter.getRechargeList();
    }

    @Override
    public void onGetRechargeList(List<Recharge> data) {
        // A null or empty list shows the empty state, whose click handler shows loading again and
        // repeats the request.
        if (data != null && data.size() > 0) {
            hideLoading();
            mData = data.get(0);
            setRechargeInfo(mData);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            RechargeAdapter adapter = new RechargeAdapter(data);
            // An extra no-argument Recharge is appended. onItemClick treats an item whose count is
            // 0 as the custom-amount entry.
            Recharge rec = new Recharge();
            adapter.add(rec);
            adapter.setListener(this);
            mRecyclerView.setAdapter(adapter);
        } else {
            toggleShowEmpty(true, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading(null);
                    mPresenter.getRechargeList();
                }
            });
        }
    }

    @Override
    public void onGetRechargeNo(String rechargeNo) {
        // The number is stored even when empty, so a later save holds whatever came back last.
        mChargeNo = rechargeNo;
        if (TextUtils.isEmpty(rechargeNo)) {
            mDialog.dismiss();
            showToast("获取订单失败!");
        } else {
            // For example, a price of 30 becomes 3000.
            int payAmount = mData.getPrice() * 100;    // 金额按最小货币单位（分）传递
            mPresenter.getCharge(rechargeNo, payAmount, mPaymentMethod.getId());
        }

    }

    @Override
    public void onGetCharge(String charge) {
        // The dialog is closed whatever the result, which ends the chain that confirm started.
        mDialog.dismiss();
        if (TextUtils.isEmpty(charge)) {
            showToast("获取订单失败!");
        } else {

            try {
                // The charge id is kept for the balance query after success. Charge text that
                // isn't valid JSON leaves an empty id, but payment still goes ahead.
                mChargeId = new JSONObject(charge).getString("id");
            } catch (JSONException e) {
                mChargeId = "";
            }
            Intent intent = new Intent();
            String packageName = getPackageName();
            // The target activity is resolved inside this app's own package, so the charge is
            // handled in-process, and its result returns through onActivityResult under code 1.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onGetMoney(Double money) {
        // mProgressDialog is created only on the success path in onActivityResult, just before
        // getMoney. A negative value marks a failed balance query.
        mProgressDialog.dismiss();
        if (money < 0) {
            showToast("获取余额失败!");
        } else {
            User user = SharedPrefUtil.readUserInfo();
            user.setMoney(money);
            SharedPrefUtil.saveUserInfo(user);
            showToast("充值成功!");
        }
    }

    private void setRechargeInfo(Recharge rec) {
        mCount.setText(rec.getCount() + "币");
        mPayment.setText(rec.getPrice() + "元");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                boolean needInstall = false;
                boolean success = false;
                // success, fail and cancel are matched ignoring case, and invalid only in
                // lowercase. Once a match replaces result with a message, none of the later checks
                // can match it.
                String result = data.getExtras().getString("pay_result");
                if ("success".equals(result.toLowerCase())) {
                    result = "付款成功!";
                    success = true;
                }
                if ("fail".equals(result.toLowerCase())) {
                    result = "支付失败!";
                }
                if ("cancel".equals(result.toLowerCase())) {
                    result = "订单已经取消!";
                }
                // Only the upacp channel sets needInstall; the other channels just get a message
                // that is shown in the result dialog.
                if ("invalid".equals(result)) {
                    if (TextUtils.equals(mPaymentMethod.getId(), "upacp")) {
                        result = "请安装银联安全支付控件!";
                        needInstall = true;
                    } else if (TextUtils.equals(mPaymentMethod.getId(), "wx")) {
                        result = "请安装微信客户端!";
                    } else if (TextUtils.equals(mPaymentMethod.getId(), "alipay")) {
                        result = "请安装支付宝客户端!";
                    }

                }
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息

                // The checks run in order: the install prompt comes first, then the balance
                // refresh on success, and every other outcome shows the message in a single-button
                // dialog.
                if (needInstall) {
                    mInstallDialog = PopupUtil.showAlertDialog(this, "请安装银联安全支付控件!",
                            "确定", "取消", new PopupUtil.OnDialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    UPPayAssistEx.installUPPayPlugin(RechargeActivity.this);
                                    mInstallDialog.dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    mInstallDialog.dismiss();
                                }
                            });
                    mInstallDialog.show();
                } else if (success) {
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setMessage("获取余额...");
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.show();
                    mPresenter.getMoney(mChargeId, mChargeNo);
                } else {
                    mResultDialog = PopupUtil.showSingleAlertDialog(this, result, "知道了", new PopupUtil.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            mResultDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            mResultDialog.dismiss();
                        }
                    });
                    mResultDialog.show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                mResultDialog = PopupUtil.showSingleAlertDialog(this, "订单已取消!", "知道了", new PopupUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        mResultDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        mResultDialog.dismiss();
                    }
                });
                mResultDialog.show();
            }
        }
    }

    @Override
    public void onItemClick(Recharge item, int pos) {
        // The custom entry asks for an amount, and any other item is selected directly.
        if (item.getCount() == 0) {
            mChoicePriceDialog = PopupUtil.showEditBoxDialog(this, "确定", new OnEditTextConfirmListener() {
                @Override
                public void onConfirm(String ret) {
                    // Empty input, or text that is not a whole int, keeps the previous selection.
                    // The number becomes both count and price, one coin per yuan, with no bonus.
                    if (!TextUtils.isEmpty(ret)) {
                        try {
                            Recharge recharge = new Recharge();
                            recharge.setCount(Integer.valueOf(ret));
                            recharge.setGive(0);
                            recharge.setPrice(Integer.valueOf(ret));
                            mData = recharge;
                            mCount.setText(ret + "币");
                            mPayment.setText(ret + "元");
                        } catch (NumberFormatException e) {
                        }
                    }

                    mChoicePriceDialog.dismiss();
                }
            });
            mChoicePriceDialog.show();
        } else {
            mData = item;
        }
        // This runs while the custom dialog is still open, so it shows the previous selection; the
        // dialog's confirm updates the labels itself.
        setRechargeInfo(mData);
    }

    @Override
    public void onSubItemClick(int subViewID, Recharge item, int pos) {

    }
}
