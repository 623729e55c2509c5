/*
 * Shows the upload-work screen, whose image button opens the lyrics-adding screen. While it is
 * alive, the instance is published in a static field so other code can reach it.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;

public class UploadWorkActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in `onCreate` and cleared in `onDestroy`.
	 */
	public static UploadWorkActivity uploadWorkActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadwork);

		setTitleValue("上传作品");

		BackButtonListener();

		uploadWorkActivity = this;

		ImageView addword = (ImageView) findViewById(R.id.addword);

		addword.setOnClickListener(this);



		 BackButtonListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points to this instance, so destroying an older instance does
		// not erase a newer one's reference.
		if (uploadWorkActivity == this) {
			uploadWorkActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addword: // 添加歌词

				startActivity(new Intent(UploadWorkActivity.this,
						AddWordActivity.class));

				break;
			default:
				break;
		}

	}

}
