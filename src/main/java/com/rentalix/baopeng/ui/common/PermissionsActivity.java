/*
 * Asks the user for the permissions passed in the intent and reports back through the activity
 * result, with code 0 only when every permission is granted and 1 otherwise. The caller starts it
 * through the static helper and reads the code in its own onActivityResult under the request code
 * it supplied.
 */
package com.rentalix.baopeng.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 权限申请页: 申请传入的权限, 结果码 0 已允许, 1 被拒绝
 */
public class PermissionsActivity extends Activity {

	private static final String EXTRA_PERMISSIONS = "permissions";

	/**
	 * The permission array travels as an intent extra, and the caller's requestCode comes back
	 * unchanged with the 0 or 1 result.
	 */
	public static void startActivityForResult(Activity activity, int requestCode, String[] permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The system request code here is a fixed 0 and is not checked in the callback, so it is
		// not the caller's requestCode.
		requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array, as when the request is interrupted, starts at 1; otherwise any
		// non-granted entry flips it, so [GRANTED, DENIED] gives 1.
		int result = grantResults.length == 0 ? 1 : 0;
		for (int r : grantResults) {
			if (r != PackageManager.PERMISSION_GRANTED) {
				result = 1;
			}
		}
		setResult(result, new Intent());
		finish();
	}
}
