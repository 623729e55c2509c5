/*
 * Plain screen that shows the community layout and calls the base isPlay on each resume.
 */
package com.rentalix.baopeng.activity;

import android.os.Bundle;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;

public class CommunityActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}
}
