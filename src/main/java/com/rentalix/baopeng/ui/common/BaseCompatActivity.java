package com.rentalix.baopeng.ui.common;

import android.support.v7.app.AppCompatActivity;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.bean.User;

/**
 * AppCompat 版的 BaseActivity (TabLayout/ViewPager 页面用), 实现同 BaseActivity
 */
public class BaseCompatActivity extends AppCompatActivity {

	public BaoPengApplication getITopicApplication() {
		return (BaoPengApplication) getApplication();
	}

	public User getUser_2() {
		return BaseActivity.user(getITopicApplication());
	}

	public String getUserID() {
		return BaseActivity.userID(getUser_2());
	}

	public void showErrorToast() {
		showErrorToast(BaseActivity.NET_ERROR);
	}

	public void showErrorToast(String msg) {
		BaseActivity.toast(this, msg);
	}

	public void BackButtonListener() {
		BaseActivity.backButton(this);
	}

	public void setTitleValue(String title) {
		BaseActivity.titleValue(this, title);
	}

	public void isPlay() {
		BaseActivity.playButton(this);
	}
}
