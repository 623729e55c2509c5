/*
 * Lets the user pick time slots for an appointment. The reid and appdate values come from the
 * intent, and the choice goes back to the caller. onCreate shows a progress dialog and fetches the
 * allowed times for the current user on a background thread. MyHandler then fills the grid through
 * TimeGridViewAdapter, whose item callback keeps mlist in step with the grid's slot list. The
 * confirm button submits the slots whose status is "3", joins their ids with commas, builds one
 * range from the first slot's start and the last slot's end, and returns both with result code 6.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.adapter.TimeGridViewAdapter;
import com.rentalix.baopeng.bean.AllowtimeResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.AppointmentMusicActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择时段
 */
public class SelectTimeActivity extends BaseActivity implements View.OnClickListener {
	
	private String reid;
	private String appdate;
	private TimeGridViewAdapter adapter;
	/**
	 * Holds the slot list last reported by the grid's item callback. It is empty until the user
	 * taps a slot, so confirming earlier returns without a result.
	 */
	private List<AllowtimeResponse.Data.Times> mlist = new ArrayList<AllowtimeResponse.Data.Times>();
	private MyHandler handler = new MyHandler(this);
	
	/**
	 * Ids of fourteen slot views.
	 */
	int[] cherd = new int[] {R.id.rdo1, R.id.rdo2, R.id.rdo3, R.id.rdo4, R.id.rdo5 ,
			R.id.rdo6, R.id.rdo7, R.id.rdo8, R.id.rdo9 ,R.id.rdo10,R.id.rdo11,R.id.rdo12,R.id.rdo13,R.id.rdo14};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_time);
		
		Intent i = getIntent();
		reid = i.getStringExtra("reid");
		appdate = i.getStringExtra("appdate");
		
		Button ly_btn = (Button)findViewById(R.id.ly_btn);
		ly_btn.setOnClickListener(this);
		
		BackButtonListener();
		
		initProgressDialog();
		progress.show();
		new Thread(run).start();
	}

	public void initView(List<AllowtimeResponse.Data.Times> list) {
		
		GridView gv_time = (GridView)findViewById(R.id.gv_time);
		adapter = new TimeGridViewAdapter(this,list);
	
		gv_time.setAdapter(adapter);
		adapter.setOnItemListener(new TimeGridViewAdapter.setOnItemListener() {
			
			@Override
			public void OnItem(View v, List<AllowtimeResponse.Data.Times> list) {
				
				// Clearing before addAll makes mlist an exact copy of the reported list rather
				// than a growing log.
				mlist.clear();
				mlist.addAll(list);
			}
		});
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}
	
	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.id.ly_btn){
			
			List<Map<String, String>> list = new ArrayList<Map<String,String>>();
			for (int i = 0; i < mlist.size(); i++) {
				
				// A slot counts as chosen only when its status is "3". It is kept in mlist order,
				// which sets the first and last slot used for the range.
				if(mlist.get(i).getStatus().equals("3")){
					
					Map<String, String > map = new HashMap<String, String>();
					map.put("id", mlist.get(i).getTid());
					map.put("name", mlist.get(i).getTimeStr());
					list.add(map);
				}
			}
			// nothing selected
			if (list.isEmpty()) {
				return;
			}
		
			// For example, chosen ids "4", "5" and "6" give "4,5,6", with no trailing comma.
			String time_id = "";
			for (int i = 0; i < list.size(); i++) {
				
				time_id = time_id+list.get(i).get("id");
				if (i<list.size()-1) {
					time_id = time_id+",";
				}
			}
			
			// For example, first slot "09:00~10:00" and last slot "11:00~12:00" give sg1 "09:00"
			// and ig1 "~12:00", so time is "09:00~12:00". The slot names need a "~" for substring
			// to work.
			String sg = list.get(0).get("name").toString();
			String sg1 = sg.substring(0, sg.indexOf("~"));
			
			String ig = list.get(list.size()-1).get("name").toString();
			String ig1 = ig.substring(ig.indexOf("~"), ig.length());
	
			Intent i = new Intent(this, AppointmentMusicActivity.class);
			i.putExtra("time_id", time_id);
			i.putExtra("time", sg1+ig1);
			// The intent only carries extras back to the caller, which receives result code 6.
			setResult(6, i);
			finish();
		} 
		
	}
	
	private Runnable run = new Runnable() {
		
		@Override
		public void run() {
			AllowtimeResponse ar = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				// Current user's id from BaseActivity, sent with the room and date the caller
				// passed in.
				params.put("userid", getUserID());
				params.put("reid", reid);
				params.put("appdate", appdate);
				
				String msg = HttpUtil.getMsg("http://app.booopoo.com/api/Appoint/getallowtime?"+HttpUtil.getData(params));
				ar = JsonParse.getAllowtimeResponse(msg);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null response means the request or parsing failed, and becomes message 5.
			if (ar != null) {
				handler.sendMessage(handler.obtainMessage(1, ar));
			} else {
				handler.sendEmptyMessage(5);
			}
			
		}
	};
	
	private static class MyHandler extends Handler {
		
		private WeakReference<Context> reference;
		
		public MyHandler(Context activity) {
			reference=new WeakReference<Context>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			SelectTimeActivity activity = (SelectTimeActivity)reference.get();
			if (activity==null) {
				return;
			}
			 switch (msg.what) {
				case 1:
					
					// progress is used here without an activity instance, so it is a static field
					// of BaseActivity. It is dismissed on success and on failure.
					progress.dismiss();
					AllowtimeResponse res = (AllowtimeResponse)msg.obj;
					if (res.isSuccess()) {
						
						// The grid is built only after a successful response, so before then the
						// button finds mlist empty.
						activity.initView(res.getData().getTimes());
					
					} else {
						activity.showErrorToast(res.getMessage());
					}
					break;
	
				default:
					progress.dismiss();
					activity.showErrorToast();
					break;
				}

		}
	}
}
