/*
 * Hosts the user's course list screen. initView sets up a toolbar whose arrow finishes the
 * activity and sets the heading. It also wires a menu text that opens the shared fragment host for
 * all courses, and places a CourseMyFragment in the common container. Nothing is read from the
 * launch extras.
 */
package cn.talneren.study.view.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.view.common.CommonFragmentActivity;

public class CourseMyActivity extends BaseActivity {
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

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initView() {
        // The layout must provide common_toolbar, common_title, course_menu and
        // common_fragment_container. A missing id yields null, and the calls on it below would
        // fail.
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        setTitle("");
        TextView title = (TextView) findViewById(R.id.common_title);
        TextView menu = (TextView) findViewById(R.id.course_menu);

        title.setText("我的课程");
        menu.setText("全部课程");
        // Passes TYPE_COURSE under the "type" key to CommonFragmentActivity.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", CommonFragmentActivity.TYPE_COURSE);
                readyGo(CommonFragmentActivity.class, bundle);
            }
        });
        // The fragment is created without arguments, because CourseMyFragment reads its study type
        // from shared preferences itself.
        CourseMyFragment fragment = new CourseMyFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Added without a back stack entry, so Back closes the activity instead of removing the
        // fragment. After recreation the fragment manager has restored it, so none is added then.
        if (fragmentManager.findFragmentById(R.id.common_fragment_container) == null) {
            fragmentManager.beginTransaction().add(R.id.common_fragment_container, fragment).commit();
        }

    }
}
