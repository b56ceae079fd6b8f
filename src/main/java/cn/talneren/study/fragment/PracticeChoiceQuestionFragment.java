/*
 * Shows one choice question inside one of four host activities, records the learner's picks, posts
 * answers and reports whether the question was answered, is correct and what it scores. onCreate
 * reads the arguments and picks a media type from the media URL. onCreateView then renders the
 * title HTML into WebViews, fills a ChoiceQuestionAdapter with the options, and sets up either a
 * video frame or audio controls. For composite questions (types 6 and 9), nearly every method acts
 * on the child at getChildIndex() rather than the parent. Audio goes through a MusicController
 * taken from the host, and its state comes back as broadcasts to onReceive, so the host must bind
 * that controller before this fragment attaches.
 */
package cn.talneren.study.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.ChoiceQuestionAdapter;
import cn.talneren.study.bean.CollectionInfo;
import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.ExerciseContent;
import cn.talneren.study.bean.MediaUrlsBean;
import cn.talneren.study.receiver.MusicReceiver;
import cn.talneren.study.service.MusicService;
import cn.talneren.study.util.MyTextUtil;
import cn.talneren.study.view.common.BaseFragment;
import cn.talneren.study.view.course.CourseDetailActivity;
import cn.talneren.study.view.home.ExamDetailActivity;
import cn.talneren.study.view.home.FavoriteDetailActivity;
import cn.talneren.study.view.home.PracticeActivity;
import cn.talneren.study.widget.popup.QuestionsPromptDialog;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PracticeChoiceQuestionFragment extends BaseFragment implements AdapterView.OnItemClickListener, IPracticeDetailView, View.OnClickListener, MusicReceiver.OnReceiveListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Question as passed in through the arguments; for composites it holds the children list and
     * the index of the child this page shows.
     */
    private ExerciseBean mData;
    private View mAnswerContainer;
    /**
     * Number printed in front of the question title by toHtml.
     */
    private int mIndex;
    private ChoiceQuestionAdapter mAdapter;
    /**
     * Whether the answer explanation container is currently shown; it is saved and restored with
     * the adapter state and toggled by showAnswer.
     */
    private boolean mShowAnswer;
    /**
     * Options picked, as read from the adapter when state is saved and given back to the adapter
     * when it is restored.
     */
    private ArrayList<String> mSelectedOption;

    //播放相关
    private int mSaveStatus = -1;
    private VideoRootFrame mVideo;
    // media type: 2 = audio, 3 = video
    private int mMediaType = 1;
    private ImageView mPlay;
    private TextView mCurrent;
    private TextView mDuration;
    private SeekBar mProgress;
    // player status: 1 = error, 2 = playing, 3 = paused, 4 = stopped
    private int mStatus = MusicService.STATUS_IDLE;
    /**
     * Shared audio controller owned by the host activity; onAttach fails if the host has none yet.
     */
    private MusicService.MusicController mMusicController;
    private MusicReceiver mReceiver;
    /**
     * Keeps an audio error from toasting again on every error broadcast.
     */
    private boolean mErrorShown;
    /**
     * Source flow of the question, compared against PracticeFragment.TYPE_EXAM and TYPE_WRONG to
     * decide answer display and whether the confirm button is toggled.
     */
    private int mFrom;
    /**
     * When true, item clicks are ignored and the adapter is told the choice is complete.
     */
    private boolean mReviewMode;
    private TextView mQuestionPrompt;
    /**
     * Hint text shown by the prompt dialog; for composites it is replaced by the child's hints in
     * onCreateView.
     */
    private String questionHints;

    /**
     * If the adapter is not built yet, the change still takes effect because onResume calls
     * chooseComplete whenever review mode is on.
     */
    public void setReviewMode(boolean reviewMode) {
        mReviewMode = reviewMode;
        if (reviewMode && mAdapter != null) {
            mAdapter.chooseComplete();
        }
    }

    /**
     * The argument keys "data", "index" and "from" must match those read back in onCreate.
     */
    public static PracticeChoiceQuestionFragment newInstance(ExerciseBean data, int index, int from) {

        PracticeChoiceQuestionFragment f = new PracticeChoiceQuestionFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        args.putInt("index", index);
        args.putInt("from", from);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is found through mContext rather than the activity parameter, so mContext must
        // already be set by the base class's onAttach.
        if (mContext instanceof PracticeActivity) {
            mMusicController = ((PracticeActivity) mContext).getMusicController();
        } else if (mContext instanceof CourseDetailActivity) {
            mMusicController = ((CourseDetailActivity) mContext).getMusicController();
        } else if (mContext instanceof ExamDetailActivity) {
            mMusicController = ((ExamDetailActivity) mContext).getMusicController();
        } else if (mContext instanceof FavoriteDetailActivity) {
            mMusicController = ((FavoriteDetailActivity) mContext).getMusicController();
        }
        // Any host other than the four listed, or one whose controller is still null, stops here
        // with an exception.
        if (mMusicController == null)
            throw new NullPointerException("检查Activity绑定服务是否有问题,绑定要在Fragment添加之前否则还是null");

        // Each instance registers its own receiver for every music broadcast; onDestroy
        // unregisters it.
        mReceiver = new MusicReceiver(this);
        mContext.registerReceiver(mReceiver, new IntentFilter(MusicService.ACTION_MUSIC));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = getArguments().getParcelable("data");
        mIndex = getArguments().getInt("index");
        mFrom = getArguments().getInt("from");
        // getJson_content() is dereferenced without a null check, so every question must carry
        // content.
        ExerciseContent content = mData.getJson_content();
        MediaUrlsBean mediaUrls = content.getMediaUrls();
        if (mediaUrls != null) {
            String url = mediaUrls.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // The ".mp3" test runs first, so a URL containing both extensions counts as audio.
                // A URL with neither, or an empty URL, keeps mMediaType at 1 and no player is set
                // up.
                if (url.contains(".mp3")) {
                    mMediaType = 2;
                } else if (url.contains(".mp4")) {
                    mMediaType = 3;
                }
            }
        }

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_practice_choice;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds both players and the confirm button; the code below only
        // changes the visibility of the parts this question needs.
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        Button multipleConfirm = (Button) view.findViewById(R.id.practice_multiple_confirm);
        mAnswerContainer = view.findViewById(R.id.practice_choice_question_answer_container);
        TextView answer = (TextView) view.findViewById(R.id.practice_choice_question_answer);
        WebView question = (WebView) view.findViewById(R.id.practice_choice_question_question);
        WebView subQuestion = (WebView) view.findViewById(R.id.practice_choice_question_sub_question);
        ListView options = (ListView) view.findViewById(R.id.practice_choice_question_option);
        mQuestionPrompt = (TextView) view.findViewById(R.id.tv_question_prompt);
        mQuestionPrompt.setOnClickListener(this);
        questionHints = mData.getQuestion_hints();
        // A literal "null" string is treated the same as no hints, so the prompt stays hidden.
        if (!TextUtils.isEmpty(questionHints) && !TextUtils.equals("null", questionHints)) {
            mQuestionPrompt.setVisibility(View.VISIBLE);
        } else {
            mQuestionPrompt.setVisibility(View.GONE);
        }
        // This local holds the question type, and mMediaType the media type. Checks on
        // mMediaType pick the player, and checks on type pick the question layout.
        int type = mData.getType();
        // Only one player is prepared: the video frame for type 3 or the audio controls for type
        // 2.
        if (mMediaType == 3) {
            mVideo = (VideoRootFrame) view.findViewById(R.id.practice_video);
            mVideo.setVisibility(View.VISIBLE);
            ArrayList<VideoInfo> infos = new ArrayList<VideoInfo>();
            VideoInfo info = new VideoInfo();
            info.description = "标清";
            info.type = VideoInfo.VideoType.MP4;
            info.url = mData.getJson_content().getMediaUrls().getUrl();
            infos.add(info);
            // Calling play and then pause loads the single MP4 source without letting it keep
            // playing.
            mVideo.play(infos);
            mVideo.pause();

        } else if (mMediaType == 2) {
            view.findViewById(R.id.practice_audio_container).setVisibility(View.VISIBLE);
            mCurrent = (TextView) view.findViewById(R.id.audio_current);
            mDuration = (TextView) view.findViewById(R.id.audio_duration);
            mPlay = (ImageView) view.findViewById(R.id.audio_play);
            ImageView fastForward = (ImageView) view.findViewById(R.id.audio_fast_forward);
            ImageView fastBackward = (ImageView) view.findViewById(R.id.audio_fast_backward);
            mProgress = (SeekBar) view.findViewById(R.id.audio_progress);
            // The play, fast forward and fast backward buttons all route to onClick, and the seek
            // bar to the empty SeekBar callbacks.
            mPlay.setOnClickListener(this);
            fastForward.setOnClickListener(this);
            fastBackward.setOnClickListener(this);
            mProgress.setOnSeekBarChangeListener(this);
        }

        multipleConfirm.setOnClickListener(this);
        // For composites the main WebView shows the parent title with the type label, and the
        // second WebView shows the child's titleTextPad prefixed with its sub-question number.
        if (type == 9
                || type == 6) {
            //复合题目
            int childIndex = mData.getChildIndex();
            ExerciseBean child = mData.getChildren().get(childIndex);
            // The child's hints replace the parent's, so the prompt shows and opens the child's
            // hints.
            questionHints = child.getQuestion_hints();
            if (!TextUtils.isEmpty(questionHints) && !TextUtils.equals("null", questionHints)) {
                mQuestionPrompt.setVisibility(View.VISIBLE);
            } else {
                mQuestionPrompt.setVisibility(View.GONE);
            }
            ExerciseContent json_content = child.getJson_content();
            loadHtml(question, toHtml(mData.getJson_content().getTitleText(), type, -1));
            loadHtml(subQuestion, toHtml(json_content.getTitleTextPad(), type, childIndex));
            mAdapter = new ChoiceQuestionAdapter(json_content, child.getType());
            subQuestion.setVisibility(View.VISIBLE);
            if (mFrom != PracticeFragment.TYPE_EXAM) {
                // A child's type may be negative, so its absolute value is compared; a child of
                // type 2 or −2 gets the multiple-choice confirm button.
                int childType = Math.abs(child.getType());
                if (childType == 2) {
                    multipleConfirm.setVisibility(View.VISIBLE);
                } else {
                    multipleConfirm.setVisibility(View.GONE);
                }
            }
        } else {
            //简单题目
            ExerciseContent json_content = mData.getJson_content();
            String titleText = json_content.getTitleText();
            loadHtml(question, toHtml(titleText, type, -1));
            // The tip is rendered as HTML into the answer text only for simple questions; "null"
            // in any letter case counts as empty.
            if (!TextUtils.isEmpty(mData.getTip()) && !"null".equalsIgnoreCase(mData.getTip())) {
                answer.setText(Html.fromHtml(mData.getTip()));
            } else {
                answer.setText("");
            }
            mAdapter = new ChoiceQuestionAdapter(json_content, type);
            if (mFrom != PracticeFragment.TYPE_EXAM) {
                if (type == 2) {
                    multipleConfirm.setVisibility(View.VISIBLE);
                } else {
                    multipleConfirm.setVisibility(View.GONE);
                }
            }
        }

        // In exam mode the confirm button keeps its layout visibility because the branches above
        // skip it.
        if (mFrom == PracticeFragment.TYPE_EXAM) {
            mAdapter.setIsExam(true);
        }
        // Wrong-answer mode opens already answered: the stored answer is selected, the explanation
        // is shown and review mode blocks further picks.
        if (mFrom == PracticeFragment.TYPE_WRONG) {
            mAdapter.setShowAnswer(true);
            mReviewMode = true;
            String user_answer;
            if (type == 9
                    || type == 6) {
                //复合题目
                user_answer = mData.getChildren().get(mData.getChildIndex()).getUser_answer();
            } else {
                user_answer = mData.getUser_answer();
            }
            // A stored answer "A,C" becomes the selection [A, C]; user_answer must not be null
            // here.
            String[] strings = user_answer.split(",");
            ArrayList<String> list = new ArrayList<String>();
            Collections.addAll(list, strings);
            mAdapter.setSelected(list);
            mAnswerContainer.setVisibility(View.VISIBLE);
            mShowAnswer = true;
        }

        options.setAdapter(mAdapter);
        options.setOnItemClickListener(this);

        // Restoring after recreation overrides the initial state chosen above with the saved
        // selection and answer visibility.
        if (savedInstanceState != null) {

            mShowAnswer = savedInstanceState.getBoolean("showAnswer");
            mSelectedOption = savedInstanceState.getStringArrayList("selectedOption");
            if (mSelectedOption != null) {
                mAdapter.resume(mShowAnswer, mSelectedOption);
                // In exam mode the explanation visibility is only restored when review mode is on.
                if (mFrom != PracticeFragment.TYPE_EXAM || mReviewMode)
                    mAnswerContainer.setVisibility(mShowAnswer ? View.VISIBLE : View.GONE);
            }
            if (mMediaType == 3) {
                int currentTime = savedInstanceState.getInt("currentTime", 0);
                mVideo.seekTo(currentTime);
            } else if (mMediaType == 2) {
                int currentTime = savedInstanceState.getInt("currentPosition", 0);
                // Audio restarts only when this instance's mSaveStatus, which only pauseMedia
                // sets, equals STATUS_PLAYING and the saved position is past zero.
                if (currentTime > 0 && mSaveStatus == MusicService.STATUS_PLAYING) {
                    // play must come before seekTo so the seek applies to the newly started track.
                    mMusicController.play(mData.getJson_content().getMediaUrls().getUrl());
                    mMusicController.seekTo(currentTime);
                }
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume so the adapter stays locked while reviewing.
        if (mReviewMode && mAdapter != null) {
            mAdapter.chooseComplete();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Resetting mErrorShown lets the next playback error show its toast again. Audio is stopped, not
     * paused, and its status is kept for restoring later.
     */
    public void pauseMedia() {
        mErrorShown = false;
        if (mMediaType == 3) {
            if (mVideo != null) {
                mVideo.pause();
            }
        } else if (mMediaType == 2) {
            mSaveStatus = mStatus;
            mMusicController.stop();
        }
    }

    /**
     * The page goes to the WebView in base64, so that a '#' or '%' in it stays text.
     */
    private static void loadHtml(WebView view, String html) {
        view.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
    }

    /**
     * The type parameter is the question type, while mMediaType is the media type. For example,
     * mIndex 3 with type 1 and text "X" gives "3(<font color=\"#448AFF\">单选题</font>)X". A child
     * question with childIndex 1 gives "第2问:X" with no index prefix.
     */
    private String toHtml(final String text, int type, final int childIndex) {
        String html = text;
        // The audio label is appended after the text, before any type prefix is added.
        if (mMediaType == 2) {
            html += "音频";
        }
        // Types 1 and 2 get their label whatever childIndex is; other types with childIndex −1 and
        // a type other than 6 or 9 are returned unchanged.
        if (type == 1) {
            html = mIndex + "(<font color=\"#448AFF\">单选题</font>)" + html;
        } else if (type == 2) {
            html = mIndex + "(<font color=\"#448AFF\">多选题</font>)" + html;
        } else {
            if (childIndex == -1) {
                //题干
                if (type == 6) {
                    html = mIndex + "(<font color=\"#448AFF\">公共题干题</font>)" + html;
                } else if (type == 9) {
                    html = mIndex + "(<font color=\"#448AFF\">案例分析题</font>)" + html;
                }
            } else {
                //子题
                html = "第" + (childIndex + 1) + "问:" + html;
            }
        }


        return html;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onAttach; the video player's resources are freed as well.
        mContext.unregisterReceiver(mReceiver);
        if (mVideo != null) {
            mVideo.release();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter holds the live selection, so it is read here rather than relying on the
        // fields; mAdapter must already have been built by onCreateView.
        mSelectedOption = mAdapter.getSelected();
        mShowAnswer = mAdapter.isShowAnswer();
        outState.putBoolean("showAnswer", mShowAnswer);
        outState.putStringArrayList("selectedOption", mSelectedOption);
        // The keys "currentTime" for video and "currentPosition" for audio must match the ones
        // read back in onCreateView.
        if (mMediaType == 3) {
            if (mVideo != null) {
                int currentTime = mVideo.getCurrentTime();
                LogUtils.d("saveState:  currentTime=" + currentTime);
                outState.putInt("currentTime", currentTime);
            }
        } else if (mMediaType == 2) {
            int currentPosition = mMusicController.getCurrentPosition();
            outState.putInt("currentPosition", currentPosition);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mReviewMode) {
            return;
        }
        // The local holds the question type. For composites it is replaced by the child's
        // type, and a negative child type marks the child: its sign is dropped and the child's
        // exercise id is posted. A positive child type posts the parent's id.
        int type = mData.getType();
        // The adapter records the click first so that getSelected below already includes this
        // pick.
        mAdapter.onClick(position);
        boolean isChild = false;
        if (type == 9
                || type == 6) {
            //复合题目
            type = mData.getChildren().get(mData.getChildIndex()).getType();
            if (type < 0) {
                type = -type;
                isChild = true;
            }
        }
        // Only single-choice answers are posted on click; multiple choice waits for the confirm
        // button. In exam mode the answer is still posted but the explanation stays hidden.
        if (type == 1) {
            if (mFrom != PracticeFragment.TYPE_EXAM) {
                mAnswerContainer.setVisibility(View.VISIBLE);
                mShowAnswer = true;
            }
            String exerciseId;
            if (isChild) {
                exerciseId = mData.getChildren().get(mData.getChildIndex()).getExercise_id();
            } else {
                exerciseId = mData.getExercise_id();
            }
            // After a single-choice click the selection holds the picked option, so the first
            // element is the answer.
            String answer = mAdapter.getSelected().get(0);
            // Only the practice and course hosts receive answers; in exam and favorite hosts the
            // pick stays in the adapter only.
            if (mContext instanceof PracticeActivity) {
                ((PracticeActivity) mContext).postAnswer(exerciseId, answer);
            } else if (mContext instanceof CourseDetailActivity) {
                ((CourseDetailActivity) mContext).postAnswer(exerciseId, answer);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_question_prompt:
                // The dialog shows questionHints, which for composites is the child's text set in
                // onCreateView.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                QuestionsPromptDialog prompt = QuestionsPromptDialog.newInstance(questionHints);
                prompt.show(fm, "question");
                break;
            case R.id.audio_play:
                // The play button cycles idle → play the URL, playing → pause, paused → replay.
                // Any other status, such as error or stopped, leaves the button unchanged. The
                // icon changes at once, while mStatus itself only changes when the next broadcast
                // arrives.
                if (mStatus == MusicService.STATUS_IDLE) {
                    mMusicController.play(mData.getJson_content().getMediaUrls().getUrl());
                    mPlay.setImageResource(R.drawable.player_pause);
                } else if (mStatus == MusicService.STATUS_PLAYING) {
                    mPlay.setImageResource(R.drawable.player_play);
                    mMusicController.pause();
                } else if (mStatus == MusicService.STATUS_PAUSE) {
                    mPlay.setImageResource(R.drawable.player_pause);
                    mMusicController.replay();
                }
                break;
            case R.id.audio_fast_forward:
                // Seeks only while playing, jumping 10000 ms and clamping to the end; for example,
                // position 55000 with duration 60000 gives 65000, which is cut to 60000.
                if (mStatus == MusicService.STATUS_PLAYING) {
                    int position = mMusicController.getCurrentPosition();
                    int duration = mMusicController.getDuration();
                    position += 10000;
                    if (position > duration) {
                        position = duration;
                    }
                    mMusicController.seekTo(position);
                }
                break;
            case R.id.audio_fast_backward:
                // Going back 10000 ms from 4000 gives −6000, which is clamped to 0.
                if (mStatus == MusicService.STATUS_PLAYING) {
                    int position = mMusicController.getCurrentPosition();
                    position -= 10000;
                    if (position < 0) {
                        position = 0;
                    }
                    mMusicController.seekTo(position);
                }
                break;
            case R.id.practice_multiple_confirm:
                // Confirm only does something before the answer is shown; chooseComplete reports
                // whether at least one option was picked.
                if (!mAdapter.isShowAnswer()) {
                    boolean chosen = mAdapter.chooseComplete();
                    if (chosen) {
                        mAnswerContainer.setVisibility(View.VISIBLE);
                        mShowAnswer = true;
                        String answer = "";
                        // Picks are joined with "@#&", so [A, C] is sent as "A@#&C".
                        for (String s : mAdapter.getSelected()) {
                            if (TextUtils.isEmpty(answer)) {
                                answer = s;
                            } else {
                                answer += "@#&" + s;
                            }
                        }
                        String exerciseId = mData.getExercise_id();
                        // Unlike onItemClick, a composite always posts the child's exercise id
                        // here, whatever the sign of its type.
                        if (mData.getType() == 9
                                || mData.getType() == 6) {
                            //复合题目
                            exerciseId = mData.getChildren().get(mData.getChildIndex()).getExercise_id();
                        }
                        if (mContext instanceof PracticeActivity) {
                            ((PracticeActivity) mContext).postAnswer(exerciseId, answer);
                        } else if (mContext instanceof CourseDetailActivity) {
                            ((CourseDetailActivity) mContext).postAnswer(exerciseId, answer);
                        }
                    } else {
                        showToast("请至少选择一个答案!");
                    }
                }
                break;
        }

    }


    @Override
    public boolean alreadyAnswered() {
        // Stays false until onCreateView has built the adapter.
        boolean result = false;
        if (mAdapter != null) {
            if (mFrom != PracticeFragment.TYPE_EXAM) {
                result = mAdapter.isShowAnswer();
            } else {
                //考试模式下,只要答下就行,所以显示answer等价于答题
                if (mAdapter.getSelected().size() > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void showAnswer() {
        // Flips the explanation: if it is hidden, it is shown and mShowAnswer becomes true, and
        // the reverse.
        mAnswerContainer.setVisibility(mShowAnswer ? View.GONE : View.VISIBLE);
        mShowAnswer = !mShowAnswer;
    }

    @Override
    public int getType() {
        // Only type 1 maps to TYPE_SINGLE; every other type, including composites 6 and 9, maps to
        // TYPE_MULTIPLE whatever the child's type is.
        return mData.getType() == 1
                ? TYPE_SINGLE
                : TYPE_MULTIPLE;
    }

    @Override
    public boolean correct() {
        // Calling this before the question is answered throws, so callers must check
        // alreadyAnswered first.
        if (alreadyAnswered()) {
            ExerciseContent content;
            if (mData.getType() == 9
                    || mData.getType() == 6) {
                //复合题目
                content = mData.getChildren().get(mData.getChildIndex()).getJson_content();
            } else {
                content = mData.getJson_content();
            }
            // The current selection is checked against the content of the shown child, or against
            // the question itself for simple questions.
            return content.containsAnswer(mAdapter.getSelected());
        }
        throw new IllegalStateException("这道题还没做!先调用alreadyAnswered()");
    }

    @Override
    public String getExamCategoryId() {
        String id;
        // Composites report the shown child's category.
        if (mData.getType() == 6
                || mData.getType() == 9) {
            id = mData.getChildren().get(mData.getChildIndex()).getExam_category_id();
        } else {
            id = mData.getExam_category_id();
        }
        return id;
    }

    @Override
    public int getScore() {
        int score = 0;
        // The && order matters: correct() throws when the question is unanswered, so
        // alreadyAnswered must be checked before it.
        if (mData != null && alreadyAnswered() && correct()) {
            if (mData.getType() == 9
                    || mData.getType() == 6) {
                //复合题目
                ExerciseBean bean = mData.getChildren().get(mData.getChildIndex());
                // The score comes from the child for composites, otherwise from the question
                // itself.
                score = bean.getQuestion_score();
            } else {
                score = mData.getQuestion_score();
            }
        }
        return score;
    }

    @Override
    public List<String> getAnswerList() {
        // Returns null before onCreateView builds the adapter.
        if (mAdapter != null) {
            return mAdapter.getSelected();
        }
        return null;
    }

    @Override
    public void onReceive(Intent intent) {
        // A missing extra reads as status 0. Status 1 toasts once until pauseMedia clears mErrorShown.
        mStatus = intent.getIntExtra(MusicService.STATUS_KEY, 0);
        // Every attached instance receives every broadcast, so mStatus in each fragment follows
        // whichever audio the shared service last reported.
        int duration = intent.getIntExtra(MusicService.DURATION_KEY, 0);
        int buffered = intent.getIntExtra(MusicService.BUFFERED_KEY, 0);
        int position = intent.getIntExtra(MusicService.POSITION_KEY, 0);
        if (mStatus == MusicService.STATUS_ERROR) {
            if (!mErrorShown) {
                mErrorShown = true;
                showToast("无法播放！");
            }
        } else {
            // These views exist only for audio questions; other fragments just update mStatus and
            // may still show the error toast.
            if (mCurrent != null && mDuration != null && mProgress != null) {
                mCurrent.setText(MyTextUtil.millFormat(position));
                mDuration.setText(MyTextUtil.millFormat(duration));
                mProgress.setSecondaryProgress(buffered);
                // Converts milliseconds to a percent of the bar: 30000 of 120000 gives 25. With
                // duration 0 the double division yields NaN or infinity, which the int cast turns
                // into 0 or Integer.MAX_VALUE.
                position = (int) (position * 1.0 / duration * 100);
                mProgress.setProgress(position);
            }
        }
    }

    /**
     * Dragging the bar does not seek; audio position changes only come from the fast forward and
     * fast backward buttons.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public String getQuestionId() {
        // Unlike the other id getters, this returns the parent's origin id even for composites.
        return mData.getQuestion_origin_id();
    }

    @Override
    public boolean collect() {
        // Only the value 1 counts as collected; anything else, or no data, returns false.
        if (mData != null) {
            if (mData.getType() == 9
                    || mData.getType() == 6) {
                //复合题目
                return mData.getChildren().get(mData.getChildIndex()).getCollected() == 1;
            }
            return mData.getCollected() == 1;
        }
        return false;
    }

    @Override
    public void setCollect(boolean flag) {
        // Writes to the same bean that collect() reads, the child for composites, so the two stay
        // consistent.
        int collect = flag ? 1 : 0;
        if (mData.getType() == 9
                || mData.getType() == 6) {
            //复合题目
            mData.getChildren().get(mData.getChildIndex()).setCollected(collect);
        } else {
            mData.setCollected(collect);
        }
    }

    @Override
    public String getExamQuestionId() {
        String id;
        // Gives the same id that the confirm button posts for composites and for simple questions.
        if (mData.getType() == 9
                || mData.getType() == 6) {
            //复合题目
            ExerciseBean bean = mData.getChildren().get(mData.getChildIndex());
            id = bean.getExercise_id();
        } else {
            id = mData.getExercise_id();
        }
        return id;
    }

    @Override
    public CollectionInfo getCollectionInfo() {
        CollectionInfo info = null;
        // Returns null when there is no question; otherwise the fields come from the shown child
        // for composites, or from the question itself.
        if (mData != null) {
            ExerciseBean bean;
            if (mData.getType() == 9
                    || mData.getType() == 6) {
                //复合题目
                bean = mData.getChildren().get(mData.getChildIndex());
            } else {
                bean = mData;
            }

            info = new CollectionInfo(
                    bean.getExercise_id(),
                    bean.getSchool_id(),
                    bean.getSchool_name(),
                    bean.getQuestion_id(),
                    bean.getFrom_id(),
                    bean.getFrom_table(),
                    bean.getExam_category_id()
            );
        }

        return info;
    }
}
