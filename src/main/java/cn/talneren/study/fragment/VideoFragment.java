/*
 * Plays the one MP4 address passed as the url argument in a VideoRootFrame, with a single quality
 * entry labelled 标清. Its full-screen toggle asks a CourseDetailActivity host to change
 * orientation. The player is released when a new view replaces it and when the fragment is
 * destroyed.
 */
package cn.talneren.study.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talneren.study.R;
import cn.talneren.study.view.common.BaseFragment;
import cn.talneren.study.view.course.CourseDetailActivity;

import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {

    /**
     * Built once in onCreate and played again by each new view.
     */
    private List<VideoInfo> mVideoInfoList;
    private VideoRootFrame mPlayer;

    public static VideoFragment newInstance(String url) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_video;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        String url = arguments.getString("url");
        mVideoInfoList = new ArrayList<>();
        VideoInfo info = new VideoInfo();
        info.description = "标清";
        info.type = VideoInfo.VideoType.MP4;
        info.url = url;
        mVideoInfoList.add(info);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        // A view made again (as on return from the back stack) releases the player of the last one.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = (VideoRootFrame) view.findViewById(R.id.video_player);
        mPlayer.play(mVideoInfoList);
        // Runs on the player's full-screen toggle and passes the negation of isFullScreen() as
        // read at that moment. Hosts other than CourseDetailActivity are not told.
        mPlayer.setToggleFullScreenHandler(new UiChangeInterface() {
            @Override
            public void OnChange() {
                if (mContext instanceof CourseDetailActivity) {
                    ((CourseDetailActivity) mContext).setScreenLandSpace(!mPlayer.isFullScreen());
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the player of the last view made.
        mPlayer.release();
        super.onDestroy();
    }
}
