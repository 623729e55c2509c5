// Stand-in for the XG push internal that ReportRunnable calls: no reports are sent.
package com.tencent.android.tpush.service.c;

import android.content.Context;

public class a {
	static void access$3900(a owner, Context context, Object arg) {
	}

	static void access$4000(a owner, Context context, long arg) {
	}
}
