/*
 * Hosts two message lists inside one screen as child activities of an ActivityGroup, and a radio
 * group switches between them. onCreate picks the starting tab from the "type" extra, builds the
 * tabs in initView, then stores "0" under "msg" in the "msg" preferences. initView checks a tab
 * before it attaches the change listener, adds the first child's window by hand, and only then
 * applies the optional "relink" extra, which goes through the listener. onResume rebinds the music
 * button and its animation each time the screen comes back.
 */
package com.rentalix.baopeng.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;

public class MsgMainActivity extends ActivityGroup {
	public static final int TOPIC_TAB = 1;// 话题
	public static final int CONVERSATION_TAB = 2;// 会话
	public static final int MINE_TAB = 3;// 我的
	public static final int COMMUNITY_TAB = 4;// 社区
	/**
	 * Tab choice from the launching intent; any value other than "message" opens the second tab.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_msg);
		type = getIntent().getStringExtra("type");
		// A missing extra falls back to "message", so initView never calls equals on null.
		if (type == null) {
			type = "message";
		}
		initView();
		initListener();
		SharedPreferences sharedPrefs = getSharedPreferences("msg", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("msg", "0");
		// commit writes synchronously, so the stored "0" is in place before onCreate returns.
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rerun on every resume so the animation state follows the application-wide fields each
		// time the screen is shown.
		isPlay();

	}

	/**
	 * 音乐播放
	 */
	public void isPlay() {
		ImageView img = (ImageView) findViewById(R.id.play_btn);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MsgMainActivity.this, PlayMusicActivity.class);
				intent.putExtra("msg", "10");
				startActivity(intent);
			}
		});
		img.setBackgroundResource(R.drawable.play_adimation);
		AnimationDrawable anim = (AnimationDrawable) img.getBackground();
		// Loops the frame animation instead of stopping after the last frame.
		anim.setOneShot(false); // 设置是否只播放一次
		// With isinit at 0 the animated background is set but not started; with isPlay at 2 the
		// animation is stopped and replaced by the static icon; otherwise isinit 1 is moved to 2
		// without starting, and any other value starts the loop.
		if (BaoPengApplication.isinit == 0) {

		} else {

			if (BaoPengApplication.isPlay == 2) {
				anim.stop();
				img.setBackgroundResource(R.mipmap.icon_play);
			} else {
				if (BaoPengApplication.isinit == 1) {
					BaoPengApplication.isinit = 2;
				} else
					anim.start();
			}
		}

	}

	/**
	 * 初始化标签页
	 */
	private void initView() {
		final FrameLayout container = (FrameLayout) findViewById(R.id.container);
		final RadioGroup mainFunctionGroup = (RadioGroup) findViewById(R.id.rgOperator);
		// This check runs before the listener below is attached, so it only marks the button and
		// loads nothing; the matching child is added by hand further down.
		if (type.equals("message")) {
			mainFunctionGroup.check(R.id.rdo1);
		} else
			mainFunctionGroup.check(R.id.rdo2);

		ImageView msg_back = (ImageView) findViewById(R.id.back);
		msg_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mainFunctionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				LocalActivityManager manager = getLocalActivityManager();
				// Cleared first so the container holds only the newly selected child's window.
				container.removeAllViews();
				Window window = null;
				switch (checkedId) {
				case R.id.rdo1: {
					Intent intent = new Intent(MsgMainActivity.this, SystemMsgActivity.class);
					intent.putExtra("type", "0");
					window = manager.startActivity("rdo1", intent);
					break;
				}
				case R.id.rdo2: {
					Intent intent = new Intent(MsgMainActivity.this, MsgListActivity.class);
					intent.putExtra("type", "1");
					window = manager.startActivity("rdo2", intent);
					break;
				}

				}
				container.addView(window.getDecorView());
			}
		});

		// Adds the starting child directly, matching the button checked above, because that
		// earlier check fired no listener.
		if (type.equals("message")) {
			container.addView(getLocalActivityManager()
					.startActivity("rdo1", new Intent(this, SystemMsgActivity.class).putExtra("type", "0")).getDecorView());
		} else
			container.addView(getLocalActivityManager()
					.startActivity("rdo2", new Intent(this, MsgListActivity.class).putExtra("type", "1")).getDecorView());
		// A "relink" extra holding one of the button ids selects that tab once the listener
		// exists. RadioGroup ignores a check of the id that is already checked, so only a
		// different tab swaps the child; for example, type "message" with relink rdo2 loads the
		// second list. A missing extra gives -1, which matches neither case.
		switch (getIntent().getIntExtra("relink", -1)) {
		case R.id.rdo1:
			mainFunctionGroup.check(R.id.rdo1);
			break;
		case R.id.rdo2:
			mainFunctionGroup.check(R.id.rdo2);
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initListener() {

	}

}
