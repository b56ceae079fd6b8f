/*
 * Hosts the mock exam screen. initView sets up a toolbar whose arrow finishes the activity, sets
 * the heading and places a single ExamFragment in its container. No extras are read.
 */
package cn.talneren.study.view.home;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.view.common.BaseActivity;

public class ExamActivity extends BaseActivity {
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
        return R.layout.activity_exam;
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
        // The layout must contain common_toolbar, common_title and exam_fragment_container.
        // findViewById returns null for a missing id, and the calls here would then fail.
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The back arrow is only wired when an action bar was installed from the toolbar.
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // Empties the action bar title so only the custom heading view shows text.
        setTitle("");
        ((TextView)findViewById(R.id.common_title)).setText("模拟考场");
        // No back stack entry, so Back closes the activity rather than removing the fragment. After
        // recreation the fragment manager has restored it, so none is added then.
        if (getSupportFragmentManager().findFragmentById(R.id.exam_fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.exam_fragment_container, new ExamFragment()).commit();
        }
    }
}
