/*
 * Hosts the activation history: a toolbar whose back arrow finishes the screen, a fixed heading,
 * and an ActivationListFragment placed in activation_list_fl.
 */
package cn.talneren.study.view.user;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.view.common.BaseActivity;

public class ActivationListActivity extends BaseActivity {


    private Toolbar mToolBar;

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
        return R.layout.activity_activation_list;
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
        return null;
    }

    @Override
    protected void initView() {
        // Same toolbar setup as the other user screens: the back listener is attached only when a
        // support action bar exists.
        mToolBar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // An empty activity title leaves only the custom common_title text visible.
        setTitle("");
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("激活记录");

        // The list lives in activation_list_fl. commit() runs asynchronously, so the fragment
        // attaches only after initView has returned. replace drops the copy that a recreated
        // screen restores.
        getSupportFragmentManager().beginTransaction().replace(R.id.activation_list_fl, new ActivationListFragment()).commit();
    }
}
