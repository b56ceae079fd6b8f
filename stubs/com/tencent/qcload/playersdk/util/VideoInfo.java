// Stand-in for the Tencent cloud player's VideoInfo: one entry of a play list.
package com.tencent.qcload.playersdk.util;

public class VideoInfo {

    public enum VideoType {
        MP4
    }

    public String description;
    public VideoType type;
    public String url;
}
