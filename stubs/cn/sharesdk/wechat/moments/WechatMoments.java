// Stand-in for ShareSDK's WechatMoments platform: the app only uses its name to pick the share target.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
