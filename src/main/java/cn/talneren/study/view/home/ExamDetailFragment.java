/*
 * Runs a timed exam screen. It loads a paper's sections through ExamPresenter, turns every
 * exercise or sub-question into one page of a ViewPager, and counts down the summed section time.
 * onGetExamDetail fills the pager, the page-to-question id map and the section boundaries, then
 * starts the timer, and the exam menu's clicks move between pages, show answered status or confirm
 * hand-in. handInPaper runs from the confirm dialog or when time runs out: it scores every page,
 * sends the answers as JSON to the presenter and switches the screen into review mode. In review
 * mode the bottom menu shows answers, toggles a question's collection state, confirmed later in
 * onGetCollectResult, or opens sharing.
 */
package cn.talneren.study.view.home;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.PracticeAdapter;
import cn.talneren.study.bean.CollectionInfo;
import cn.talneren.study.bean.ExamContent;
import cn.talneren.study.bean.ExamPaper;
import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.db.AnswerResult;
import cn.talneren.study.bean.db.PaperResult;
import cn.talneren.study.fragment.IPracticeDetailView;
import cn.talneren.study.fragment.PracticeChoiceQuestionFragment;
import cn.talneren.study.fragment.PracticeFragment;
import cn.talneren.study.presenter.home.ExamPresenter;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.DeviceUtil;
import cn.talneren.study.util.MyTextUtil;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.view.common.BaseFragment;
import cn.talneren.study.widget.ScrollViewPager;
import cn.talneren.study.widget.popup.ShareDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试详情
 */
public class ExamDetailFragment extends BaseFragment implements View.OnClickListener
        , IExamView, ViewPager.OnPageChangeListener {
    private ExamPresenter mPresenter;
    private ExamPaper mPaper;
    private RadioButton mQuestion, mTime, mReviewQuestion,
            mReviewCollection;
    private CountDownTimer mCountDownTimer;
    private RadioGroup mExamMenuContainer, mReviewMenuContainer;
    private PopupWindow mQuestionStatusWindow;
    private PopupWindow mResultDialog;
    private AlertDialog mForceHandInDialog, mHandInDialog;
    private ScrollViewPager mViewPager;
    private TextView mQuestionType;
    /**
     * One entry per paper section, in paper order; onPageSelected indexes it by the section number
     * it finds in mSectionEnds.
     */
    private List<ExamContent> mData;
    /**
     * Maps section index to the number of pages up to and including that section, so each value is
     * the exclusive end page of its section.
     */
    private SparseIntArray mSectionEnds;
    private PracticeAdapter mAdapter;
    private View mResultView, mRoot;
    private ImageView mResultImage;
    private TextView mScore, mUseTime;
    /**
     * Raw paper JSON passed with the question list; handInPaper reads only its "pass_point" field.
     */
    private String mPaperData;
    /**
     * Becomes true once the paper is handed in, after which onPageSelected also refreshes the
     * collection icon for each page shown.
     */
    private boolean mReviewStatus;
    /**
     * mCurrentFragmentIndex holds the last page reported by onPageSelected; mUsedTime holds
     * elapsed exam time in milliseconds, updated on each timer tick.
     */
    private int mCurrentFragmentIndex, mUsedTime;
    /**
     * Page index to the question's from_id, sent as pc_id for that page when the paper is handed
     * in.
     */
    private SparseArray<String> mQuestionIds;

    /**
     * Stores the paper as the "data" argument, which onCreate reads back, so the fragment should
     * be built through this method.
     */
    public static ExamDetailFragment newInstance(ExamPaper paper) {
        ExamDetailFragment fragment = new ExamDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", paper);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPaper = getArguments().getParcelable("data");
        mPresenter = new ExamPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                getContentViewLayoutID(), container, false);
        mRoot = contentView.findViewById(R.id.exam_detail_root);
        mQuestion = (RadioButton) contentView.findViewById(R.id.exam_detail_question);
        mTime = (RadioButton) contentView.findViewById(R.id.exam_detail_time);
        mViewPager = (ScrollViewPager) contentView.findViewById(R.id.exam_detail_viewPager);
        mQuestionType = (TextView) contentView.findViewById(R.id.exam_detail_question_type);
        mResultView = contentView.findViewById(R.id.exam_detail_result_view);
        mExamMenuContainer = (RadioGroup) contentView.findViewById(R.id.exam_detail_exam_menuContainer);
        mScore = (TextView) contentView.findViewById(R.id.exam_detail_result_score);
        mUseTime = (TextView) contentView.findViewById(R.id.exam_detail_result_time);
        mResultImage = (ImageView) contentView.findViewById(R.id.exam_detail_result_img);
        mReviewMenuContainer = (RadioGroup) contentView.findViewById(R.id.exam_detail_review_menuContainer);
        mReviewQuestion = (RadioButton) contentView.findViewById(R.id.exam_detail_review_question);
        mReviewCollection =
                (RadioButton) contentView.findViewById(R.id.exam_detail_review_collection);
        contentView.findViewById(R.id.exam_detail_next).setOnClickListener(this);
        contentView.findViewById(R.id.exam_detail_show_result).setOnClickListener(this);
        contentView.findViewById(R.id.exam_detail_review_answer).setOnClickListener(this);
        contentView.findViewById(R.id.exam_detail_review_share).setOnClickListener(this);
        mQuestion.setOnClickListener(this);
        mReviewQuestion.setOnClickListener(this);
        mReviewCollection.setOnClickListener(this);
        mTime.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        contentView.findViewById(R.id.exam_detail_hand).setOnClickListener(this);
        // The request starts here, before the loading overlay is shown; its answer arrives in
        // onGetExamDetail, which builds the pages and starts the timer.
        mPresenter.getExamContent(mPaper.getPaper_id());
        return contentView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers mRoot (see getLoadingTargetView) until onGetExamDetail hides it once questions
        // have arrived.
        showLoading(null);
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so onTick and onFinish cannot update views or hand in the paper after
        // the view is gone; the timer is null until questions have loaded.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_exam_detail;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_detail_question:
                // The status popup only opens while the pager scrolls freely, that is when the
                // paper allows going back or after hand-in; each page is marked 1 if answered and
                // 2 if not.
                if (mViewPager.isScrollable()) {
                    final SparseArray<Integer> data = new SparseArray<>();
                    int count = mAdapter.getCount();
                    for (int i = 0; i < count; i++) {
                        IPracticeDetailView fragment =
                                (IPracticeDetailView) mAdapter.getItem(i);
                        if (fragment.alreadyAnswered()) {
                            data.put(i, 1);
                        } else {
                            data.put(i, 2);
                        }
                    }
                    mQuestionStatusWindow =
                            PopupUtil.showQuestionStatus(
                                    mContext, data, mRoot.getHeight(), 0, 1,
                                    new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Jumps straight to the page tapped in the popup, then
                                            // closes the popup.
                                            mViewPager.setCurrentItem(position);
                                            mQuestionStatusWindow.dismiss();
                                        }
                                    });
                    mQuestionStatusWindow.showAtLocation(mRoot, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.exam_detail_hand:
                // Counts unanswered pages so the confirm message can warn how many are left; with
                // none left a plain confirm message is shown.
                int count = mAdapter.getCount();
                int unAnsweredCount = 0;
                for (int i = 0; i < count; i++) {
                    IPracticeDetailView fragment = (IPracticeDetailView) mAdapter.getItem(i);
                    if (!fragment.alreadyAnswered()) {
                        unAnsweredCount++;
                    }
                }
                String messageText;
                if (unAnsweredCount > 0) {
                    messageText = "您还有" + unAnsweredCount + "道题未做，是否确认交卷?";
                } else {
                    messageText = "是否确认交卷?";
                }
                mHandInDialog = PopupUtil.showAlertDialog(
                        mContext, messageText, "确认", "取消", new PopupUtil.OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                mHandInDialog.dismiss();
                                // The dialog is closed first, then the answers are scored and
                                // submitted.
                                handInPaper();
                            }

                            @Override
                            public void onCancel() {
                                mHandInDialog.dismiss();
                            }
                        });
                mHandInDialog.show();
                break;
            case R.id.exam_detail_next:
                // On the last page no page change happens, only a toast.
                if (mCurrentFragmentIndex == mAdapter.getCount() - 1) {
                    showToast("已经是最后一题!");
                } else {
                    // When going back is locked (is_back of the first section is 0), the pager
                    // cannot be swiped, so this button is the only way forward and it only moves
                    // on once the current page has an answer.
                    if (mViewPager.isScrollable()) {
                        mViewPager.setCurrentItem(mCurrentFragmentIndex + 1);
                    } else {
                        IPracticeDetailView fragment = (IPracticeDetailView)
                                mAdapter.getItem(mCurrentFragmentIndex);
                        if (fragment.alreadyAnswered()) {
                            mViewPager.setCurrentItem(mCurrentFragmentIndex + 1);
                        } else {
                            showToast("请先做完这道题!");
                        }
                    }
                }
                break;
            case R.id.exam_detail_review_question:
                // mResultDialog is built in handInPaper, and this button sits in the review menu
                // that only becomes visible after hand-in.
                mResultDialog.showAtLocation(mRoot, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.exam_detail_review_answer:
                // Only pages implementing IPracticeDetailView can reveal their answer; other pages
                // are ignored.
                Fragment fragment = mAdapter.getItem(mCurrentFragmentIndex);
                if (fragment instanceof IPracticeDetailView) {
                    IPracticeDetailView practiceDetailView = (IPracticeDetailView) fragment;
                    practiceDetailView.showAnswer();
                }
                break;
            case R.id.exam_detail_review_collection:
                // collect() gives the question's current state, so a collected question is removed
                // by from id and table and an uncollected one is saved with its full info; the
                // icon changes only when onGetCollectResult reports back.
                IPracticeDetailView questionFragment = (IPracticeDetailView)
                        mAdapter.getItem(mCurrentFragmentIndex);
                CollectionInfo collectionInfo = questionFragment.getCollectionInfo();
                if (questionFragment.collect()) {
                    mPresenter.questionCollectionRemove(collectionInfo.getFromId(),
                            collectionInfo.getFromTable());
                } else {
                    mPresenter.questionCollectionSave(collectionInfo.getId(),
                            collectionInfo.getSchoolId(),
                            collectionInfo.getExamCategoryId(),
                            collectionInfo.getFromId(),
                            collectionInfo.getFromTable());
                }
                break;
            case R.id.exam_detail_review_share:
                // The last argument is passed as false to the share dialog, which is attached to
                // this fragment's child manager.
                ShareDialog dialog = ShareDialog.newInstance(
                        getString(R.string.share_title),
                        getString(R.string.share_content),
                        getString(R.string.share_url),
                        AppConfig.THUMB, false
                );
                dialog.show(getChildFragmentManager(), "share");
                break;
            case R.id.exam_detail_show_result:
                // Opens the per-question result popup and hides the score overlay shown at the end
                // of hand-in.
                mResultDialog.showAtLocation(mRoot, Gravity.BOTTOM, 0, 0);
                mResultView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Scores every page, submits the result, builds the result popup and turns the screen into
     * review mode. It depends on the adapter, id map and timer set up by onGetExamDetail, so it
     * must not run before questions have loaded.
     */
    private void handInPaper() {
        // On the time-out path the forced hand-in dialog may still be showing when this runs, so
        // it is closed here.
        if (mForceHandInDialog != null && mForceHandInDialog.isShowing()) {
            mForceHandInDialog.dismiss();
        }
        mCountDownTimer.cancel();
        PaperResult result = new PaperResult();
        result.setPaper_id(mPaper.getPaper_id());
        int count = mAdapter.getCount();
        ArrayList<AnswerResult> answerResults = new ArrayList<>();
        final SparseArray<Integer> resultDialogData = new SparseArray<>();
        int totalScore = 0;
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < count; i++) {
            IPracticeDetailView fragment = (IPracticeDetailView) mAdapter.getItem(i);
            // Choice pages switch to review mode and record 1 for correct, 2 for wrong and 0 for
            // unanswered; these codes feed the result popup.
            if (fragment instanceof PracticeChoiceQuestionFragment) {
                ((PracticeChoiceQuestionFragment) fragment).setReviewMode(true);
                if (fragment.alreadyAnswered()) {
                    if (fragment.correct()) {
                        resultDialogData.append(i, 1);
                    } else {
                        resultDialogData.append(i, 2);
                    }
                } else {
                    resultDialogData.append(i, 0);
                }
            }
            AnswerResult answerResult = new AnswerResult();
            int score = fragment.getScore();
            // Any nonzero score marks the answer as right, and the scores add up to the paper
            // total.
            answerResult.setIs_right(score == 0 ? 0 : 1);
            totalScore += score;
            List<String> answerList = fragment.getAnswerList();
            // Several answers join with "@#&", e.g. ["A", "C"] becomes "A@#&C"; a null or empty
            // list is sent as "".
            if (answerList != null && answerList.size() > 0) {
                String userAnswer = "";
                for (String answer : answerList) {
                    if ("".equals(userAnswer)) {
                        userAnswer = answer;
                    } else {
                        userAnswer = userAnswer + "@#&" + answer;
                    }
                }
                answerResult.setUser_answer(userAnswer);
            } else {
                answerResult.setUser_answer("");
            }
            // The id map was keyed by page index while the pages were built, so index i gives this
            // page's question id.
            answerResult.setPc_id(mQuestionIds.get(i));
            answerResults.add(answerResult);
            // Gson output is turned into a JSONObject and put at index i so the array order
            // follows page order; if parsing fails that slot is skipped and JSONArray fills it
            // with null when a later index is put.
            String json = new Gson().toJson(answerResult);
            try {
                JSONObject object = new JSONObject(json);
                jsonArray.put(i, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        result.setAnswers(jsonArray.toString());
        result.setScore(totalScore);
        // Submission starts before the screen changes; the UI below does not wait for its result.
        mPresenter.handInPaper(result);
        // Built now but shown later by the show-result and review-question buttons; tapping an
        // entry jumps to that page and closes the popup.
        mResultDialog = PopupUtil.showQuestionStatus(
                mContext,
                resultDialogData,
                mRoot.getHeight(), 1, 0,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mViewPager.setCurrentItem(position);
                        mResultDialog.dismiss();
                    }
                }
        );
        // Stays 0 when the paper JSON has no readable "pass_point", which selects the fallback
        // threshold below.
        int passPoint = 0;
        try {
            JSONObject jsonObject = new JSONObject(mPaperData);
            passPoint = jsonObject.getInt("pass_point");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Review mode is set before moving to page 0, so the page change to the first page
        // refreshes the collection icon for it.
        mReviewStatus = true;
        mViewPager.setScrollable(true);
        mReviewQuestion.setText("1/" + count);
        mViewPager.setCurrentItem(0);
        mScore.setText(totalScore + "分");
        // A positive pass_point is the threshold, otherwise 60 is: with pass_point 80 a score of
        // 75 fails, with no pass_point the same 75 passes.
        if (passPoint > 0) {
            if (totalScore >= passPoint) {
                mResultImage.setImageResource(R.drawable.result_pass);
            } else {
                mResultImage.setImageResource(R.drawable.result_fail);

            }
        } else {
            if (totalScore >= 60) {
                mResultImage.setImageResource(R.drawable.result_pass);
            } else {
                mResultImage.setImageResource(R.drawable.result_fail);

            }
        }
        // Shows the elapsed time from the last timer tick, not the full paper time.
        mUseTime.setText(MyTextUtil.millFormat(mUsedTime));
        // Swaps the exam menu for the review menu and shows the score overlay on top of the pager.
        mExamMenuContainer.setVisibility(View.GONE);
        mReviewMenuContainer.setVisibility(View.VISIBLE);
        mResultView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetExamPaperList(List<ExamPaper> data) {

    }

    @Override
    public void onGetExamDetail(List<ExamContent> data, String paperData) {
        if (data != null && data.size() > 0) {
            mPaperData = paperData;
            hideLoading();
            mData = data;
            mSectionEnds = new SparseIntArray();
            ExamContent content = data.get(0);
            // Only the first section's is_back decides whether the pager can be swiped during the
            // exam.
            if (content.getIs_back() == 0) {
                mViewPager.setScrollable(false);
            }
            // The first section's title is set here; onPageSelected sets later titles.
            mQuestionType.setText("一、" + content.getPaper_type());
            List<IPracticeDetailView> fragmentList = new ArrayList<>();
            int singleQuestionCount = 0;
            int multiQuestionCount = 0;
            int typeCount = 0;
            int paperTotalTime = 0;
            mQuestionIds = new SparseArray<>();
            for (ExamContent item : data) {
                // Section times add up and are treated as minutes when the countdown is built
                // below.
                paperTotalTime += item.getPaper_time();
                List<ExerciseBean> questions = item.getQuestions();
                int count = 0;
                for (ExerciseBean exercise : questions) {
                    count++;
                    if (exercise.getType() == 1) {
                        // Every page increments exactly one of the two counters, so their sum
                        // before the increment equals the page's position in fragmentList: two
                        // singles then a multi give keys 0, 1 and 2.
                        mQuestionIds.put(singleQuestionCount + multiQuestionCount, exercise.getFrom_id());
                        singleQuestionCount++;
                        // Single and multiple choice questions are numbered by their own running
                        // counters, not by page position.
                        PracticeChoiceQuestionFragment fragment = PracticeChoiceQuestionFragment
                                .newInstance(exercise,
                                        singleQuestionCount,
                                        PracticeFragment.TYPE_EXAM
                                );
                        fragmentList.add(fragment);
                    } else if (exercise.getType() == 2) {
                        mQuestionIds.put(singleQuestionCount + multiQuestionCount, exercise.getFrom_id());
                        multiQuestionCount++;
                        PracticeChoiceQuestionFragment fragment = PracticeChoiceQuestionFragment
                                .newInstance(exercise,
                                        multiQuestionCount,
                                        PracticeFragment.TYPE_EXAM
                                );
                        fragmentList.add(fragment);
                    } else {
                        // Type 9 and other composite types split into one page per child via
                        // copyData(i), all numbered with count, the exercise's position within its
                        // section, and all counted in singleQuestionCount.
                        if (exercise.getType() == 9) {
                            List<ExerciseBean> childQuestions = exercise.getChildren();
                            int questionCount = childQuestions.size();
                            for (int i = 0; i < questionCount; i++) {
                                mQuestionIds.put(singleQuestionCount + multiQuestionCount
                                        , childQuestions.get(i).getFrom_id());
                                ExerciseBean copyExercise = exercise.copyData(i);
                                singleQuestionCount++;
                                PracticeChoiceQuestionFragment fragment = PracticeChoiceQuestionFragment
                                        .newInstance(copyExercise,
                                                count,
                                                PracticeFragment.TYPE_EXAM
                                        );
                                fragmentList.add(fragment);
                            }
                        } else {
                            List<ExerciseBean> childQuestions = exercise.getChildren();
                            int questionCount = childQuestions.size();
                            for (int i = 0; i < questionCount; i++) {
                                mQuestionIds.put(singleQuestionCount + multiQuestionCount
                                        , childQuestions.get(i).getFrom_id());
                                ExerciseBean copyExercise = exercise.copyData(i);
                                singleQuestionCount++;
                                PracticeChoiceQuestionFragment fragment = PracticeChoiceQuestionFragment
                                        .newInstance(copyExercise,
                                                count,
                                                PracticeFragment.TYPE_EXAM
                                        );
                                fragmentList.add(fragment);
                            }
                        }
                    }
                }
                // Stores the running page total after each section: sections with 5 and 3 pages
                // give {0: 5, 1: 8}.
                mSectionEnds.put(typeCount, singleQuestionCount + multiQuestionCount);
                typeCount++;
            }
            // The adapter is created once for each view (a recreated view brings a new pager).
            // Later loads swap in the new fragment list.
            if (mViewPager.getAdapter() == null) {
                mAdapter = new PracticeAdapter(getChildFragmentManager(), fragmentList);
                mViewPager.setAdapter(mAdapter);
                // Sets the review collection icon for the first question in advance; for types 6
                // and 9 the flag comes from the first child question.
                ExamContent examContent = data.get(0);
                List<ExerciseBean> firstQuestions = examContent.getQuestions();
                if (firstQuestions != null && !firstQuestions.isEmpty()) {
                    ExerciseBean exercise = firstQuestions.get(0);
                    Drawable collectionDrawable = null;
                    int width = DeviceUtil.dpToPx(30);
                    int collected;
                    if (exercise.getType() == 6 || exercise.getType() == 9) {
                        collected = exercise.getChildren().get(0).getCollected();
                    } else {
                        collected = exercise.getCollected();
                    }
                    if (collected == 1) {
                        collectionDrawable =
                                mContext.getResources().getDrawable(R.drawable.collection_focus);
                    } else {
                        collectionDrawable =
                                mContext.getResources().getDrawable(R.drawable.collection_normal);
                    }
                    if (collectionDrawable != null) {
                        collectionDrawable.setBounds(0, 0, width, width);
                        mReviewCollection.setCompoundDrawables(null, collectionDrawable, null, null);
                    }
                } else {
                    // If the first section has no questions the screen shows an error and returns
                    // before the timer starts.
                    showError("试卷不可用!");
                    return;
                }
            } else {
                mAdapter.reset(fragmentList);
            }
            // Copied into a final local so the timer's onTick can compute elapsed time.
            final int examTime = paperTotalTime;
            // Minutes become milliseconds for the initial label: 45 minutes gives 2,700,000 ms.
            String time = MyTextUtil.millFormat(paperTotalTime * 60 * 1000);
            mTime.setText(time);
            // Ticks once per second for the whole paper time.
            mCountDownTimer = new CountDownTimer(paperTotalTime * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed time is total minus remaining: with 45 minutes total and 30 left,
                    // mUsedTime is 900,000 ms.
                    mUsedTime = (int) (examTime * 60 * 1000 - millisUntilFinished);
                    String time = MyTextUtil.millFormat((int) millisUntilFinished);
                    mTime.setText(time);
                }

                @Override
                public void onFinish() {
                    // The dialog's buttons do nothing; handInPaper runs 1500 ms later and closes
                    // the dialog if it is still showing.
                    mForceHandInDialog = PopupUtil.showSingleAlertDialog(
                            mContext,
                            "时间到！将自动为您交卷",
                            "知道了",
                            new PopupUtil.OnDialogClickListener() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    mForceHandInDialog.show();
                    mRoot.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handInPaper();
                        }
                    }, 1500);

                }
            };
            mCountDownTimer.start();
            // Starts the exam on the first page and shows the "1/total" counter. A new pager
            // reports no page change, so the index is set here as well.
            mViewPager.setCurrentItem(0);
            mCurrentFragmentIndex = 0;
            mQuestion.setText("1/" + mAdapter.getCount());

        } else {
            // An empty or null list shows the empty state; its retry repeats the request for the
            // same paper and shows loading again.
            toggleShowEmpty(true, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.getExamContent(mPaper.getPaper_id());
                    showLoading(null);
                }
            });
        }
    }

    @Override
    public void onGetCollectResult(String questionId, String errorMessage, boolean isCollect) {
        IPracticeDetailView fragment = (IPracticeDetailView)
                mAdapter.getItem(mCurrentFragmentIndex);
        CollectionInfo collectionInfo = fragment.getCollectionInfo();
        // Replies are matched by from id because the user may have moved to another page before
        // the reply came back.
        if (TextUtils.equals(questionId, collectionInfo.getFromId())) {
            if (!TextUtils.isEmpty(errorMessage)) {
                showToast(errorMessage);
            } else {
                Drawable collectionDrawable;
                if (isCollect) {
                    collectionDrawable =
                            mContext.getResources().getDrawable(R.drawable.collection_focus);

                } else {
                    collectionDrawable =
                            mContext.getResources().getDrawable(R.drawable.collection_normal);
                }
                if (collectionDrawable != null) {
                    int width = DeviceUtil.dpToPx(30);
                    collectionDrawable.setBounds(0, 0, width, width);
                    mReviewCollection.setCompoundDrawables(null, collectionDrawable, null, null);
                }
                fragment.setCollect(isCollect);
            }
        } else {
            // Errors for other pages are dropped; on success only the first page with that from id
            // is updated, and pages without collection info are skipped.
            if (TextUtils.isEmpty(errorMessage)) {
                int count = mAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    if (i == mCurrentFragmentIndex) {
                        continue;
                    }
                    IPracticeDetailView otherFragment = (IPracticeDetailView)
                            mAdapter.getItem(i);
                    CollectionInfo otherInfo = otherFragment.getCollectionInfo();
                    if (otherInfo == null) {
                        continue;
                    }
                    if (TextUtils.equals(questionId, otherInfo.getFromId())) {
                        otherFragment.setCollect(isCollect);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pauses media on the page being left, since mCurrentFragmentIndex still holds the old
        // index here. Leaving index 0 pauses for any new page. Every page is created as a
        // PracticeChoiceQuestionFragment, so the cast holds.
        if (mCurrentFragmentIndex != 0 || position != 0) {
            PracticeChoiceQuestionFragment fragment =
                    (PracticeChoiceQuestionFragment) mAdapter.getItem(mCurrentFragmentIndex);
            fragment.pauseMedia();
        }
        int typeNumber = 0;
        // Finds the first section whose end is above the position: with ends {0: 5, 1: 8},
        // position 6 is past 5 but below 8, giving section 1. The keys are 0 to n-1, so get(i)
        // reads section i; if no end is above the position, section 0 is used.
        for (int i = 0, size = mSectionEnds.size(); i < size; i++) {
            int key = mSectionEnds.get(i);
            if (position < key) {
                typeNumber = i;
                break;
            }
        }
        String questionType = mData.get(typeNumber).getPaper_type();
        mQuestionType.setText(MyTextUtil.formatNumber(typeNumber + 1) + "、" + questionType);
        // The same "n/total" text goes to both the exam menu and the review menu counters.
        String questionCount = (position + 1) + "/" + mAdapter.getCount();
        mQuestion.setText(questionCount);
        mReviewQuestion.setText(questionCount);
        mCurrentFragmentIndex = position;
        // Only after hand-in does the review collection icon follow each page's collected state.
        if (mReviewStatus) {
            IPracticeDetailView fragment =
                    (IPracticeDetailView) mAdapter.getItem(position);
            int width = DeviceUtil.dpToPx(30);
            if (fragment.collect()) {
                Drawable collectionDrawable =
                        mContext.getResources().getDrawable(R.drawable.collection_focus);
                if (collectionDrawable != null) {
                    collectionDrawable.setBounds(0, 0, width, width);
                    mReviewCollection.setCompoundDrawables(null, collectionDrawable, null, null);
                }
            } else {
                Drawable collectionDrawable =
                        mContext.getResources().getDrawable(R.drawable.collection_normal);
                if (collectionDrawable != null) {
                    collectionDrawable.setBounds(0, 0, width, width);
                    mReviewCollection.setCompoundDrawables(null, collectionDrawable, null, null);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
