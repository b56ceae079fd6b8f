/*
 * Shows a voucher list under a toolbar so the user can pick a voucher. getBundleExtras reads an
 * optional school id. initView then adds a VoucherListFragment to the common container, built from
 * "0" plus the school id when one is given, or from "0" alone. The navigation button finishes the
 * activity.
 */
package cn.talneren.study.view.pay;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.view.common.BaseActivity;

/**
 * 选择代金券 activity
 */

public class ChooseVoucherActivity extends BaseActivity {
    /**
     * Null or empty means no school id; initView then uses the single-argument factory.
     */
    private String mSchoolId;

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
        return R.layout.activity_common_fragment_activity;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Absent when the caller sends no "school_id", as PayActivity does for types other than
        // course and exam.
        mSchoolId = extras.getString("school_id");
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initView() {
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
        // An empty built-in title leaves only common_title visible.
        setTitle("");
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("选择代金券");
        // After recreation the fragment manager has restored the list, so none is added then.
        if (getSupportFragmentManager().findFragmentById(R.id.common_fragment_container) != null) {
            return;
        }
        // TextUtils.isEmpty treats both null and "" as no school.
        if (TextUtils.isEmpty(mSchoolId)) {
            getSupportFragmentManager().beginTransaction().add(R.id.common_fragment_container,
                    VoucherListFragment.newInstance("0")).commit();

        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.common_fragment_container,
                    VoucherListFragment.newInstance("0", mSchoolId)).commit();

        }
    }
}
