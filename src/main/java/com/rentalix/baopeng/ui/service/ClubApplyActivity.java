/*
 * Collects a club membership application and posts it to the server. The club id comes from the
 * launching intent. The level is picked on a select screen started for result with request code 1;
 * its returned id replaces the default level and its name is displayed. Submitting trims every
 * input into the cm_ fields, stops at the first empty one with a toast, then shows a progress
 * dialog and runs a background task that sends the values. The handler closes the dialog and
 * either finishes the screen with the server's message or shows an error.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.common.CommonSelectActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ClubApplyActivity extends BaseActivity  implements View.OnClickListener {
	private MyHandler handler = new MyHandler(this);
	private EditText et_name,et_phone,et_company,et_duty,et_referrer,et_referrer_mobile;
	private TextView tv_apply_level;
	private Button btn_submit;
	/**
	 * Only cm_apply_level has a default, "1"; the other fields are refilled from the inputs on
	 * every submit, before the task reads them.
	 */
	private String cm_name,cm_mobile,cm_company,cm_duty,cm_referrer,cm_referrer_mobile,cm_apply_level = "1";
	/**
	 * Read once from the intent and sent as is; ClubActivity starts this screen only after it has
	 * a club id.
	 */
	private String club_id;
	
	@Override protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_apply);
		
		// 关闭
		BackButtonListener();
		
		Intent intent =getIntent();
		club_id = intent.getStringExtra("club_id");
		
		initUI();
	}
	
	// 提交与申请级别的点击事件
	@Override public void onClick(View v) { switch (v.getId()) { case R.id.btn_submit: // 提交
			// 获取数据
			cm_name = et_name.getText().toString().trim(); cm_mobile = et_phone.getText().toString().trim();
			cm_company = et_company.getText().toString().trim(); cm_duty = et_duty.getText().toString().trim();
			cm_referrer = et_referrer.getText().toString().trim(); cm_referrer_mobile = et_referrer_mobile.getText().toString().trim();
			// The level is checked by the name shown rather than by cm_apply_level, so the check
			// depends on what tv_apply_level displays.
			String apply_level_name = tv_apply_level.getText().toString().trim();
			
			// 检测是否有空值
			if(cm_name.length() < 1) { showErrorToast("请输入您的姓名"); return; } else if(cm_mobile.length() < 1) { showErrorToast("请输入您的手机号"); return; } else if
			(cm_company.length() < 1) { showErrorToast("请输入公司名称"); return; } else if(cm_duty.length() < 1) { showErrorToast("请输入所在公司职务"); return; } else if
			(cm_referrer.length() < 1) { showErrorToast("请输入推荐人姓名"); return; } else if(cm_referrer_mobile.length() < 1) { showErrorToast("请输入推荐人手机号"); return; } else if
			(apply_level_name.equals("")) { showErrorToast("请选择推荐级别"); return; }
			
			// 正常逻辑代码
			initProgressDialog(); progress.show(); progress.setMessage("正在提交...");
			new GetDataTask().execute();   break;
		case R.id.tv_apply_level: // 申请级别 点击
			Intent intent = new Intent(ClubApplyActivity.this, CommonSelectActivity.class);
			// The four level names go out as the "data" array, and onActivityResult reads the pick
			// back from the "id" and "name" extras.
			Bundle bundle = new Bundle(); bundle.putStringArray("data", new String[]{ "红章会员", "银章会员", "金章会员", "钻石会员" });
			intent.putExtras(bundle); intent.putExtra("title", "申请级别"); startActivityForResult(intent, 1); break; 
		}
	}
	
	// 在UI界面中获取控件实例和注册监听事件
	private void initUI() {
		et_name = (EditText) findViewById(R.id.et_name); et_phone = (EditText) findViewById(R.id.et_phone);
		et_company = (EditText) findViewById(R.id.et_company); et_duty = (EditText) findViewById(R.id.et_duty);
		et_referrer = (EditText) findViewById(R.id.et_referrer); et_referrer_mobile = (EditText) findViewById(R.id.et_referrer_mobile);
		tv_apply_level = (TextView) findViewById(R.id.tv_apply_level); btn_submit = (Button) findViewById(R.id.btn_submit);

		tv_apply_level.setOnClickListener(this); btn_submit.setOnClickListener(this);
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data);
		// 判断是否有数据返回
		if(data == null){ return; } 
		
		String wid = data.getStringExtra("id");
		String wname = data.getStringExtra("name");
		switch (requestCode){ // 通过requestCode判断是哪个界面返回的数据
		case 1: // 申请级别
			tv_apply_level.setText(wname); cm_apply_level = wid; break; }
	}
	
	// 处理后台返回主线程数据
	private class MyHandler extends Handler { 
		private WeakReference<Context> reference;
		public MyHandler(Context context) { reference = new WeakReference<>(context); }				
		@Override public void handleMessage(Message msg) {
			ClubApplyActivity mActivityReference = (ClubApplyActivity) reference.get();
			if (mActivityReference == null) { return; }
			switch (msg.what) {
				// What 1 carries the parsed BaseResponse. On success the screen finishes and shows
				// the server's message; on failure the form stays filled for another try. The
				// default case, what 5, covers a failed request or parse.
				case 1: progress.dismiss(); BaseResponse data = (BaseResponse) msg.obj;
					if(data.isSuccess()){ mActivityReference.finish(); showErrorToast(data.getMessage()); // 结束
					}else{ showErrorToast(data.getMessage()); } break; default: if (progress != null) { progress.dismiss(); } mActivityReference.showErrorToast(); break; } } }
	
	// 数据读取
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override protected String[] doInBackground(Void... params) {
			// 获取数据
			HashMap<String, String> parames = new HashMap<>();
			// All values come from the cm_ fields that onClick set just before starting this task;
			// the user id comes from the base class.
			parames.put("userid", getUserID()); 
			parames.put("club_id", club_id); 
			parames.put("cm_name", cm_name);
			parames.put("cm_mobile", cm_mobile);
			parames.put("cm_company", cm_company);
			parames.put("cm_duty", cm_duty);
			parames.put("cm_referrer", cm_referrer);
			parames.put("cm_referrer_mobile", cm_referrer_mobile);
			parames.put("cm_apply_level", cm_apply_level);
			
			// 请求并处理数据
			BaseResponse info = null; try { info = JsonParse.getBaseResponse(HttpUtil.postMsg(HttpUtil.getData(parames), "https://app.service.example/api2/Club/apply_member")); 
			} catch (Exception e) { e.printStackTrace(); }
			// Sends what 1 with the response, or what 5 when the request or parse failed and info
			// is still null.
			if(info != null) {handler.sendMessage(handler.obtainMessage(1, info)); }else{  handler.sendEmptyMessage(5); }
			
			return null;
		}
		@Override	protected void onPostExecute(String[] result) { super.onPostExecute(result); }
	}
	
	
}
