/*
 * Shows the string array from the "data" extra as a list under the title from the "title" extra.
 * Tapping a row returns that row's 1-based id and text in the "id" and "name" extras, then closes
 * the screen.
 */
package com.rentalix.baopeng.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rentalix.baopeng.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonSelectActivity extends BaseActivity {

	private ArrayList<HashMap<String, String>> list;
	/**
	 * Puts each map's "name" value into the R.id.title view of a row.
	 */
	String[] from = { "name" };
	int[] to = { R.id.title };
	private String[] data;

	private int result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_appointment);
		BackButtonListener();
		TextView title1 = (TextView) findViewById(R.id.title);
		ListView listView = (ListView) findViewById(R.id.listview);
		Intent intent = getIntent();
		title1.setText(intent.getStringExtra("title"));

		// The caller must pass the "data" array, and each entry becomes one row.
		data = intent.getExtras().getStringArray("data");

		list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < data.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Ids start at 1; for example, data {"A","B"} gives "B" the id "2".
			map.put("id", (i + 1) + "");
			map.put("name", data[i]);
			list.add(map);
		}
		listView.setAdapter(new SimpleAdapter(this, list,
				R.layout.listitem_appoint, from, to));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String appointmentID;
				String appointmentName;
				// The position indexes list directly, so row 0 is the first data entry.
				HashMap<String, String> listMap = list.get(position);
				appointmentID = listMap.get("id");
				appointmentName = listMap.get("name");
				Intent mIntent = new Intent();
				mIntent.putExtra("id", appointmentID);
				mIntent.putExtra("name", appointmentName);
				setResult(result, mIntent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

}
