// Stand-in for ShareSDK's QZone platform: the app only uses its name to pick the share target.
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}
