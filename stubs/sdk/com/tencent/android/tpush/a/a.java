// Stand-in for the XG push internal logger that ReportRunnable calls.
package com.tencent.android.tpush.a;

public class a {
	public static void h(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}
}
