// Stand-in for the Tencent cloud player's VideoRootFrame: a plain FrameLayout that decodes and
// shows nothing. It keeps the play list, the play/pause state and the position set by seekTo
// (the position does not advance, as nothing plays). A click on the frame stands for the
// player's full-screen toggle: it tells the toggle handler, then flips the full-screen state.
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoRootFrame extends FrameLayout {

    private final List<VideoInfo> playList = new ArrayList<>();
    private boolean playing;
    private int currentTime;
    private boolean fullScreen;
    private UiChangeInterface toggleFullScreenHandler;

    public VideoRootFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleFullScreenHandler != null) {
                    toggleFullScreenHandler.OnChange();
                }
                fullScreen = !fullScreen;
            }
        });
    }

    /**
     * Takes a new play list and "plays" its first entry from the start.
     */
    public void play(List<VideoInfo> videoInfos) {
        playList.clear();
        if (videoInfos != null) {
            playList.addAll(videoInfos);
        }
        currentTime = 0;
        playing = !playList.isEmpty();
    }

    public void pause() {
        playing = false;
    }

    public void seekTo(int time) {
        currentTime = Math.max(0, time);
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setToggleFullScreenHandler(UiChangeInterface handler) {
        toggleFullScreenHandler = handler;
    }

    /**
     * Drops the play list and stops.
     */
    public void release() {
        playList.clear();
        playing = false;
        currentTime = 0;
    }
}
