/*
 * Shows a titled list of id/name maps passed in the intent and returns the tapped entry to the
 * caller. The "type" extra becomes the result code, so a caller can tell which list a pick came
 * from, and the result intent carries that entry's "name" and "id" extras before the screen
 * closes.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.adapter.ReroomListAdapter;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.adapter.CommonListAdapter;

import java.util.ArrayList;
import java.util.Map;

public class CommonListActivity extends BaseActivity {
	public static ReroomListAdapter adapter;
	private ListView list;
	/**
	 * Static, so it holds the type of the most recently created instance.
	 */
	private static String type;
	private ArrayList<Map<String, String>> data;
	
	@Override protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reroomlist);
		
		TextView title = (TextView) findViewById(R.id.title);
		list = (ListView) findViewById(R.id.listview);
		
		// 点击返回
		BackButtonListener();
	
		// 接收参数
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		String wtitle = intent.getStringExtra("title");
		data = (ArrayList<Map<String, String>>) intent.getSerializableExtra("data");
		
		// 设置内容
		title.setText(wtitle);
		CommonListAdapter adapter = new CommonListAdapter(this, data);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// This intent is not started; it only carries the extras back through setResult.
				Intent intent = new Intent(CommonListActivity.this, JoinInApplyPersonageActivity.class);
				intent.putExtra("name", data.get(position).get("name"));
				intent.putExtra("id", data.get(position).get("id"));
				// type must be an integer string: "3" returns result code 3, while a missing or
				// non-numeric value makes parseInt throw NumberFormatException.
				setResult(Integer.parseInt(type), intent);
				finish();
			}
		});
	}
}
