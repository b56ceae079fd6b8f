/*
 * Shows the user's coin balance, the points count and the coin value of those points, and lets the
 * user exchange coins against points. initView binds the views, starts the presenter's two
 * requests for the points count and the exchange rule, and embeds a voucher list fragment. The
 * answers come back through the on… callbacks into mCount and mRule. The value text is computed
 * only once both have arrived. An exchange opens a dialog that checks the entered coin amount
 * against the points, shows a progress dialog and calls the presenter; a successful result saves
 * the new balance and reloads the points count.
 */
package cn.talneren.study.view.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.talneren.study.R;
import cn.talneren.study.bean.Rule;
import cn.talneren.study.bean.User;
import cn.talneren.study.presenter.user.UserAccountPresenter;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.view.common.CommonFragmentActivity;
import cn.talneren.study.view.pay.RechargeActivity;
import cn.talneren.study.view.pay.VoucherListFragment;

public class UserAccountActivity extends BaseActivity implements IUserAccountView, View.OnClickListener {

    private TextView mMoney;
    private TextView mIntegralInfo;
    private TextView mIntegralCount;
    private View mExchange;


    /**
     * -1 marks the points count as not yet loaded or being reloaded; setIntegralInfo and the
     * exchange button check for it before using the count.
     */
    private int mCount = -1;
    /**
     * Exchange rate: getOther_count coins correspond to getIntegral_count points. It stays null
     * until onGetUserIntegralRule runs.
     */
    private Rule mRule;

    private UserAccountPresenter mPresenter;
    private AlertDialog mDialog;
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
        return R.layout.activity_user_account;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Extras are not read here, and the value returned by getStudyType is not kept.
        SharedPrefUtil.getStudyType();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the saved user so that a balance saved while this screen was hidden shows on
        // return.
        User userInfo = SharedPrefUtil.readUserInfo();
        // The update runs only after initView has bound mMoney.
        if (mMoney != null) {
            mMoney = (TextView) findViewById(R.id.user_account_money);
            this.mMoney.setText(getString(R.string.voucher_amount, userInfo.getMoney()));
        }
    }

    @Override
    protected void initView() {
        // 设置toolbar
        Toolbar toolBar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The toolbar's up arrow just closes the activity.
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setTitle("");

        User userInfo = SharedPrefUtil.readUserInfo();
        TextView title = (TextView) findViewById(R.id.common_title);
        mMoney = (TextView) findViewById(R.id.user_account_money);
        mIntegralInfo = (TextView) findViewById(R.id.user_account_integral_info);
        mIntegralCount = (TextView) findViewById(R.id.user_account_integral_count);
        findViewById(R.id.user_account_integral_detail).setOnClickListener(this);
        mExchange = findViewById(R.id.user_account_exchange);
        mExchange.setOnClickListener(this);

        mPresenter = new UserAccountPresenter(this);
        // The two requests are independent and may answer in either order, which is why both
        // callbacks call setIntegralInfo.
        mPresenter.getUserIntegral();
        mPresenter.getIntegralRule();

        this.mMoney.setText(getString(R.string.voucher_amount, userInfo.getMoney()));
        title.setText("账户概况");
        findViewById(R.id.user_account_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The type extra picks which list CommonFragmentActivity shows: TYPE_COINS here
                // for coin details, TYPE_EXCHANGE from the points detail button.
                bundle.putInt("type", CommonFragmentActivity.TYPE_COINS);
                readyGo(CommonFragmentActivity.class, bundle);
            }
        });
        findViewById(R.id.user_account_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(RechargeActivity.class);
            }
        });

        VoucherListFragment fragment = VoucherListFragment.newInstance("");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.user_account_fragment_container, fragment)
                .commit();
    }

    @Override
    public void onGetUserIntegralCount(int count) {
        mCount = count;
        // A count of -1 leaves the label unchanged but is still stored, so the value text stays
        // unset and the exchange button refetches.
        if (count != -1)
            mIntegralCount.setText(count + "积分");
        setIntegralInfo();
    }

    @Override
    public void onGetUserIntegralRule(Rule rule) {
        mRule = rule;
        setIntegralInfo();
    }

    @Override
    public void onGetExchangeResult(double money) {

        // Closes the progress dialog that the confirm button opened before the request.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // -1 signals failure; any other value is the new balance, saved to the user prefs so that
        // onResume and other screens read it.
        if (money == -1) {
            showToast("兑换失败");
        } else {
            User user = SharedPrefUtil.readUserInfo();
            user.setMoney(money);
            SharedPrefUtil.saveUserInfo(user);
            mMoney.setText(getString(R.string.voucher_amount, money));
            // Points were spent, so the count returns to not-loaded and is refetched; until it
            // arrives, exchange clicks fetch again instead of opening the dialog.
            mCount = -1;
            mIntegralCount.setText("获取中...");
            mPresenter.getUserIntegral();
        }
    }


    /**
     * Value of the current points in coins, computed only when both count and rule are present.
     * Example: 250 points with a rule of 100 points per 1 coin gives 250.0/100*1 = 2.5, shown as
     * "(价值2.5学习币)"; the 1.0 factor keeps the division from truncating.
     */
    private void setIntegralInfo() {
        if (mRule != null && mCount != -1) {
            int integralCount = mRule.getIntegral_count();
            int otherCount = mRule.getOther_count();
            double price = ((mCount * 1.0) / integralCount) * otherCount;
            mIntegralInfo.setText("(价值" + price + "学习币)");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_account_exchange:
                // Missing data triggers a refetch instead of opening the dialog; the count is
                // checked before the rule.
                if (mCount == -1) {
                    showToast("积分获取中...");
                    mPresenter.getUserIntegral();
                    return;
                } else if (mRule == null) {
                    showToast("信息获取中...");
                    mPresenter.getIntegralRule();
                    return;
                }
                // The dialog is rebuilt on each click, so it uses the current mRule and starts
                // with an empty input.
                initDialog();
                mDialog.show();
                break;
            case R.id.user_account_integral_detail:
                Bundle bundle = new Bundle();
                bundle.putInt("type", CommonFragmentActivity.TYPE_EXCHANGE);
                readyGo(CommonFragmentActivity.class, bundle);
                break;
        }
    }

    private void initDialog() {
        // The default hint shows the rule, e.g. "1学习币->100积分".
        final String defaultString = mRule.getOther_count() + "学习币->" + mRule.getIntegral_count() + "积分";
        AlertDialog.Builder builder = new AlertDialog.Builder(UserAccountActivity.this);
        View view = LayoutInflater.from(UserAccountActivity.this).inflate(R.layout.popup_exchange_dialog, null);
        final TextView hint = (TextView) view.findViewById(R.id.exchange_hint);
        final EditText count = (EditText) view.findViewById(R.id.exchange_count);
        hint.setText(defaultString);
        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Live hint with the points needed for the typed coins, using integer division
                // that truncates: with 10 points per 3 coins, 2 coins gives 20/3 = 6 points.
                if (TextUtils.isEmpty(s)) {
                    hint.setText(defaultString);
                } else {
                    int coins = Integer.parseInt(s.toString());
                    int needCount = (mRule.getIntegral_count() * coins) / mRule.getOther_count();
                    hint.setText("需要" + needCount + "积分");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Button confirm = (Button) view.findViewById(R.id.exchange_confirm);
        confirm.setText("兑换");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String coinsString = count.getText().toString();
                if (TextUtils.isEmpty(coinsString)) {
                    showToast("请输入要兑换的学习币数量!");
                    return;
                } else {
                    int coins = Integer.parseInt(coinsString);
                    int needCount = (mRule.getIntegral_count() * coins) / mRule.getOther_count();
                    // Same formula as the hint; the exchange is refused when more points are
                    // needed than mCount holds, e.g. 300 needed with 250 held.
                    if (needCount > mCount) {
                        Toast.makeText(UserAccountActivity.this, "积分不足", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The progress dialog cannot be cancelled and stays until onGetExchangeResult
                    // dismisses it.
                    mProgressDialog = new ProgressDialog(UserAccountActivity.this);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setMessage("兑换中...");
                    mProgressDialog.show();
                    // The presenter gets the coin amount and the rule; the input dialog closes as
                    // soon as the request starts.
                    mPresenter.exchange(coins, mRule);
                    mDialog.dismiss();
                }
            }
        });
        mDialog = builder.setView(view).create();
    }
}
