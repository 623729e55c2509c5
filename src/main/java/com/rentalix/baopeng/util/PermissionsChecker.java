package com.rentalix.baopeng.util;

import android.content.Context;

/**
 * 权限检测器
 */
public class PermissionsChecker {

	private final Context mContext;

	public PermissionsChecker(Context context) {
		mContext = context.getApplicationContext();
	}
}
