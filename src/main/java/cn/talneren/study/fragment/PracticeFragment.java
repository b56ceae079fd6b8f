/*
 * Shows one practice as a ViewPager of question pages and runs it through PracticePresenter
 * callbacks. onViewCreated asks the presenter for content. onGetPracticeContent turns the exercise
 * list into pages, one per child of a group. onPageSelected keeps the counter and collect icon in
 * step with the shown page. The bottom buttons act on the current page: index popup, show answer,
 * and a collect toggle whose result returns through onGetCollectResult. postAnswer saves every
 * answer and, in paid online practice, shows encouragement and calls reducePhysical on a wrong
 * one; overscrolling either end of the pager asks the host activity for a neighbouring practice.
 */
package cn.talneren.study.fragment;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.widget.EdgeEffect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.PracticeAdapter;
import cn.talneren.study.bean.CollectionInfo;
import cn.talneren.study.bean.Encourages;
import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.Practice;
import cn.talneren.study.bean.PracticePhysical;
import cn.talneren.study.bean.User;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.bean.db.PracticeRecord;
import cn.talneren.study.presenter.home.PracticePresenter;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.DeviceUtil;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.view.common.BaseFragment;
import cn.talneren.study.view.home.IPracticeView;
import cn.talneren.study.view.home.PracticeActivity;
import cn.talneren.study.view.pay.PayPhysicalActivity;
import cn.talneren.study.widget.popup.ShareDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线学习-进入问题列表
 */

public class PracticeFragment extends BaseFragment implements IPracticeView, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * mType takes one of these values. Only TYPE_PRACTICE changes behaviour here: it loads new
     * content instead of a numbered practice, and it enables edge-swipe switching, the
     * save-failure dialog and the physical cost of wrong answers. The other values are only passed
     * on to each page.
     */
    public static final int TYPE_PRACTICE = 1;
    public static final int TYPE_COURSE = 2;
    public static final int TYPE_EXAM = 3;
    public static final int TYPE_WRONG = 4;
    private View mRootView;
    private ViewPager mViewPager;
    private PracticeAdapter mAdapter;
    private RadioButton mQuestion;

    private View mErrorView;
    private TextView mErrorData;
    private Encourages mEncourages;

    /**
     * Index of the page now shown in the pager, not a question number. It is set in
     * onPageSelected, reset to 0 when new content replaces the adapter, and read by postAnswer,
     * onGetCollectResult and onDestroy.
     */
    private int mCurrentFragmentIndex;
    private RadioButton mCollection;

    private Practice mPractice;
    private List<ExerciseBean> mPracticeContent;
    private PracticePresenter mPracticePresenter;

    private int mType;
    private AlertDialog mExitDialog;
    private AlertDialog mNoPhysicalDialog;
    private PopupWindow mPopupWindow;
    /**
     * Starts from the argument and is replaced by the presenter's answer in onGetNeedPhysical.
     * While true, wrong answers cost nothing and savePractice is told 0.
     */
    private boolean isFree = false;
    /**
     * Kept as a string, but every load by id parses it with Integer.parseInt, so it must hold a
     * decimal integer on those paths.
     */
    private String mPracticeId;

    /**
     * The pager's own private edge-glow objects, read by reflection in onCreateView. Both stay
     * null if that fails, and onPageScrollStateChanged then never switches practice.
     */
    private EdgeEffect mLeftEdge;
    private EdgeEffect mRightEdge;

    /**
     * 新练习调用此方法
     *
     * @return 练习的实例
     */
    public static PracticeFragment newInstance(String id, String school_id, int type, boolean isFree) {
        // onCreate reads the arguments without a null check, so the fragment must be built by one
        // of these factories. For any type other than TYPE_PRACTICE, id must be numeric.
        PracticeFragment fragment = new PracticeFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("schoolId", school_id);
        args.putInt("type", type);
        args.putBoolean("isFree", isFree);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 旧练习历史调用此方法
     *
     * @return 练习的实例
     */
    public static PracticeFragment newInstance(Practice practice, int type, boolean isFree) {
        // The Practice's own id becomes mPracticeId, and having a Practice makes onDestroy store
        // the last page shown.
        PracticeFragment fragment = new PracticeFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", practice);
        args.putInt("type", type);
        args.putBoolean("isFree", isFree);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_practice;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mType = bundle.getInt("type");
        // When "data" is present its id replaces "id". This path, and changePracticeContent, lead to
        // a PracticeRecord in onDestroy.
        mPractice = bundle.getParcelable("data");
        mPracticeId = bundle.getString("id");
        if (mPractice != null) {
            mPracticeId = mPractice.getId();
        }
        isFree = bundle.getBoolean("isFree");
        mPracticePresenter = new PracticePresenter(this);
        mEncourages = new Encourages();
    }

    @Override
    public void onDestroy() {
        // The position is saved only once there is a Practice (given or switched to). last_index is a
        // ViewPager page index, not a question number.
        if (mPractice != null) {
            // 记录当前保存到数据库
            User user = SharedPrefUtil.readUserInfo();
            PracticeRecord record = new PracticeRecord();
            record.setPractice_id(mPracticeId);
            record.setPractice_name(mPractice.getName());
            record.setUser_id(user.getId());
            record.setLast_index(mCurrentFragmentIndex);
            // The record names the Practice current at destroy time; after changePracticeContent,
            // that is the one switched to.
            mPracticePresenter.savePracticeRecord(record);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.practice_viewPager);
        mViewPager.addOnPageChangeListener(this);
        // getDeclaredField looks only at fields declared by the runtime class itself. If the pager
        // is a subclass or the fields are named otherwise, it throws, and the catch leaves both
        // edges null.
        try {
//            通过反射获取到ViewPager中的值
            Class<? extends ViewPager> viewPagerClass = mViewPager.getClass();
            Field leftField = viewPagerClass.getDeclaredField("mLeftEdge");
            Field rightField = viewPagerClass.getDeclaredField("mRightEdge");
            if (leftField != null && rightField != null) {
                //获取私有字段，需要暴力反射
                leftField.setAccessible(true);
                rightField.setAccessible(true);
                mLeftEdge = (EdgeEffect) leftField.get(mViewPager);
                mRightEdge = (EdgeEffect) rightField.get(mViewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mQuestion = (RadioButton) view.findViewById(R.id.practice_menu_question);
        RadioButton answer = (RadioButton) view.findViewById(R.id.practice_menu_answer);
        mCollection = (RadioButton) view.findViewById(R.id.practice_menu_collection);
        RadioButton share = (RadioButton) view.findViewById(R.id.practice_menu_share);
        mRootView = view.findViewById(R.id.practice_root_view);
        mQuestion.setOnClickListener(this);
        answer.setOnClickListener(this);
        mCollection.setOnClickListener(this);
        share.setOnClickListener(this);

        mErrorView = view.findViewById(R.id.practice_error_container);
        mErrorView.setOnClickListener(this);
        TextView errorMessage = (TextView) view.findViewById(R.id.practice_error_message);
        SpannableString ss = new SpannableString("亲，答错啦，体力值-1[img]要加油奥！！");
        Resources resources = mContext.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.deng_normal);
        // An ImageSpan draws its drawable at the bounds set on it, here the drawable's intrinsic
        // size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // Offsets 11 to 16 (end exclusive) cover exactly the five characters of "[img]", so that
        // placeholder is drawn as the icon. Changing the text means recounting these offsets.
        ss.setSpan(span, 11, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorMessage.setText(ss);
        mErrorData = (TextView) view.findViewById(R.id.practice_error_data);
//        底部的点击
        int wh = DeviceUtil.dpToPx(30);
        Drawable collection = resources.getDrawable(R.drawable.collection_normal);
        if (collection != null) {
            collection.setBounds(0, 0, wh, wh);
            mCollection.setCompoundDrawables(null, collection, null, null);
        }
        Drawable shareIconDrawable = resources.getDrawable(R.drawable.ic_share);
        if (shareIconDrawable != null) {
            shareIconDrawable.setBounds(0, 0, wh, wh);
            share.setCompoundDrawables(null, shareIconDrawable, null, null);
        }
        Drawable indexIconDrawable = resources.getDrawable(R.drawable.ic_index);
        if (indexIconDrawable != null) {
            indexIconDrawable.setBounds(0, 0, wh, wh);
            mQuestion.setCompoundDrawables(null, indexIconDrawable, null, null);
        }
        Drawable answerIconDrawable = resources.getDrawable(R.drawable.ic_show_answer);
        if (answerIconDrawable != null) {
            answerIconDrawable.setBounds(0, 0, wh, wh);
            answer.setCompoundDrawables(null, answerIconDrawable, null, null);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Types other than TYPE_PRACTICE load a specific practice by its numeric id; TYPE_PRACTICE
        // asks for new content. Both answers arrive in onGetPracticeContent, which hides the
        // loading view.
        if (mType != TYPE_PRACTICE) {
            mPracticePresenter.getPracticeContent(Integer.parseInt(mPracticeId));
        } else {
            mPracticePresenter.getPracticeNewContent();
        }
        showLoading(null);
    }

    @Override
    public void onPageSelected(int position) {
        // The page being left pauses its media. Every page is built as a
        // PracticeChoiceQuestionFragment, so the cast holds.
        if (mCurrentFragmentIndex != 0 || position != 0) {
            // Skipped only when both the old and the new index are 0.
            PracticeChoiceQuestionFragment f = (PracticeChoiceQuestionFragment) mAdapter.getItem(mCurrentFragmentIndex);
            f.pauseMedia();
        }
        mCurrentFragmentIndex = position;
        // Shows a 1-based page number over the page count; for example, page index 2 of 5 reads
        // 3/5.
        mQuestion.setText((position + 1) + "/" + mAdapter.getCount());
        IPracticeDetailView fragment = (IPracticeDetailView) mAdapter.getItem(position);
        mViewPager.setCurrentItem(mCurrentFragmentIndex);

        int wh = DeviceUtil.dpToPx(30);
        //更改收藏图标
        if (fragment.collect()) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.collection_focus);
            if (drawable != null) {
                drawable.setBounds(0, 0, wh, wh);
                mCollection.setCompoundDrawables(null, drawable, null, null);
            }
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.collection_normal);
            if (drawable != null) {
                drawable.setBounds(0, 0, wh, wh);
                mCollection.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }

    /**
     * 获取到学习内容
     *
     * @param data     习题列表
     * @param exerciseId 需要跳转到的习题id
     */
    @Override
    public void onGetPracticeContent(List<ExerciseBean> data, String exerciseId) {
        // A practice that the user has left drops the answer that comes after it.
        if (!isAdded()) {
            return;
        }
        // A null or empty list shows the empty view with a retry instead of pages.
        if (data != null && data.size() > 0) {
            mPracticeContent = data;
            ArrayList<IPracticeDetailView> fragments = new ArrayList<>();
            int question = 0;
            int child = 0;
            int index = 0;
            // Builds one page per single question and one page per child of a type 6 or 9 group.
            // child counts pages and question counts numbered questions. For [single, group of 3,
            // single], pages 0 to 4 get numbers 1, 2, 2, 2, 3, child ends at 5 and question ends
            // at 3.
            for (int i = 0, size = data.size(); i < size; i++) {
                ExerciseBean exerciseBean = data.get(i);
                switch (exerciseBean.getType()) {
                    default:
                        // index records the page whose exercise id matches exerciseId. A match on
                        // page 0, or no match at all, leaves it 0, and then no jump is made.
                        if (TextUtils.equals(exerciseId, exerciseBean.getExercise_id())) {
                            index = child;
                        }
                        child++;
                        question++;
                        fragments.add(PracticeChoiceQuestionFragment.newInstance(exerciseBean, question, mType));
                        break;
                    case 6:
                    case 9:
                        // 大题下的小题共用同一个题号
                        List<ExerciseBean> children = exerciseBean.getChildren();
                        for (int j = 0, childCount = children.size(); j < childCount; j++) {
                            exerciseBean = data.get(i).copyData(j);
                            if (TextUtils.equals(exerciseId, exerciseBean.getExercise_id())) {
                                index = child;
                            }
                            child++;
                            // Every child of the group shows question+1, and question advances
                            // once after the loop, so the next item gets the following number.
                            int realIndex = question + 1;
                            fragments.add(PracticeChoiceQuestionFragment.newInstance(exerciseBean, realIndex, mType));
                        }
                        question++;
                        break;
                }
            }
            // On the first load the collect icon for page 0 is set here from the data. It is read
            // from the first exercise, or from the first child when that exercise is a group.
            if (mAdapter == null) {
                mAdapter = new PracticeAdapter(getChildFragmentManager(), fragments);
                mViewPager.setAdapter(mAdapter);
                ExerciseBean exerciseBean = data.get(0);
                int len = DeviceUtil.dpToPx(30);
                int isCollected;
                //大小题要多判断一层
                if (exerciseBean.getType() == 6 || exerciseBean.getType() == 9) {
                    isCollected = exerciseBean.getChildren().get(0).getCollected();
                } else {
                    isCollected = exerciseBean.getCollected();
                }
                Drawable drawable;
                // Only getCollected() == 1 shows the collected icon; any other value shows the
                // plain one.
                if (isCollected == 1) {
                    drawable = mContext.getResources().getDrawable(R.drawable.collection_focus);
                } else {
                    drawable = mContext.getResources().getDrawable(R.drawable.collection_normal);
                }
                if (drawable != null) {
                    drawable.setBounds(0, 0, len, len);
                    mCollection.setCompoundDrawables(null, drawable, null, null);
                }
            } else {
                // 重新创建一个adapter实现数据更新
                mAdapter = new PracticeAdapter(getChildFragmentManager(), fragments);
                mViewPager.setAdapter(mAdapter);
                mCurrentFragmentIndex = 0;
                mViewPager.setCurrentItem(0);
            }
            // As in onPageSelected, the denominator is the page count (5 in the example above).
            mQuestion.setText("1/" + mAdapter.getCount());
            // 更新标题
            if (mContext instanceof PracticeActivity) {
                ((PracticeActivity) mContext).updateTitle();
            }
            hideLoading();
            // The jump is posted with a 500 ms delay rather than made at once. When it runs,
            // setCurrentItem to a different page fires onPageSelected, which updates the counter
            // and collect icon for that page.
            if (index != 0) {
                final int scrollPage = index;
                // 延迟跳转到指定的习题
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(scrollPage);
                    }
                }, 500);
            }
        } else {
            // The retry reloads by numeric id, even for TYPE_PRACTICE; without an id it asks for new
            // content again.
            toggleShowEmpty(true, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading(null);
                    if (mPracticeId == null) {
                        mPracticePresenter.getPracticeNewContent();
                    } else {
                        mPracticePresenter.getPracticeContent(Integer.parseInt(mPracticeId));
                    }
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 根据边缘效果判断是否滑到了两端，切换到相邻的练习
        if (mType == TYPE_PRACTICE) {
            // dir stays -1 when neither edge glow is active. The right edge is checked first, so 1
            // wins if both are active; 0 means only the left edge. Any scroll state change with an
            // active glow passes dir to the host's nextPage.
            int dir = -1;
            if (mRightEdge != null && !mRightEdge.isFinished()) {
                dir = 1;
            } else if (mLeftEdge != null && !mLeftEdge.isFinished()) {
                dir = 0;
            }
            if ((mContext instanceof PracticeActivity) && dir != -1) {
                ((PracticeActivity) mContext).nextPage(dir);
            }
        }
    }

    /**
     * 收藏问题
     *
     * @param fromId    收藏来源id
     * @param msg       错误信息，为空表示成功
     * @param collected 是否已收藏
     */
    @Override
    public void onGetCollectResult(String fromId, String msg, boolean collected) {
        // Results are matched by fromId, so one that arrives after the user has moved to another
        // page still reaches the page it belongs to.
        IPracticeDetailView fragment = (IPracticeDetailView) mAdapter.getItem(mCurrentFragmentIndex);
        CollectionInfo collectionInfo = fragment.getCollectionInfo();
        if (TextUtils.equals(fromId, collectionInfo.getFromId())) {
            // A non-empty msg is an error: on the current page it is shown as a toast and neither
            // the icon nor the page state changes.
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
            } else {
                Drawable drawable;
                if (collected) {
                    drawable = mContext.getResources().getDrawable(R.drawable.collection_focus);
                } else {
                    drawable = mContext.getResources().getDrawable(R.drawable.collection_normal);
                }
                if (drawable != null) {
                    int len = DeviceUtil.dpToPx(30);
                    drawable.setBounds(0, 0, len, len);
                    mCollection.setCompoundDrawables(null, drawable, null, null);
                }
                fragment.setCollect(collected);
            }
        } else {
            // For another page only success is applied, and only to the first page with that
            // fromId. Errors for pages not shown are dropped without a message.
            if (TextUtils.isEmpty(msg)) {
                for (int i = 0, count = mAdapter.getCount(); i < count; i++) {
                    if (i != mCurrentFragmentIndex) {
                        IPracticeDetailView f = (IPracticeDetailView) mAdapter.getItem(i);
                        CollectionInfo info = f.getCollectionInfo();
                        if (info != null && TextUtils.equals(fromId, info.getFromId())) {
                            f.setCollect(collected);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onGetUserPhysical(UserPhysical userPhysical) {
    }

    @Override
    public void onGetPracticeList(ArrayList<Practice> practiceList) {

    }

    @Override
    public void onSaveFail() {
        // Other types ignore a failed save. The listener reads mExitDialog, which is assigned
        // before show(), so the field is set by the time the button can be pressed.
        if (mType == TYPE_PRACTICE) {
            mExitDialog = PopupUtil.showSingleAlertDialog(mContext, "您当前网络状况不佳，请在网络良好的环境下进行答题!", "知道了", new PopupUtil.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    mExitDialog.dismiss();
                    ((BaseActivity) mContext).finish();
                }

                @Override
                public void onCancel() {
                }
            });
            mExitDialog.show();
        }
    }

    @Override
    public void onNoPhysical() {
        // Both buttons close the dialog and finish the host activity, which must be a
        // BaseActivity; confirm opens PayPhysicalActivity first.
        mNoPhysicalDialog = PopupUtil.showAlertDialog(mContext, "您的体力值已经用完，是否前往充值?", "确定",
                "取消", new PopupUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        mNoPhysicalDialog.dismiss();
                        readyGo(PayPhysicalActivity.class);
                        ((BaseActivity) mContext).finish();
                    }

                    @Override
                    public void onCancel() {
                        mNoPhysicalDialog.dismiss();
                        ((BaseActivity) mContext).finish();
                    }
                });
        mNoPhysicalDialog.show();
    }

    @Override
    public void onGetNeedPhysical(PracticePhysical practicePhysical) {
        // Last step of a practice switch: changePracticeContent calls needPyhsical, whose answer
        // lands here. isFree is true only for a non-null result whose getResult() is true. The
        // content is then loaded by id, and onGetPracticeContent rebuilds the pages.
        isFree = practicePhysical != null && practicePhysical.getResult();
        // 重新获取练习内容
        mPracticePresenter.getPracticeContent(Integer.parseInt(mPracticeId));
    }


    @Override
    public void onClick(View v) {
        // The target page is read from the pager, not from mCurrentFragmentIndex.
        IPracticeDetailView fragment = (IPracticeDetailView) mAdapter.getItem(mViewPager.getCurrentItem());
        switch (v.getId()) {
            case R.id.practice_menu_question: //题目序号
                //统计每道题的作答状态
                SparseArray<Integer> status = new SparseArray<>();
                // Status is keyed by page index: 0 is unanswered, 1 answered correctly and 2
                // answered wrongly. Children of a group are separate entries, since each is its
                // own page.
                for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
                    IPracticeDetailView page = (IPracticeDetailView) mAdapter.getItem(i);
                    if (page.alreadyAnswered()) {
                        if (page.correct()) {
                            status.append(i, 1);
                        } else {
                            status.append(i, 2);
                        }
                    } else {
                        status.append(i, 0);
                    }
                }
                int offset = mRootView.getHeight();
                // The popup gets the root view's height as its offset, and a tapped position is
                // used directly as a page index.
                mPopupWindow = PopupUtil.showQuestionStatus(mContext, status, offset, 0, 0, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mViewPager.setCurrentItem(position);
                        mPopupWindow.dismiss();
                    }
                });
                mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.practice_menu_answer://查看答案
                // Both showing the answer and collecting need the page already answered; otherwise
                // the same toast appears.
                if (fragment.alreadyAnswered()) {
                    fragment.showAnswer();
                } else {
                    showToast(mViewPager, "请先做完这道题！");
                }
                break;
            case R.id.practice_menu_collection://收藏题目
                CollectionInfo info = fragment.getCollectionInfo();
                // 判断是否作答
                if (fragment.alreadyAnswered()) {
                    // Collecting toggles. A collected page is removed by fromId and fromTable;
                    // otherwise it is saved with its CollectionInfo and the page's exam category
                    // id. The icon changes only when onGetCollectResult reports success.
                    if (fragment.collect()) {//判断是否收藏
                        mPracticePresenter.questionCollectionRemove(info.getFromId(), info.getFromTable());
                    } else {
                        mPracticePresenter.questionCollectionSave(info.getQuestionId(), info.getSchoolId(), fragment
                                .getExamCategoryId(), info.getFromId(), info.getFromTable());
                    }
                } else {
                    showToast(mViewPager, "请先做完这道题！");
                }
                break;
            case R.id.practice_menu_share://分享
                ShareDialog shareDialog = ShareDialog.newInstance(getString(R.string.share_title), getString(R.string
                        .share_content), getString(R.string.share_url), AppConfig.THUMB, false);
                shareDialog.show(getChildFragmentManager(), "share");
                break;
            case R.id.practice_error_container:
                // Tapping the encouragement overlay hides it before its timer does.
                mErrorView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 提交答案
     *
     * @param exerciseId    习题id
     * @param answerSubmit  提交的答案
     */
    public void postAnswer(String exerciseId, String answerSubmit) {
        // Correctness is read from the page at mCurrentFragmentIndex, so that page must already
        // hold the result of this answer when it calls.
        IPracticeDetailView fragment = (IPracticeDetailView) mAdapter.getItem(mCurrentFragmentIndex);
        if (!fragment.correct()) { //答案错误时候
            if (mType == TYPE_PRACTICE && !isFree) {//在线练习
                //显示鼓励
                String data = mEncourages.getRandomData();
                mErrorData.setText(data);
                mErrorView.setVisibility(View.VISIBLE);
                // The overlay hides itself after 3000 ms. A second wrong answer within that time
                // replaces the text and posts another hide.
                mErrorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mErrorView.setVisibility(View.GONE);
                    }
                }, 3000);
                //体力减少
                if (!mPracticePresenter.reducePhysical()) {
                    mPracticePresenter.checkUserPhysical();
                }
            }
        }
        // Every answer is saved, right or wrong. The flag is 1 only for online practice that is
        // not free; TYPE_EXAM, for example, always sends 0.
        boolean needPhysical = mType == TYPE_PRACTICE && !isFree;
        mPracticePresenter.savePractice(exerciseId, answerSubmit, needPhysical ? 1 : 0);
    }

    /**
     * 更改题目
     *
     * @param practice 练习
     */
    public void changePracticeContent(Practice practice) {
        String practiceId = practice.getId();
        // A practice with the same id is ignored, with no reload and no loading view. A different
        // one replaces mPractice at once, so onDestroy records it even if the load then fails.
        if (!TextUtils.equals(practiceId, mPracticeId)) {
            mPractice = practice;
            mPracticeId = practiceId;
            showLoading(null);
            mPracticePresenter.needPyhsical(mPracticeId);
        }
    }
}
