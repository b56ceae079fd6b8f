/*
 * Hosts one list fragment chosen by the int "type" extra, which getBundleExtras stores in mType
 * for initView. initView sets a toolbar whose up arrow finishes the activity, writes a fixed title
 * into the custom title view, and adds the fragment that matches mType to the container.
 */
package cn.talneren.study.view.common;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.view.course.CourseFragment;
import cn.talneren.study.view.user.PhysicalListFragment;
import cn.talneren.study.view.user.RechargeListFragment;
import cn.talneren.study.view.user.UserExchangeFragment;

public class CommonFragmentActivity extends BaseActivity {

    /**
     * Values for the "type" extra; a caller puts one of these to choose which record or course
     * list is shown.
     */
    public static final int TYPE_PHYSICAL = 1;

    public static final int TYPE_COINS = 2;

    public static final int TYPE_EXCHANGE = 3;

    public static final int TYPE_COURSE = 4;

    private int mType;

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getOverridePendingTransitionMode() {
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
        // getInt returns 0 when the key is absent. Zero matches no TYPE_ constant, so the title
        // stays empty and no fragment is added.
        mType = extras.getInt("type");
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initView() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow and the click that finishes the activity are set only when the action bar
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Clears the action bar's own title so that only the common_title view shows text.
        setTitle("");
        TextView title = (TextView) findViewById(R.id.common_title);
        BaseFragment fragment = null;
        // For example, mType 2 sets the coins title and creates a RechargeListFragment.
        if (mType == TYPE_PHYSICAL) {
            title.setText("体力值使用记录");
            fragment = new PhysicalListFragment();
        } else if (mType == TYPE_COINS) {
            title.setText("学习币使用记录");
            fragment = new RechargeListFragment();
        } else if (mType == TYPE_EXCHANGE) {
            title.setText("积分兑换记录");
            fragment = new UserExchangeFragment();
        } else if (mType == TYPE_COURSE) {
            title.setText("全部课程");
            fragment = new CourseFragment();
        }

        // An unknown type leaves fragment null, and no transaction is started; nor is one after
        // recreation, when the fragment manager has restored the fragment.
        if (fragment != null && getSupportFragmentManager().findFragmentById(R.id.common_fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.common_fragment_container, fragment).commit();
        }
    }
}
