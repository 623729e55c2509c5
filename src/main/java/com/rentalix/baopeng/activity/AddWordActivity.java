/*
 * First step of uploading a work. It builds one single-line input per entry in KEYS, labelled by
 * the HINTS entry at the same index, and requires only the song title. Every trimmed value is
 * forwarded to the next step as an extra named by its key. The running instance is also exposed
 * through a static field.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;

/**
 * 上传作品第一步：填写作品信息，下一步选封面、音乐、歌词
 */
public class AddWordActivity extends BaseActivity implements View.OnClickListener {

	public static AddWordActivity addWordActivity;

	/**
	 * KEYS and HINTS are parallel arrays: index i pairs an extra name with its hint. Both must
	 * keep the same length and order, and fields[0] is the title checked in onClick.
	 */
	private static final String[] KEYS = {"song", "singer", "composer", "lyricser", "arrangement", "harmony",
			"mixer", "recordroom", "play", "creattime", "mixing", "maker"};
	private static final String[] HINTS = {"歌名", "演唱", "作曲", "作词", "编曲", "和声",
			"录音师", "录音棚", "演奏", "创作时间", "混音", "制作人"};
	private EditText[] fields = new EditText[KEYS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addword);
		BackButtonListener();
		addWordActivity = this;
		LinearLayout layout = (LinearLayout) findViewById(R.id.field_layout);
		for (int i = 0; i < KEYS.length; i++) {
			fields[i] = new EditText(this);
			fields[i].setHint(HINTS[i]);
			fields[i].setSingleLine();
			layout.addView(fields[i]);
		}
		findViewById(R.id.next_btn).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only when it still points at this instance. This keeps an older
		// instance's destroy from wiping a newer one.
		if (addWordActivity == this) {
			addWordActivity = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (fields[0].getText().toString().trim().equals("")) {
			showErrorToast("请填写歌名");
			return;
		}
		Intent intent = new Intent(this, AddWordNextActivity.class);
		for (int i = 0; i < KEYS.length; i++) {
			intent.putExtra(KEYS[i], fields[i].getText().toString().trim());
		}
		startActivity(intent);
	}
}
