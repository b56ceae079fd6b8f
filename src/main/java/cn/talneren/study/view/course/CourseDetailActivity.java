/*
 * Shows one course. A right-hand drawer lists chapters and their units, and choosing a unit swaps
 * in a content fragment picked by the unit's type code. On creation it asks the presenter for
 * course content; when that callback's refreshUnits flag is set it requests the chapter list, and
 * the chapter-list callback picks the starting unit. For unpaid courses a card check is also
 * requested, and its cached result in mCheck decides whether paid units open or the purchase
 * dialog appears. MusicService is bound for the activity's lifetime, and its controller is exposed
 * through getMusicController.
 */
package cn.talneren.study.view.course;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.ChapterAdapter;
import cn.talneren.study.bean.Course;
import cn.talneren.study.bean.CourseChapter;
import cn.talneren.study.bean.CourseConAndIntro;
import cn.talneren.study.bean.CourseIntroduction;
import cn.talneren.study.bean.ExamPaper;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.Units;
import cn.talneren.study.fragment.AudioFragment;
import cn.talneren.study.fragment.DocumentFragment;
import cn.talneren.study.fragment.ErrorFragment;
import cn.talneren.study.fragment.PracticeFragment;
import cn.talneren.study.fragment.VideoFragment;
import cn.talneren.study.presenter.course.CourseDetailPresenter;
import cn.talneren.study.service.MusicService;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.view.common.BaseFragment;
import cn.talneren.study.view.home.ExamDetailFragment;
import cn.talneren.study.view.pay.PayActivity;

import java.util.List;

public class CourseDetailActivity extends BaseActivity implements ICourseDetailView, ExpandableListView.OnChildClickListener, ServiceConnection {
    private ExpandableListView mChapterList;
    private TextView mTitle;
    private View mContentContainer, mIntroduceContainer;
    private Toolbar mToolbar;
    private TextView mIntroduceContent;
    private DrawerLayout mDrawerLayout;

    /**
     * Filled in getBundleExtras. onCreate reads mCourseId and mPayed straight after
     * super.onCreate, so the extras must already be applied by then.
     */
    private String mCourseId, mName;

    private int mPrice;
    private boolean mPayed;
    /**
     * Type code of the unit now shown. setScreenLandSpace uses it to decide whether returning to
     * portrait brings back the introduction.
     */
    private String mCurrentType;

    /**
     * Latest content response. Its unit, if any, is the one onGetCourseChapterList tries to start
     * on.
     */
    private CourseConAndIntro mConAndIntro;
    private List<CourseChapter> mChapters;

    private CourseDetailPresenter mPresenter;
    private AlertDialog mDialog;
    /**
     * Cached card-check result: -1 means no result yet, 0 lets paid units open, and 1 makes
     * onChildClick show the purchase dialog.
     */
    private int mCheck = -1;
    private String mSchoolId;
    /**
     * Null until the service connects and again after it disconnects.
     */
    private MusicService.MusicController mMusicController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new CourseDetailPresenter(this);
        // This loading view stays until onGetCourseChapterList or setContent calls hideLoading.
        showLoading(null);
        mPresenter.getCourseContent(mCourseId, null);
        if (!mPayed) {
            // With refreshContent false, the check callback only stores mCheck and shows no
            // content.
            mPresenter.checkCard(mCourseId, false, null, null);
        }

        // BIND_AUTO_CREATE creates the service if it is not running. The binding is released in
        // onDestroy.
        bindService(new Intent(this, MusicService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_course_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle;
        if (item.getItemId() == R.id.course_chapter_select) {

            // The drawer toggles only once chapters have loaded, but the menu click is consumed
            // either way.
            if (mChapters != null && mChapters.size() > 0) {
                if (!mDrawerLayout.isDrawerOpen(Gravity.END)) {
                    mDrawerLayout.openDrawer(Gravity.END);
                } else {
                    mDrawerLayout.closeDrawers();
                }
            }
            handle = true;
        } else {
            handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }

    @Override
    protected void initView() {
        mToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setTitle("");
        mTitle = (TextView) findViewById(R.id.common_title);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.course_drawer);

        mChapterList = (ExpandableListView) findViewById(R.id.course_chapter_list);
        mChapterList.setGroupIndicator(null);
        mChapterList.setOnChildClickListener(this);

        mContentContainer = findViewById(R.id.course_content_container);
        mIntroduceContainer = findViewById(R.id.course_introduce_container);
        mIntroduceContent = (TextView) findViewById(R.id.course_introduce_content);

        // The dialog is built once here and reused by every later show() call. Confirming packs
        // the course fields from the extras into a Course and passes it as "data" with "type" 0 to
        // PayActivity through readyGoThenKill.
        mDialog = PopupUtil.showAlertDialog(CourseDetailActivity.this,
                "您尚未购买该课程，是否前往购买？", "立即购买", "暂不购买", new PopupUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        Course course = new Course();
                        course.setId(mCourseId);
                        course.setSchool_id(mSchoolId);
                        course.setTitle(mName);
                        course.setPrice(mPrice);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("data", course);
                        bundle.putInt("type", 0);
                        readyGoThenKill(PayActivity.class, bundle);
                        mDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        mDialog.dismiss();
                    }
                });

    }

    /**
     * Landscape hides the introduction and toolbar. Portrait restores the introduction only for
     * video ("0") and audio ("1"), because setContent keeps it hidden for every other type.
     */
    public void setScreenLandSpace(boolean isLandSpace) {
        if (isLandSpace) {
            mIntroduceContainer.setVisibility(View.GONE);
            mToolbar.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            if (TextUtils.equals(mCurrentType, "0") || TextUtils.equals(mCurrentType, "1")) {
                mIntroduceContainer.setVisibility(View.VISIBLE);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * The starting unit is chosen in this order: the unit whose id matches mConAndIntro's unit,
     * then for unpaid users the first free unit, then the first unit of the first chapter. An
     * empty or null list does nothing and leaves the loading view up.
     */
    @Override
    public void onGetCourseChapterList(List<CourseChapter> data) {
        if (data != null && data.size() > 0) {
            mChapters = data;
            mChapterList.setAdapter(new ChapterAdapter(mChapters, mPayed));
            CourseChapter chapter = mChapters.get(0);

            String chapterId = chapter.getChapter_id();

            Units units = null;
            if (mConAndIntro != null) {
                Units contentUnit = mConAndIntro.getUnits();

                if (contentUnit != null) {
                    // The break leaves only the inner loop, so later chapters are still scanned,
                    // and a later unit with the same id would replace the earlier match.
                    for (CourseChapter c : mChapters) {
                        List<Units> list = c.getUnits();
                        for (Units unit : list) {
                            if (TextUtils.equals(contentUnit.getUnit_id(), unit.getUnit_id())) {
                                units = unit;
                                break;
                            }
                        }
                    }
                }
            }

            if (units == null) {
                if (!mPayed) { //若没有购买
                    // For example, chapters A [fee 5, fee 0] and B [fee 0] pick A's second unit.
                    // The check after the inner loop then stops the outer scan.
                    for (CourseChapter c : mChapters) {
                        List<Units> list = c.getUnits();
                        for (Units u : list) {
                            if (u.getUnit_fee() == 0) {

                                units = u;
                                break;
                            }
                        }
                        if (units != null) {
                            break;
                        }
                    }
                    if (units == null) {
                        // This falls back to the first unit even when it is paid. get(0) requires
                        // the first chapter to have at least one unit.
                        units = chapter.getUnits().get(0);
                    }

                } else {
                    units = chapter.getUnits().get(0);
                }
            }

            mTitle.setText(units.getUnit_title());

            mPresenter.getCourseContent(mCourseId, chapterId);

            setContent(units, chapterId);

            hideLoading();
        }

    }

    /**
     * Maps the unit's type to a fragment and replaces the content container with it. It then
     * updates the title, requests the chapter's content, saves progress, closes the drawer and
     * hides loading. It is reached from the initial load, from a drawer click or from a passing
     * card check.
     */
    private void setContent(Units units, String chapterId) {

        mCurrentType = units.getType();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        BaseFragment fragment;

        // Types "0" and "1" show the introduction, and the rest hide it. Any code not listed, such
        // as "4" or null, falls to ErrorFragment.
        if (TextUtils.equals("0", mCurrentType)) {//视频
            mIntroduceContainer.setVisibility(View.VISIBLE);
            fragment = VideoFragment.newInstance(units.getUrl());
        } else if (TextUtils.equals("1", mCurrentType)) {//音频
            mIntroduceContainer.setVisibility(View.VISIBLE);
            fragment = AudioFragment.newInstance(units.getUrl());
        } else if (TextUtils.equals("2", mCurrentType)) {//小试牛刀
            fragment = PracticeFragment.newInstance(units.getCid(), mSchoolId, PracticeFragment.TYPE_COURSE, true);
            mIntroduceContainer.setVisibility(View.GONE);
        } else if (TextUtils.equals("3", mCurrentType)) {//考试
            ExamPaper examPaper = new ExamPaper();
            examPaper.setPaper_id(units.getCid());
            fragment = ExamDetailFragment.newInstance(examPaper);
            mIntroduceContainer.setVisibility(View.GONE);
        } else if (TextUtils.equals("5", mCurrentType)) {//文档
            fragment = DocumentFragment.newInstance(units);
            mIntroduceContainer.setVisibility(View.GONE);
        } else {
            fragment = ErrorFragment.newInstance("无法打开该内容，请尝试其他章节!", -1);
            mIntroduceContainer.setVisibility(View.GONE);
        }

        transaction.replace(R.id.course_content_container, fragment);
        // commitAllowingStateLoss lets the swap go through even if a presenter callback arrives
        // after the activity saved its state. In that case the change may be lost on restore
        // instead of throwing.
        transaction.commitAllowingStateLoss();

        mTitle.setText(units.getUnit_title());

        mPresenter.getCourseContent(mCourseId, chapterId);
        // Records the shown unit's id as this course's progress every time a unit is displayed.
        mPresenter.saveCourseProgress(mCourseId, units.getUnit_id());
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawers();
        }
        hideLoading();
    }

    /**
     * Forwards an answer only when the current content fragment is a PracticeFragment. Otherwise
     * the call is ignored.
     */
    public void postAnswer(String exerciseId, String answerIds) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.course_content_container);
        if (fragment != null) {
            if (fragment instanceof PracticeFragment) {
                ((PracticeFragment) fragment).postAnswer(exerciseId, answerIds);
            }
        }

    }

    /**
     * refreshUnits triggers the chapter-list load before the data is checked. A null response with
     * refreshUnits set is routed to onGetCourseContentFail.
     */
    @Override
    public void onGetCourseContent(CourseConAndIntro data, boolean refreshUnits) {
        if (refreshUnits) {
            mPresenter.getCourseChapterList(mCourseId);
        }

        if (data != null) {
            mConAndIntro = data;
            CourseIntroduction introduction = data.getCourseIntroduction();
            // A null introduction leaves the previous text untouched. An empty one shows a
            // placeholder, and anything else is rendered as HTML.
            if (introduction != null) {
                String intro = introduction.getIntro();
                if (TextUtils.isEmpty(intro)) {
                    mIntroduceContent.setText("暂无");
                } else {
                    mIntroduceContent.setText(Html.fromHtml(intro));
                }
            }
        } else {
            if (refreshUnits) {
                onGetCourseContentFail(null);
            }
        }

    }

    @Override
    public void onGetCourseChapterListFail(Msg msg) {

    }

    @Override
    public void onGetCourseContentFail(Msg msg) {

    }

    /**
     * Only the click path passes refreshContent true. There, 0 opens the unit and any other value
     * shows the purchase dialog.
     */
    @Override
    public void onGetCheckCardResult(int check, boolean refreshContent, Units units, String chapterId) {
        mCheck = check;
        if (refreshContent) {
            if (check == 0) {
                setContent(units, chapterId);
            } else {
                mDialog.show();
            }
        }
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
        return R.layout.activity_course;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // "pay" defaults to false, so a missing flag treats the course as unpaid.
        mCourseId = extras.getString("id");
        mSchoolId = extras.getString("schoolId");
        mPrice = extras.getInt("price");
        mName = extras.getString("name");
        mPayed = extras.getBoolean("pay", false);
    }

    @Override
    protected View getLoadingTargetView() {
        // The loading view is drawn over the content container, leaving the toolbar usable.
        return mContentContainer;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // For unpaid users, free units (fee 0) always open, while paid ones depend on the cached
        // check. Returning true consumes the click.
        CourseChapter chapter = mChapters.get(groupPosition);
        Units units = chapter.getUnits().get(childPosition);
        if (!mPayed) {
            if (units.getUnit_fee() == 0) {
                setContent(units, chapter.getChapter_id());
            } else {
                // With no cached check, the request is sent with refreshContent true so the
                // callback opens or blocks this unit. Values other than -1, 0 and 1 do nothing.
                if (mCheck == -1) {
                    showLoading(null);
                    mPresenter.checkCard(mCourseId, true, units, chapter.getChapter_id());
                } else if (mCheck == 0) {
                    setContent(units, chapter.getChapter_id());
                } else if (mCheck == 1) {
                    mDialog.show();
                }
            }
        } else {
            setContent(units, chapter.getChapter_id());
        }

        return true;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast relies on MusicService returning a MusicController as its binder; any other
        // binder throws ClassCastException.
        mMusicController = (MusicService.MusicController) iBinder;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Android calls this when the service connection is lost unexpectedly. Playback is stopped
        // and the reference is cleared, so getMusicController returns null afterwards.
        mMusicController.stop();
        mMusicController = null;
    }

    /**
     * Returns null before the service connects or after it disconnects, so callers must check for
     * null.
     */
    public MusicService.MusicController getMusicController() {
        return mMusicController;
    }
}
