/*
 * Lists fixed music style names and returns the tapped one to the caller as the name extra with
 * result code 1, then closes.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.adapter.MusicStyleAdapter;

public class MusicStyleActivity extends BaseActivity {

	private ListView lv_mysic_style;
	/**
	 * A click position indexes straight into this array, so the adapter has to show the entries in
	 * the same order.
	 */
	String[] data={"流行","轻音乐","摇滚","民谣","R&B","嘻哈","电子","古典","乡村","蓝调","爵士","新世纪","拉丁","后摇","爵士"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_style);
		BackButtonListener();
		
		lv_mysic_style = (ListView) findViewById(R.id.lv_mysic_style);
		lv_mysic_style.setAdapter(new MusicStyleAdapter(MusicStyleActivity.this, data));
		lv_mysic_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				Intent intent = new Intent(MusicStyleActivity.this, CreateSongWritingActivity.class);
				intent.putExtra("name",data[i]);
				// The target class in the intent plays no part in delivery; the activity that
				// started this one receives only the extras.
				setResult(1,intent);
				finish();
				
			}
		});
	}
}
