package com.rentalix.baopeng.ui.common;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.bean.User;

/**
 * AppCompat 版的 BaseActivity (TabLayout/ViewPager 页面用)
 */
public class BaseCompatActivity extends AppCompatActivity {

	public BaoPengApplication getITopicApplication() {
		return (BaoPengApplication) getApplication();
	}

	public User getUser_2() {
		return getITopicApplication().getMyUserBeanManager().getInstance();
	}

	public String getUserID() {
		User u = getUser_2();
		return u == null ? "" : u.getUserid();
	}

	public void showErrorToast() {
		showErrorToast("网络访问失败，请稍后再试");
	}

	public void showErrorToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void BackButtonListener() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setTitleValue(String title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	// 同 BaseActivity.isPlay
	public void isPlay() {
		ImageView play_btn = (ImageView) findViewById(R.id.play_btn);
		play_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaseCompatActivity.this, PlayMusicActivity.class);
				i.putExtra("msg", "10");
				startActivity(i);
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
}
