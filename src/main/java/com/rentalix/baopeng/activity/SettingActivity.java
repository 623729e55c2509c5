/*
 * Settings screen. Its rows open profile, account security, bank card, feedback and about screens,
 * and it can also check for updates and log out. The profile, bank card and feedback rows open
 * only when checkLogined passes, and the logout row is hidden when getUser_2 returns null. Logging
 * out writes "0" under the "msg" preference, clears the stored user, finishes the screen and
 * registers push with the account string "*". The version check runs on a background thread and
 * MyHandler handles its result: if the server's version number is higher than the installed
 * versionCode, a dialog offers to open the package URL; otherwise a toast appears.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.LastVersionResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.AboutUsActivity;
import com.rentalix.baopeng.ui.my.PersonalActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	
	private MyHandler handler = new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		RelativeLayout grzl_btn = (RelativeLayout)findViewById(R.id.grzl_btn);
		RelativeLayout zhzx_btn = (RelativeLayout)findViewById(R.id.zhzx_btn);
		RelativeLayout wdyhk_btn = (RelativeLayout)findViewById(R.id.wdyhk_btn);
		RelativeLayout yjfk_btn = (RelativeLayout)findViewById(R.id.yjfk_btn);
		RelativeLayout gywm_btn = (RelativeLayout)findViewById(R.id.gywm_btn);
		RelativeLayout jcgx_btn = (RelativeLayout)findViewById(R.id.jcgx_btn);
		RelativeLayout tcdl_btn = (RelativeLayout)findViewById(R.id.tcdl_btn);
	
		BackButtonListener();

		grzl_btn.setOnClickListener(this);
		zhzx_btn.setOnClickListener(this);
		wdyhk_btn.setOnClickListener(this);
		yjfk_btn.setOnClickListener(this);
		gywm_btn.setOnClickListener(this);
		jcgx_btn.setOnClickListener(this);
		
		//未登陆时 不显示退出登陆按钮
		if(getUser_2()==null){
			tcdl_btn.setVisibility(View.GONE);
		}
		tcdl_btn.setOnClickListener(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.grzl_btn:
			if(checkLogined()){
				startActivity(new Intent(this, PersonalActivity.class));
			}
			break;
		case R.id.zhzx_btn:
		
			startActivity(new Intent(this, AccountSecurityActivity.class));
			break;
			
		case R.id.wdyhk_btn:{
				
			if(checkLogined()){
				Intent i = new Intent(this, BankCardActivity.class);
					// BankCardActivity is opened with type "0".
					i.putExtra("type", "0");
					startActivity(i);
			}
			}
			break;
		case R.id.yjfk_btn:
			
			if(checkLogined()){
				startActivity(new Intent(this, FeedbackActivity.class));
			}
			break;
		case R.id.gywm_btn:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.jcgx_btn:
			checkNewVersion();
			break;
		case R.id.tcdl_btn:
			// commit writes synchronously, so the value is stored before the user data is cleared
			// and the screen closes.
			SharedPreferences history = getSharedPreferences("msg", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = history.edit();
			edit.putString("msg", "0");
			edit.commit();

			getITopicApplication().getMyUserBeanManager().clean();
			finish();
			// finish only schedules the screen to close, so this activity is still a valid context
			// for the push call.
			XGPushManager.registerPush(SettingActivity.this, "*");
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查最新版本
	 */
	public void checkNewVersion() {
		// Each tap starts its own request thread, and each result gets its own toast or dialog.
		new Thread(run).start();
	}
	
	
	private Runnable run=new Runnable() {
		
		@Override
		public void run() {
			LastVersionResponse resp = null;
			try {
				new HashMap<String, String>();
				String msg = HttpUtil.getMsg("http://app.booopoo.com/api/version/getlastversion");
				resp = JsonParse.getLastVersionResponse(msg);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Failures become a response carrying a message, so the handler always gets message 1
			// and can show that message.
			if (resp == null) {
				resp = new LastVersionResponse();
				resp.setMessage("网络访问失败");
			}
			handler.sendMessage(handler.obtainMessage(1, resp));
		}
	};
	
	
	public void downLoadNewVersion(final String url) {
		new SureOrCancelDialog2(this, "发现新版本，是否下载？", new SureOrCancelDialog2.SureButtonClick() {
			@Override
			public void onSureButtonClick() {
				Intent downloadVersionIntent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				downloadVersionIntent.setData(uri);
				// NEW_TASK lets the URL open in whatever app handles ACTION_VIEW for it.
				downloadVersionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(downloadVersionIntent);
			}
		}).show();
	}

	/**
	 * Returns 0 when the package lookup fails, so any server version above 0 then counts as newer.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	private static class MyHandler extends Handler {
		
		private WeakReference<Context> reference;
		
		public MyHandler(Context activity) {
			reference=new WeakReference<Context>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			final SettingActivity activity = (SettingActivity)reference.get();
			// Results that arrive after the screen is closing are ignored, so no toast or dialog
			// is shown on a finishing activity.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			if(msg.what==1){
				LastVersionResponse resp = (LastVersionResponse) msg.obj;
				if (resp.isSuccess()) {
					// The server version is parsed as a double and compared with the integer
					// versionCode. For example, "12" is newer than installed 11 and triggers the
					// download prompt, while "11" shows the up-to-date toast.
					double version = Double.parseDouble(resp.getData().getVersion());
					if (version>activity.getVersionCode()){
						activity.downLoadNewVersion(resp.getData().getPackageUrl());
					}else {
						Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(activity, resp.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

		}
	}	
}
