/*
 * Scans all of external storage on a background thread for files ending in ".mp3" and lists them
 * so one can be picked. Each match adds a map holding a display name (the URL-decoded file name
 * without its extension) and the full path to strpath. When the scan ends, message 1 makes the
 * handler bind a SimpleAdapter over strpath. Picking a row returns that name and path to the
 * caller with result code 1.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择音乐
 */
public class SelectWorkActivity extends BaseActivity {

	private ListView listview;
	private MyHandler handler=new MyHandler(this);
	private SimpleAdapter adapter;
	/**
	 * Filled only by the worker thread and read by the handler only after the scan has posted
	 * message 1, so binding sees the complete list.
	 */
	private List<Map<String, String>> strpath=new ArrayList<Map<String,String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectwork);
		listview=(ListView) findViewById(R.id.listview);
		initProgressDialog();
		BackButtonListener();
		progress.show();
		// The dialog stays up for the whole scan and is dismissed once the list is bound.
		progress.setMessage("正在查找...");
		
		new Thread(run).start();
	}
	private Runnable run=new Runnable() {
		@Override
		public void run() {
			initData();
		}
	};
	private void initData() {
		// When storage is not mounted, nothing is scanned, but message 1 is still sent, so the
		// dialog closes on an empty list.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file=Environment.getExternalStorageDirectory();
			getFileName(file.listFiles());
		}
		handler.sendMessage(handler.obtainMessage(1));
	}
	private void getFileName(File[] files) {
		// listFiles returns null for a path it cannot list, and such directories are skipped.
		if (files!=null) {
			for (File file:files) {
				if (file.isDirectory()) {
					// Directories are searched depth-first, and each match is added in the order
					// it is found.
					getFileName(file.listFiles());
				}else {
					String fileName = file.getName();
					// The match is case-sensitive, so "song.MP3" is not listed.
					if (fileName.endsWith(".mp3")) {
						Map<String, String> map=new HashMap<String, String>();
						try {
							// For example, "my%20song.mp3" becomes "my song". A malformed escape
							// such as "100%.mp3" throws IllegalArgumentException and falls back to
							// the raw "100%".
							String substring = URLDecoder.decode(fileName.substring(0, fileName.lastIndexOf(".")),"UTF-8");
							map.put("name", substring);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							map.put("name", fileName.substring(0, fileName.lastIndexOf(".")));
						}
						
						// The full path is returned as "url" so the caller can open the file.
						map.put("url", file.getPath());
						strpath.add(map);
					}
				}
			}
		}
	}
	private class MyHandler extends Handler {
		private WeakReference<Context> reference;
		public MyHandler(Context context) {
			reference=new WeakReference<Context>(context);
		}
		
		@Override
		public void handleMessage(Message msg) {
			SelectWorkActivity activity = (SelectWorkActivity)reference.get();
			if (activity==null) {
				return;
			}
			switch (msg.what) {
			case 1:
					adapter = new SimpleAdapter(SelectWorkActivity.this, strpath, 
							R.layout.listview_item, new String[]{"name"}, new int[]{R.id.name});
					activity.listview.setAdapter(adapter);
					activity.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent=new Intent(SelectWorkActivity.this, AddWordNextActivity.class);
							intent.putExtra("name", strpath.get(position).get("name"));
							intent.putExtra("url", strpath.get(position).get("url"));
							// Returns the chosen name and path with result code 1.
							setResult(1, intent);
							finish();
						}
						
					});
					
					progress.dismiss();
				break;
			default:
				activity.showErrorToast();
				break;
			}
		}
	}
}
