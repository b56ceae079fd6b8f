/*
 * Puts a single CourseFragment into the course_fl frame of the course container layout. The layout
 * comes from getContentViewLayoutID, and initView fills the frame.
 */
package cn.talneren.study.view.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.talneren.study.R;
import cn.talneren.study.view.common.BaseActivity;

public class CourseActivity extends BaseActivity {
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
        return R.layout.activity_course_container;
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

        FragmentManager fm = getSupportFragmentManager();//通过fragment的管理类FragmentManager,获取到FragmentManager的实例
        // When the activity is recreated, for example after rotation, the FragmentManager restores
        // the fragment it had before. The null check keeps a second CourseFragment from being
        // stacked on top of the restored one.
        Fragment fragment = fm.findFragmentById(R.id.course_fl);//通过帧布局获取实例
        if (fragment == null) {   //为空证明没有获取到fragment，即没有添加
            fragment = new CourseFragment();//新建一个要添加的fragment
            fm.beginTransaction().add(R.id.course_fl, fragment).commit();//添加并提交
        }

    }
}
