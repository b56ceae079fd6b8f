/*
 * Plays one audio source at a time through a single MediaPlayer, driven by clients bound to the
 * MusicController binder, and publishes playback progress by broadcast. The controller methods set
 * mStatus as they play, pause or stop. A repeating task on a static Handler reads mStatus and the
 * player every 500 ms and broadcasts them. onBufferingUpdate feeds the buffered percent into the
 * same broadcast. onDestroy must stop that task before it releases the player.
 */
package cn.talneren.study.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.lidroid.xutils.util.LogUtils;

/**
 * 播放音乐的Service
 *
 */
public class MusicService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

    /**
     * Receivers register for this action and read the extras under the four keys below.
     */
    public static final String ACTION_MUSIC = "cn.talneren.study.ACTION_MUSIC";
    public static final String STATUS_KEY = "status";
    public static final String DURATION_KEY = "duration";
    public static final String BUFFERED_KEY = "buffered";
    public static final String POSITION_KEY = "position";

    /**
     * Status codes sent under STATUS_KEY. While the status is STATUS_IDLE, no broadcast is sent.
     */
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_IDLE = 4;

    /**
     * The Handler is static, so every instance of the service shares it. It takes the looper of
     * the thread that first loads this class.
     */
    private static Handler sHandler = new Handler();
    private MusicController mController;
    private MediaPlayer mPlayer;
    private int mStatus = STATUS_IDLE;
    private Runnable mTask;
    private int mBufferedPercent;
    private boolean mDestroyed;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        // Every 500 ms, unless idle, broadcasts status, duration, position in ms and buffered
        // percent on ACTION_MUSIC. It reposts itself until onDestroy sets mDestroyed.
        mTask = new Runnable() {
            @Override
            public void run() {
                if (mStatus != STATUS_IDLE) {
                    Intent intent = new Intent(ACTION_MUSIC);
                    intent.putExtra(STATUS_KEY, mStatus);
                    int duration = mPlayer.getDuration();
                    intent.putExtra(DURATION_KEY, duration);
                    int currentPosition = mPlayer.getCurrentPosition();
                    intent.putExtra(POSITION_KEY, currentPosition);
                    intent.putExtra(BUFFERED_KEY, mBufferedPercent);
                    MusicService.this.sendBroadcast(intent);
                    LogUtils.d("music -- sendBroadcast"
                            + "duration=" + duration
                            + "currentPosition=" + currentPosition
                            + "bufferedPercent=" + mBufferedPercent);
                }
                // Once mDestroyed is set the task stops rescheduling, so it cannot run against a
                // released player.
                if (!mDestroyed)
                    sHandler.postDelayed(mTask, 500);
            }
        };
        sHandler.postDelayed(mTask, 500);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // One controller is created lazily and returned to every bind.
        if (mController == null)
            mController = new MusicController();
        return mController;
    }


    public class MusicController extends Binder {

        /**
         * reset lets any earlier source be replaced. prepare is synchronous, so the caller blocks
         * until the source is ready. Any exception from setting the source, preparing or starting
         * sets the status to ERROR, and the progress broadcasts then continue with that status.
         */
        public void play(String path) {
            mPlayer.reset();
            try {
                mPlayer.setDataSource(path);
                mPlayer.prepare();
                mPlayer.start();
                mStatus = STATUS_PLAYING;
            } catch (Exception e) {
                mStatus = STATUS_ERROR;
            }
        }

        /**
         * Resumes the player without reloading the source. The status becomes PLAYING without
         * checking the player's state.
         */
        public void replay() {
            mPlayer.start();
            mStatus = STATUS_PLAYING;
        }

        /**
         * If the player is not playing, nothing changes, including the status.
         */
        public void pause() {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mStatus = STATUS_PAUSE;
            }
        }

        /**
         * Setting IDLE halts the progress broadcasts.
         */
        public void stop() {
            mPlayer.stop();
            mStatus = STATUS_IDLE;
        }

        /**
         * progress is passed straight to the player as a position in milliseconds, with no
         * clamping.
         */
        public void seekTo(int progress) {
            mPlayer.seekTo(progress);
        }

        /**
         * Clamps value into the range 0 to 100. For example, 130 becomes 100 and -5 becomes 0.
         */
        private int reviseSeekValue(int value) {
            if (value < 0)
                value = 0;
            else if (value > 100)
                value = 100;
            return value;
        }

        public int getCurrentPosition() {
            return mPlayer.getCurrentPosition();
        }

        public int getDuration() {
            return mPlayer.getDuration();
        }
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        // 移除已排队的任务，避免其在mPlayer释放后运行
        sHandler.removeCallbacks(mTask);
        // The player is stopped and released, then set to null, so no controller call may follow
        // destroy.
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;
        super.onDestroy();
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs from 0 to 100 and goes out with the next 500 ms broadcast.
        mBufferedPercent = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

}
