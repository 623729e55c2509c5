package com.rentalix.baopeng.util;

import android.app.Activity;
import android.content.Intent;

import com.rentalix.baopeng.bean.AvatarBean;

/**
 * 分享: 友盟替身没有分享接口, 用系统分享 (ACTION_SEND) 发出标题、描述和链接
 */
public class ShareUtil {

	public static void wxShare(Activity activity, String text, String url, String title, AvatarBean img,
			String type, String id) {
		share(activity, "分享到微信好友", title, text, url);
	}

	public static void wxCircleShare(Activity activity, String text, String url, String title, AvatarBean img,
			String type, String id) {
		share(activity, "分享到微信朋友圈", title, text, url);
	}

	public static void wxMusicShare(Activity activity, String text, String url, String title, AvatarBean img,
			String type, String id, String musicUrl) {
		share(activity, "分享音乐到微信", title, text, url);
	}

	public static void qqQzoneShare(Activity activity, String text, String title, AvatarBean img, String url,
			String type, String id) {
		share(activity, "分享到QQ空间", title, text, url);
	}

	public static void sharePicture(Activity activity, String text, String title, AvatarBean img, String url,
			String type, String id) {
		share(activity, "分享到微博", title, text, url);
	}

	static void share(Activity activity, String chooserTitle, String title, String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text + "\n") + url);
		activity.startActivity(Intent.createChooser(intent, chooserTitle));
	}
}
