// Stand-in for Umeng social's UMShareAPI. Third-party sign-in is a service not rebuilt here:
// every request answers "not signed in" through the listener's onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	public static UMShareAPI get(Activity activity) {
		return new UMShareAPI();
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onError(platform, 0, new IllegalStateException("未登录"));
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onError(platform, 0, new IllegalStateException("未登录"));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
