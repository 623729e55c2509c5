/*
 * Plays the video at the "url" intent extra in a VideoView with standard media controls. Playback
 * starts as soon as the activity is created.
 */
package com.rentalix.baopeng.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;

public class VideoActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		BackButtonListener();
		
		String url = getIntent().getStringExtra("url");
		
		VideoView videoView = (VideoView) findViewById(R.id.videoView1);
		MediaController mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		// Uri.parse turns the extra into the video source, and start() begins playback without
		// waiting for the user to press play.
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
		videoView.requestFocus();
	}
}
