/*
 * Fills a share dialog with title, link, text, image and comment, using the share string resource,
 * a fixed default address and AppConfig.THUMB where a value is empty. It then opens the dialog for
 * the optional platform.
 */
package cn.talneren.study.util;

import android.content.Context;
import android.text.TextUtils;

import cn.talneren.study.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtils {
	public static void showOneKeyShare(Context context,String shareTitle,
			String shareContentUrl, String shareImgUrl, String shareDescription,
			String comment,String platform,boolean silent) {
		// ShareSDK is initialised on every call, before the OnekeyShare is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.setDialogMode();
		oks.setTitle(TextUtils.isEmpty(shareTitle) ? context.getString(R.string.share) : shareTitle);  //分享标题
		// The title link, content link and site link all use this value, so replacing an empty one
		// keeps all three filled.
		if(TextUtils.isEmpty(shareContentUrl)){
			shareContentUrl = "http://www.study-app.example";
		}
		oks.setTitleUrl(shareContentUrl);  // 标题的超链接
		// shareDescription must not be null. Every occurrence of the text "null" is removed, even
		// inside longer words.
		oks.setText(shareDescription.replaceAll("null", ""));   //分享内容
		oks.setImageUrl(TextUtils.isEmpty(shareImgUrl)?AppConfig.THUMB:shareImgUrl); //分享网络图片的连接
		oks.setUrl(shareContentUrl);  //分享内容超链接
		oks.setComment(TextUtils.isEmpty(comment) ? context.getString(R.string.share) : comment);  //给分享的内容添加评论
		oks.setSite("医考课堂");  //給分享内容 增加site键值对
		oks.setSiteUrl(shareContentUrl); //给分享内容 增加siteUrl键值对
		oks.setSilent(silent);   //是否静默分享
		if(platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(context);   // 启动分享面板
	}

}
