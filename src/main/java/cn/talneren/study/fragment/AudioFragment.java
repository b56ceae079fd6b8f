/*
 * Audio player controls for a course page. The fragment takes a playback controller from its host
 * CourseDetailActivity and listens for MusicService status broadcasts through a MusicReceiver it
 * registers on attach. Each broadcast stores the new status and either shows the error dialog or
 * updates the time labels and the seek bar. Taps on play, fast forward and fast backward send
 * commands to the controller, chosen by the last broadcast status. The seek bar works in percent
 * of the track, and on destroy playback stops and the receiver is unregistered.
 */
package cn.talneren.study.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.receiver.MusicReceiver;
import cn.talneren.study.service.MusicService;
import cn.talneren.study.util.MyTextUtil;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.view.common.BaseFragment;
import cn.talneren.study.view.course.CourseDetailActivity;

public class AudioFragment extends BaseFragment implements MusicReceiver.OnReceiveListener, View
        .OnClickListener, SeekBar.OnSeekBarChangeListener {

    private String mUrl;

    private MusicService.MusicController mMusicController;
    private MusicReceiver mReceiver;
    // Player status: 1 = error, 2 = playing, 3 = paused, 4 = idle
    private int mStatus = MusicService.STATUS_IDLE;

    private TextView mCurrent;
    private TextView mDuration;
    private ImageView mPlay;
    private SeekBar mProgress;

    private AlertDialog mErrorDialog;

    public AudioFragment() {}

    /**
     * The URL is kept in the arguments under "url" and read back in onCreate, so it survives
     * fragment re-creation.
     */
    public static AudioFragment newInstance(String url) {
        AudioFragment fragment = new AudioFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the controller from the host and starts listening for ACTION_MUSIC broadcasts. Later
     * methods call the controller without a null check, so a host that supplies none is rejected
     * here with an exception.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mContext instanceof CourseDetailActivity) {
            mMusicController = ((CourseDetailActivity) mContext).getMusicController();
        }
        mReceiver = new MusicReceiver(this);
        mContext.registerReceiver(mReceiver, new IntentFilter(MusicService.ACTION_MUSIC));
        if (mMusicController == null) {
            throw new NullPointerException("检查Activity是否绑定了MusicService");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString("url");
        // Confirming the error dialog finishes the host activity; its cancel callback does
        // nothing.
        mErrorDialog = PopupUtil.showSingleAlertDialog(mContext, "无法播放!", "知道了", new PopupUtil
                .OnDialogClickListener() {
            @Override
            public void onConfirm() {
                ((BaseActivity)mContext).finish();
            }

            @Override
            public void onCancel() {

            }
        });
        // A touch outside the dialog does not dismiss it.
        mErrorDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Keeps the labels, play button and seek bar in fields for onReceive and onClick; the two seek
     * buttons are only wired to onClick, so they stay local.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        mCurrent = (TextView) view.findViewById(R.id.audio_current);
        mDuration = (TextView) view.findViewById(R.id.audio_duration);
        mPlay = (ImageView) view.findViewById(R.id.audio_play);
        ImageView fastForward = (ImageView) view.findViewById(R.id.audio_fast_forward);
        ImageView fastBackward = (ImageView) view.findViewById(R.id.audio_fast_backward);
        mProgress = (SeekBar) view.findViewById(R.id.audio_progress);

        mPlay.setOnClickListener(this);
        fastForward.setOnClickListener(this);
        fastBackward.setOnClickListener(this);
        mProgress.setOnSeekBarChangeListener(this);

        return view;
    }

    /**
     * Stops playback before unregistering the receiver set up in onAttach, so leaving the page
     * does not leave audio running.
     */
    @Override
    public void onDestroy() {
        mMusicController.stop();
        mContext.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_audio;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Called by MusicReceiver for each service broadcast; missing extras read as 0.
     */
    @Override
    public void onReceive(Intent intent) {
        mStatus = intent.getIntExtra(MusicService.STATUS_KEY, 0);
        int duration = intent.getIntExtra(MusicService.DURATION_KEY, 0);
        int buffered = intent.getIntExtra(MusicService.BUFFERED_KEY, 0);
        int position = intent.getIntExtra(MusicService.POSITION_KEY, 0);
        if (mStatus == MusicService.STATUS_ERROR) {
            mErrorDialog.show();
        } else {
            mCurrent.setText(MyTextUtil.millFormat(position));
            mDuration.setText(MyTextUtil.millFormat(duration));
            mProgress.setSecondaryProgress(buffered);
            // Percent of the track played: position 30000 ms of duration 120000 ms gives 0.25 *
            // 100 = 25; the double cast keeps integer division from truncating to 0 first.
            int progress = (int) ((double) position / duration * 100);
            mProgress.setProgress(progress);
        }

    }

    /**
     * The play button follows the last broadcast status: idle starts the URL, playing pauses,
     * paused resumes. The icon is switched at once rather than on the next broadcast, and any
     * other status leaves the tap unhandled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_play:
                if (mStatus == MusicService.STATUS_IDLE) {
                    mMusicController.play(mUrl);
                    mPlay.setImageResource(R.drawable.player_pause);
                } else if (mStatus == MusicService.STATUS_PLAYING) {

                    mPlay.setImageResource(R.drawable.player_play);
                    mMusicController.pause();
                } else if (mStatus == MusicService.STATUS_PAUSE) {
                    mPlay.setImageResource(R.drawable.player_pause);
                    mMusicController.replay();
                }

                break;
            // Seeking works only while playing: ten seconds ahead, clamped to the track end, so
            // position 115000 with duration 120000 becomes 125000 and then 120000.
            case R.id.audio_fast_forward:
                if (mStatus == MusicService.STATUS_PLAYING) {
                    int position = mMusicController.getCurrentPosition();
                    int duration = mMusicController.getDuration();
                    position += 10000;
                    position = position > duration ? duration : position;
                    mMusicController.seekTo(position);
                }

                break;
            case R.id.audio_fast_backward:
                if (mStatus == MusicService.STATUS_PLAYING) {
                    int position = mMusicController.getCurrentPosition();
                    // Ten seconds back, clamped at zero: 4000 becomes -6000 and then 0.
                    position -= 10000;
                    position = position < 0 ? 0 : position;
                    mMusicController.seekTo(position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only user drags seek, because setProgress in onReceive also fires this callback with
     * fromUser false. Seeking there would jump playback at every update. The percent maps back to
     * milliseconds: duration 200000 at progress 40 gives 2000 * 40 = 80000.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int duration = mMusicController.getDuration();
            int curTime = (int) (duration / 100f * progress);
            mMusicController.seekTo(curTime);
        }
    }

    /**
     * Both touch callbacks are empty, because seeking already happens in onProgressChanged at
     * every user move.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
