package com.rentalix.baopeng.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.ui.my.LoginActivity;
import com.rentalix.baopeng.util.ActivityPageManager;

public class BaseActivity extends Activity {

	// 静态: 各页面的静态 Handler 直接使用
	public static ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProgressDialog();
		ActivityPageManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityPageManager.getInstance().removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 返回本页时进度框仍属于其他页面则重建
		if (progress.getOwnerActivity() != getActivity()) {
			initProgressDialog();
		}
	}

	// 在 ActivityGroup 中用父 Activity 的窗口
	public Activity getActivity() {
		return getParent() != null ? getParent() : this;
	}

	// 代码按旧 API 写 (findViewById 返回 View), 否则 showAtLocation(findViewById(..)) 有歧义
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public void initProgressDialog() {
		initProgressDialog(true, null);
	}

	public void initProgressDialog(boolean cancelable, DialogInterface.OnCancelListener listener) {
		progress = new ProgressDialog(getActivity());
		progress.setOwnerActivity(getActivity());
		progress.setMessage("加载中...");
		progress.setCancelable(cancelable);
		progress.setOnCancelListener(listener);
	}

	public BaoPengApplication getITopicApplication() {
		return (BaoPengApplication) getApplication();
	}

	public User getUser_2() {
		return user(getITopicApplication());
	}

	public String getUserID() {
		return userID(getUser_2());
	}

	// 未登录时打开登录页
	public boolean checkLogined() {
		String userid = getUserID();
		if (userid == null || "".equals(userid)) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		return true;
	}

	public void showErrorToast() {
		showErrorToast(NET_ERROR);
	}

	public void showErrorToast(String msg) {
		toast(this, msg);
	}

	public void showSuccessTips(String msg) {
		toast(this, msg);
	}

	public void BackButtonListener() {
		backButton(this);
	}

	public void setTitleValue(String title) {
		titleValue(this, title);
	}

	public void isPlay() {
		playButton(this);
	}

	// 以下静态方法是 BaseActivity 与 BaseCompatActivity 共用的实现
	static final String NET_ERROR = "网络访问失败，请稍后再试";

	static User user(BaoPengApplication app) {
		return app.getMyUserBeanManager().getInstance();
	}

	static String userID(User u) {
		return u == null ? "" : u.getUserid();
	}

	static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	static void backButton(final Activity a) {
		a.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				a.finish();
			}
		});
	}

	static void titleValue(Activity a, String title) {
		((TextView) a.findViewById(R.id.title)).setText(title);
	}

	// 播放按钮: 音乐播放中显示动画, 点击进入播放页
	static void playButton(final Activity a) {
		ImageView play_btn = (ImageView) a.findViewById(R.id.play_btn);
		play_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(a, PlayMusicActivity.class);
				i.putExtra("msg", "10");
				a.startActivity(i);
			}
		});
		play_btn.setBackgroundResource(R.drawable.play_adimation);
		AnimationDrawable animationDrawable = (AnimationDrawable) play_btn.getBackground();
		animationDrawable.setOneShot(false);
		if (BaoPengApplication.isinit == 0) {
			return;
		}
		if (BaoPengApplication.isPlay != 2) {
			if (BaoPengApplication.isinit == 1) {
				BaoPengApplication.isinit = 2;
			} else {
				animationDrawable.start();
			}
		} else {
			animationDrawable.stop();
			play_btn.setBackgroundResource(R.mipmap.icon_play);
		}
	}

	// 语音播放动画
	public void isVdeioPlay(ImageView iv, boolean play) {
		if (play) {
			iv.setBackgroundResource(R.drawable.play_adimation);
			((AnimationDrawable) iv.getBackground()).start();
		} else {
			iv.setBackgroundResource(R.drawable.player_play);
		}
	}

	public void hideKeyboard() {
		View v = getCurrentFocus();
		if (v != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 动态权限: 已有权限直接 permissionSuccess, 否则申请
	public void requestPermission(String[] permissions, int requestCode) {
		for (String p : permissions) {
			if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(permissions, requestCode);
				return;
			}
		}
		permissionSuccess(requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length == 0) {
			permissionFail(requestCode);
			return;
		}
		for (int r : grantResults) {
			if (r != PackageManager.PERMISSION_GRANTED) {
				permissionFail(requestCode);
				return;
			}
		}
		permissionSuccess(requestCode);
	}

	public void permissionSuccess(int requestCode) {
	}

	public void permissionFail(int requestCode) {
	}
}
