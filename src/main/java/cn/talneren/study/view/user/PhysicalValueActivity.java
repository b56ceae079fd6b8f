/*
 * Builds the physical-value screen. It sets up the toolbar with a back arrow that finishes the
 * activity, and it fetches the user's given and bought counts into two text views. It also places
 * the record list fragment in values_fl. The count request and the list load run independently, so
 * either one can fill in first.
 */
package cn.talneren.study.view.user;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.common.BaseActivity;

public class PhysicalValueActivity extends BaseActivity {
    /**
     * Show the given and bought counts; only the request in initView fills them.
     */
    private TextView give_tv;
    private TextView buy_tv;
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
        return R.layout.activity_physical_page;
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
        mToolBar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 设置返回按钮（android.R.id.home）可用
            actionBar.setDisplayHomeAsUpEnabled(true);
            // 标题栏返回按钮监听
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // 使用自定义标题栏，屏蔽系统标题栏
        setTitle("");

        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("体力值");

        give_tv = (TextView) findViewById(R.id.give_tv);
        buy_tv = (TextView) findViewById(R.id.buy_tv);

//        获取用户体力
        UserTask.getUserPhysical( new ApiCallBack<UserPhysical>() {
            @Override
            public void onMessageSuccess(UserPhysical entity) {
                // Concatenating with an empty string always passes a String, so setText never
                // takes the number as a string resource id.
                give_tv.setText("" + entity.getCountGive());
                buy_tv.setText("" + entity.getCountBuy());
            }

            @Override
            public void onMessageFailure(Result<UserPhysical> result) {
                showToast(result.getErrMsg());
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
            }
        });

        // The record list lives in values_fl, where replace drops the copy that a recreated
        // screen restores. The counts above come from a separate request.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.values_fl,new PhysicalValueListFragment())
                .commit();
    }
}
