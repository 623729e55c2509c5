/*
 * Shown after a music purchase succeeds. It starts DownloadService with the URL and name kept in
 * MusicPayActivity's static fields, adds ".mp3" to the name, and offers links back and to the
 * purchased-music list. onResume rebinds the music button through isPlay.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.paymusic.MusicPayListActivity;
import com.rentalix.baopeng.util.DownloadService;

/**
 * 音乐支付成功页
 * 
 *
 */
public class MusicPaySuccessActivity extends BaseActivity {

	//订单TV
	private TextView mOrderTv;
	private TextView mBackTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_pay_success);
		BackButtonListener();
		//启动下载服务
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("down_url", MusicPayActivity.downUrl);
		// Reads the static values MusicPayActivity set from its intent; ".mp3" is appended to the
		// name, so "song" becomes "song.mp3".
		intent.putExtra("down_name", MusicPayActivity.downName+".mp3");
		startService(intent);
		mOrderTv = (TextView) findViewById(R.id.id_order_tv);
		mBackTv = (TextView) findViewById(R.id.id_back_tv);

		mBackTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mOrderTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list opens without finishing this page, so going back returns here.
				Intent intent = new Intent(MusicPaySuccessActivity.this,MusicPayListActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 音乐播放
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();

	}

}
