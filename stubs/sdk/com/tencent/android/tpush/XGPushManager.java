// Stand-in for the XG push SDK's XGPushManager: no push service here, registering does nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context) {
	}

	public static void registerPush(Context context, String account) {
	}
}
