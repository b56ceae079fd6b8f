/*
 * Hosts the practice fragment, binds MusicService so the fragment can reach its controller, and
 * loads the question list through PracticePresenter. onCreate binds the service, creates the
 * presenter, adds a fragment with no practice and then asks for the list. onGetPracticeList picks
 * the practice that matches the saved practice record. If one matches, it sets mCurrentIndex to
 * that position and hands the practice to the existing fragment. Tapping the title opens
 * ChoosePracticeActivity with the list and the current index, and the index that comes back
 * switches the fragment's content. The binding made in onCreate is released in onDestroy.
 */
package cn.talneren.study.view.home;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.Practice;
import cn.talneren.study.bean.PracticePhysical;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.bean.db.PracticeRecord;
import cn.talneren.study.fragment.PracticeFragment;
import cn.talneren.study.presenter.home.PracticePresenter;
import cn.talneren.study.service.MusicService;
import cn.talneren.study.view.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习类型的 Activity
 */

public class PracticeActivity extends BaseActivity implements IPracticeView, ServiceConnection {
    /**
     * Request code for ChoosePracticeActivity; onActivityResult only acts on results that carry
     * this code.
     */
    public static final int CODE_CHOOSE = 1;        // 来源与viewPage 被点击 requestCode
    /**
     * Read from the extras, default false, and passed to every PracticeFragment.newInstance call.
     */
    private boolean isFree;
    private View mRoot;
    private TextView mTitle;
    /**
     * Starts at 0. It is set either from the saved record's match in onGetPracticeList or from the
     * index the chooser returns.
     */
    private int mCurrentIndex;                      // 当前在list中的 position 用于实现上下题功能
    private PracticeFragment mFragment;             // 练习碎片
    private AlertDialog mNextDialog;
    private ArrayList<Practice> mData;              // 问题列表
    private PracticePresenter mPresenter;
    /**
     * Set when the service connects and reset to null when it disconnects, so getMusicController
     * returns null before the connection exists.
     */
    private MusicService.MusicController mMusicController;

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
        return R.layout.activity_practice;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing "isFree" key gives false.
        isFree = extras.getBoolean("isFree", false);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }


    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // An empty built-in title leaves only common_title visible in the toolbar.
        setTitle("");   //隐藏 title
        mTitle = (TextView) findViewById(R.id.common_title);
        mRoot = findViewById(R.id.practice_root);
        // 点击标题切换知识点
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a non-empty list has arrived, so the chooser never gets an
                // empty list.
                if (mData != null && mData.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", mData);
                    bundle.putInt("index", mCurrentIndex);
                    readyGoForResult(ChoosePracticeActivity.class, CODE_CHOOSE, bundle);
                }
            }
        });

    }

    /**
     * 加载碎片
     */
    private void initData() {
        if (mFragment == null) {
            // The fragment starts with a null practice; its content is supplied later through
            // changePracticeContent.
            mFragment = PracticeFragment.newInstance(null, PracticeFragment.TYPE_PRACTICE, isFree);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().
                    add(R.id.practice_root, mFragment).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MusicService.class);
        // BIND_AUTO_CREATE starts the service if needed; onServiceConnected delivers the
        // controller asynchronously.
        bindService(intent, this, BIND_AUTO_CREATE);
        mPresenter = new PracticePresenter(this);
        // Adding the fragment before requesting the list lets onGetPracticeList normally find a
        // fragment to update.
        initData();
        mPresenter.getPracticeList();
    }

    @Override
    protected void onDestroy() {
        unbindService(this);
        super.onDestroy();
    }

    /**
     * 答案选择页 点击之后回传的 position
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // viewPage 被点击的回调 (viewPage 随着点击的下标改变而改变)
        if (requestCode == CODE_CHOOSE && data != null) {
            // Defaulting to mCurrentIndex makes a result without "index" a no-op through the check
            // below.
            int index = data.getIntExtra("index", mCurrentIndex);
            if (index != mCurrentIndex) {   //如果点击的和当前的不同 才允许 加载
                mCurrentIndex = index;
                // Loads the chosen question from mData at the returned index.
                mFragment.changePracticeContent(mData.get(mCurrentIndex));
            }

        }
    }


    /**
     * 上一题 / 下一题
     *
     * @param direction
     */
    public void nextPage(int direction) {
        // 0 means previous and 1 means next; any other value does nothing. Either way only a toast
        // is shown and the page is not changed.
        if (direction == 0) {   //上一题
            showToast("已经是第一道题了!");
        } else if (direction == 1) {  // 下一题
            showToast("已经是最后一道题了!");
        }

    }

    /**
     * 获取到 问题 列表
     *
     * @param data
     */
    @Override
    public void onGetPracticeList(ArrayList<Practice> data) {
        mData = data;
        // For a null or empty list, initData only adds a fragment if none exists yet.
        if (mData == null || mData.size() <= 0) {
            showToast(mRoot, "正在重新加载...");
            initData();
        } else {
            hideLoading();
            Practice practice = null;
            // Takes the first practice whose id equals the record's practice id. For example, if
            // it equals data[2]'s id, mCurrentIndex becomes 2.
            PracticeRecord practiceRecord = mPresenter.readPracticeRecord();
            if (practiceRecord != null) {
                for (int i = 0; i < data.size(); i++) {
                    Practice p = data.get(i);
                    if (TextUtils.equals(practiceRecord.getPractice_id(), p.getId())) {
                        practice = p;
                        mCurrentIndex = i;
                        break;
                    }
                }
            }
            // Without a match, mCurrentIndex is used: 0 on first load, otherwise the last chosen
            // position.
            if (practice == null) {
                practice = mData.get(mCurrentIndex);
            }
            // Runs only when no fragment exists yet. initData in onCreate normally has already set
            // one, which is then handed the practice of the saved record.
            if (mFragment == null) {
                mFragment = PracticeFragment.newInstance(practice, PracticeFragment.TYPE_PRACTICE, isFree);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().
                        add(R.id.practice_root, mFragment).commit();
            } else if (practiceRecord != null
                    && TextUtils.equals(practiceRecord.getPractice_id(), practice.getId())) {
                // With no matching record, an existing fragment is left unchanged.
                mFragment.changePracticeContent(practice);
            }
        }
    }

    @Override
    public void onGetPracticeContent(List<ExerciseBean> result, String practiceId) {
    }

    @Override
    public void onGetCollectResult(String questionId, String message, boolean collected) {
    }

    @Override
    public void onGetUserPhysical(UserPhysical userPhysical) {
    }

    @Override
    public void onSaveFail() {
    }


    @Override
    public void onNoPhysical() {

    }

    @Override
    public void onGetNeedPhysical(PracticePhysical data) {

    }

    public void updateTitle() {
        // Fixed title text.
        mTitle.setText("习题练习");
    }

    /**
     * 提交练习结果
     *
     * @param result
     * @param id
     */
    public void postAnswer(String id, String result) {
        // Relies on mFragment, which initData assigns during onCreate.
        mFragment.postAnswer(id, result);
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to MusicService.MusicController.
        mMusicController = (MusicService.MusicController) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mMusicController = null;
    }

    public MusicService.MusicController getMusicController() {
        return mMusicController;
    }
}
