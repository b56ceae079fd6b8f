/*
 * Runs one mock exam paper. getBundleExtras takes the ExamPaper from "data", and initView binds to
 * MusicService, titles the screen with the paper title and adds an ExamDetailFragment built from
 * the same paper. The binder is kept as a MusicController that others read through
 * getMusicController. Binding completes asynchronously, so the controller stays null until
 * onServiceConnected runs and callers must allow for null. onDestroy releases the binding made in
 * initView.
 */
package cn.talneren.study.view.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.ExamPaper;
import cn.talneren.study.service.MusicService;
import cn.talneren.study.view.common.BaseActivity;

/**
 * <p>
 * Description: 模拟考试
 * </p>
 */

public class ExamDetailActivity extends BaseActivity implements ServiceConnection {

    /**
     * Set in getBundleExtras and dereferenced in initView for the title, so launching without
     * "data" fails there.
     */
    private ExamPaper mData;
    private MusicService.MusicController mMusicController;

    public MusicService.MusicController getMusicController() {
        return mMusicController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before the base teardown. unbindService throws for a connection that was never
        // bound, so initView must have run.
        unbindService(this);
        super.onDestroy();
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
        return R.layout.activity_exam_detail;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mData = extras.getParcelable("data");
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initView() {
        //绑定服务
        Intent intent = new Intent(this, MusicService.class);
        // BIND_AUTO_CREATE creates the service if needed and keeps it alive while this binding
        // lasts.
        bindService(intent, this, Context.BIND_AUTO_CREATE);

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
        // The heading is the paper's own title.
        title.setText(mData.getPaper_title());
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment receives the same ExamPaper through newInstance. After recreation the
        // fragment manager has restored it, so none is added then.
        if (fragmentManager.findFragmentById(R.id.exam_detail_fragment_container) == null) {
            fragmentManager.beginTransaction().add(R.id.exam_detail_fragment_container, ExamDetailFragment.newInstance(mData)).commit();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast relies on MusicService returning a MusicController as its binder.
        mMusicController = (MusicService.MusicController) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Runs when the connection is lost unexpectedly, not on unbind. It stops playback through
        // the held controller, then clears it so getMusicController returns null.
        mMusicController.stop();
        mMusicController = null;
    }
}
