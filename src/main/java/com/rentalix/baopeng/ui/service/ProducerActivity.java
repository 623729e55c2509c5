/*
 * Lists the producers of the company named by the comid extra and returns the chosen one to the
 * calling screen. onCreate sets the title, starts the fetch under a progress dialog and installs
 * the row click listener. The fetch posts the user id and comid on a background thread and passes
 * the parsed reply to MyHandler. MyHandler dismisses the dialog, then either binds the users to a
 * ProducerAdapter or shows an error toast. Tapping a row returns that user's id and name with
 * result code 8 and closes the screen.
 */
package com.rentalix.baopeng.ui.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.ProducerResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.adapter.ProducerAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProducerActivity extends BaseActivity {
	
	private ProducerAdapter adapter;
    /**
     * Row clicks index into this list, so it is filled only by a successful response.
     */
    private List<User> list;
    private ListView listView;
    
    private String comid;
	
	private MyHandler handler = new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reroomlist);
		BackButtonListener();
		
		comid = getIntent().getStringExtra("comid");
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("监制人");
		listView = (ListView) findViewById(R.id.listview);
		refresh();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String id_str = list.get(position).getUserid();
				String name = list.get(position).getName();
				
				Intent intent = new Intent(ProducerActivity.this, AppointmentMusicActivity.class);
				intent.putExtra("id", id_str);
				intent.putExtra("name", name);
				// setResult does not start AppointmentMusicActivity; the caller receives result
				// code 8 and reads the "id" and "name" extras.
				setResult(8, intent);
				finish();
			}
		});
	}
	
	private void refresh() {
		initProgressDialog();
		progress.show();
		new Thread(run).start();
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		private WeakReference<Context> reference; 
		public MyHandler(Context context) { 
			reference = new WeakReference<Context>(context); 
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so the dialog closes whatever the outcome.
			progress.dismiss();
			switch (msg.what) {
			case 1:
				ProducerResponse response = (ProducerResponse)msg.obj;
				if(response.isSuccess()){
					// The list used for clicks and the adapter's data come from the same getData
					// call, so row positions line up.
					list = response.getData();
					adapter = new ProducerAdapter(ProducerActivity.this, response.getData());
					listView.setAdapter(adapter);
				}else {
					showErrorToast(response.getMessage());
				}
				break;
				
			default:
				showErrorToast();
				break;
			}
		}
	}
	
    private Runnable run = new Runnable() {
		@Override
		public void run() {
			// Stays null when any step throws, which sends message 5 to the default error branch.
			ProducerResponse response = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				
				map.put("userid", getUserID());
				map.put("comid", comid);
				
				String data = HttpUtil.getData(map);
				String url = "http://api.service.example/api2/Company/getProducer";
				String json = HttpUtil.postMsg(data, url);
				response = JsonParse.getProducerResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				// Message 1 is the only success code MyHandler handles here.
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
}
