/*
 * Collects the second step of a studio booking and submits it. Studio, date, time slots, booker
 * and mixer choices arrive as intent extras in onCreate, while the form supplies member count and
 * content. Studio subtype, post-production content and producer level are picked on other screens
 * and written back through onActivityResult. On submit the fields are validated, then a worker
 * thread posts every value and hands the parsed response to a static Handler, which closes the
 * progress dialog and either starts OrderMusicDetailsActivity with the returned aid or shows an
 * error toast.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AppointInfoDetailResponse;
import com.rentalix.baopeng.bean.Company;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.order.OrderMusicDetailsActivity;
import com.rentalix.baopeng.util.AppToast;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.manage.MyUserBeanManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AppointmentMusicNextActivity extends BaseActivity implements View.OnClickListener{

	private String re_id,members="",ap_date,ap_username,ap_usermobile,content="";
	/**
	 * Both default to "1", so submitting without opening their pickers sends "1"; their empty
	 * checks fail only if a picker returns an empty id.
	 */
	String re_type="1",make_content="1";
	private String mixer,mixer_id;
	private TextView ly_type,hqzz;
	private EditText ap_username_text,ap_usermobile_text,re_members,re_content,sponsor_name_text,sponsor_mobile_text,jznr_name;
	private String sponsor_name,sponsor_mobile;
	/**
	 * producer_level stays empty unless the producer picker returns an id other than "0".
	 */
	private String time_ids,producer_level="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointmentmusic_next);
		Company company =MyUserBeanManager.getCompanyInfo(this);
		if(company!=null)
			((TextView)findViewById(R.id.comName)).setText(company.getComName());
		BackButtonListener();
		Intent intent = getIntent();
		re_id = intent.getStringExtra("re_id");
		ap_date = intent.getStringExtra("ap_date");
		time_ids = intent.getStringExtra("time_ids");
		ap_username = intent.getStringExtra("ap_username");
		ap_usermobile = intent.getStringExtra("ap_usermobile");
		mixer = intent.getStringExtra("mixer");
		mixer_id = intent.getStringExtra("mixer_id");
		re_members = (EditText)findViewById(R.id.re_members);
		((RelativeLayout)findViewById(R.id.ly_type_btn)).setOnClickListener(this);
		ly_type = (TextView)findViewById(R.id.ly_type);
		((RelativeLayout)findViewById(R.id.hqzz_btn)).setOnClickListener(this);
		hqzz = (TextView)findViewById(R.id.hqzz);
		re_content = (EditText)findViewById(R.id.re_content);
		findViewById(R.id.jznr_btn).setOnClickListener(this);
		 jznr_name = (EditText)findViewById(R.id.jznr_name);
		Button ly_btn = (Button)findViewById(R.id.ly_btn);
		sponsor_name_text = (EditText)findViewById(R.id.sponsor_name_text);
		sponsor_mobile_text = (EditText)findViewById(R.id.sponsor_mobile_text);
		// These locals shadow the fields of the same name; the fields are filled only on submit,
		// from the text boxes. A prefilled sponsor value is made non-focusable so it cannot be
		// typed over.
		String sponsor_name = getUser_2().getSponsorName();
		String sponsor_mobile = getUser_2().getSponsorMobile();
		if(sponsor_name!=null && !sponsor_name.equals("")){
			sponsor_name_text.setText(sponsor_name);
			sponsor_name_text.setFocusable(false);
		}
		if(sponsor_mobile!=null && !sponsor_mobile.equals("")){
			sponsor_mobile_text.setText(sponsor_mobile);
			sponsor_mobile_text.setFocusable(false);
		}
		ly_btn.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each picker is started with a request code, and the two AppointmentSelectActivity
		// launches pass a matching "result" extra.
		switch (v.getId()) {
		case R.id.ly_type_btn:
			intent = new Intent(this, AppointmentSelectActivity.class);
			intent.putExtra("result", "2");
			startActivityForResult(intent, 2);
			break;
		case R.id.hqzz_btn:
			intent = new Intent(this, AppointmentSelectActivity.class);
			intent.putExtra("result", "3");
			startActivityForResult(intent, 3);
			break;
		case R.id.ly_btn:
			members = re_members.getText().toString();
			content = re_content.getText().toString();
			// Checks run in order and the first failure shows its toast and returns before any
			// request; an input of only spaces passes.
			if (members.equals("")) {
				AppToast.makeText(this, "录音人数不能为空", 1).show();
				return;
			}
			if (re_type.equals("")) {
				AppToast.makeText(this, "请选择录音棚类型", 1).show();
				return;
			}
			if (make_content.equals("")) {
				AppToast.makeText(this, "请选择后期制作内容", 1).show();
				return;
			}
			if (content.equals("")) {
				AppToast.makeText(this, "录音内容不能为空", 1).show();
				return;
			}
			// Sponsor values are read after validation, so the worker sends the text shown at
			// submit, including locked prefilled values.
			sponsor_name = sponsor_name_text.getText().toString();
			sponsor_mobile = sponsor_mobile_text.getText().toString();
			// The dialog is shown before the thread starts and is dismissed only by the handler,
			// on success or failure.
			refresh();
			break;
			case R.id.jznr_btn:
				intent = new Intent(this,ProducerLevelActivity.class);
				startActivityForResult(intent,1);
				break;
		}
	}
	private void refresh() {
		initProgressDialog();
		progress.show();
		new Thread(run).start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without setting a result delivers null data, leaving the current choices
		// unchanged.
		if (data == null) {
			return;
		}
		String id = data.getStringExtra("id");
		String name = data.getStringExtra("name");
		// The switch reads resultCode, not requestCode, so the code the picker returns decides
		// which field is updated.
		switch (resultCode) {
		case 1:
			//制作水平
			if (id.equals("0")){
				jznr_name.setHint(name);
				jznr_name.setText("");
				producer_level = "";
			}else {
				jznr_name.setText(name);
				producer_level = id;
			}
			break;
		case 2:
			ly_type.setText(name);
			re_type = id;
			break;
		case 3:
			hqzz.setText(name);
			make_content = id;
			break;
		}
	}
	/**
	 * Runs off the main thread; any exception from building, posting or parsing leaves the
	 * response null, so message 5 is sent and the handler's default branch reports a generic
	 * error.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			AppointInfoDetailResponse appointInfoDetailResponse = null;
			try {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("userid", getUserID());
				// comid is always sent as "1", whatever company info was shown in onCreate.
				hashMap.put("comid", "1");
				hashMap.put("re_id", re_id);//录音棚ID
				hashMap.put("re_type", re_type);//录音棚子类别ID
				hashMap.put("re_members", members);//录音人数
				hashMap.put("re_content", content);//录音内容
				hashMap.put("mixer", mixer);//是否需要混音师
				hashMap.put("mixer_id", mixer_id);//选择混音师ID
				hashMap.put("make_content", make_content);//后期制作内容
				hashMap.put("ap_date", ap_date);//预约录音时间
				hashMap.put("ap_username", ap_username);//预约人昵称
				hashMap.put("ap_usermobile", ap_usermobile);//预约人手机
				hashMap.put("sponsor_name", sponsor_name);//	赞助人
				hashMap.put("sponsor_mobile", sponsor_mobile);//	赞助人手机
				hashMap.put("time_ids", time_ids);//	录音时间段ids
				hashMap.put("producer_level",producer_level);//制作老师水平
				// The map is turned into a request body by HttpUtil.getData, then posted to the
				// appointment endpoint.
				String temp = HttpUtil.getData(hashMap);
				String response = HttpUtil.postMsg(temp, "http://app.studio-booking.example/api/appoint/postappoint");
				appointInfoDetailResponse = JsonParse.getAppointInfoDetailResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (appointInfoDetailResponse != null) {
				handler.sendMessage(handler.obtainMessage(1, appointInfoDetailResponse));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	
	private MyHandler handler = new MyHandler(this);
	/**
	 * Holds the activity only through a weak reference, so a queued message does not keep a
	 * finished activity alive; if it has been collected the message is ignored.
	 */
	private static class MyHandler extends Handler{
		private WeakReference<Context> reference;
		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			AppointmentMusicNextActivity activity = (AppointmentMusicNextActivity) reference.get();
			if(activity==null){
				return;
			}
			switch (msg.what) {
			case 1:
				AppointInfoDetailResponse appointInfoDetailResponse = (AppointInfoDetailResponse) msg.obj;
				// A response that parsed but reports failure shows the server's message instead of
				// opening the order screen.
				if (appointInfoDetailResponse.isSuccess()) {
					Intent intent = new Intent(activity,OrderMusicDetailsActivity.class);
					if (appointInfoDetailResponse.getData().getOrder().size()>=0) {
						intent.putExtra("aid", appointInfoDetailResponse.getData().getAid());
						activity.startActivity(intent);
					}
				}else {
					activity.showErrorToast(appointInfoDetailResponse.getMessage());
				}
				// Dismissed in both branches so the dialog never outlives the request.
				progress.dismiss();
				break;
			default:
				activity.showErrorToast();
				progress.dismiss();
				break;
			}
		}
	}
	
}
