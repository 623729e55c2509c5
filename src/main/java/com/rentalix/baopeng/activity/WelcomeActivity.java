/*
 * Registers the app for push, then on a background thread starts a task that fetches company info
 * and, after a fixed two-second wait, opens MainActivity and closes this screen. The task posts
 * its parsed result to MyHandler, which stores the company through the application's user-bean
 * manager when the response reports success. A failure goes out as message 5, which the handler
 * ignores.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.CompanyInfoBean;
import com.rentalix.baopeng.ui.MainActivity;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BaseActivity {

	/**
	 * The handler is created on the main thread during construction, so the fetched result is
	 * handled there. It holds the activity only weakly.
	 */
	private MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		XGPushManager.registerPush(getApplicationContext());
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					new GetDataTask().execute();
					// The wait does not depend on the fetch: MainActivity opens after 2000 ms
					// whether or not the company data has arrived.
					Thread.sleep(2000);
					Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
					WelcomeActivity.this.startActivity(intent);
					WelcomeActivity.this.finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static class MyHandler extends Handler{

		private WeakReference<Context> reference;
		public MyHandler(Context context){
			reference = new WeakReference<Context>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			// If the activity has already been collected, the result is dropped.
			WelcomeActivity activity = (WelcomeActivity) reference.get();
			if(activity==null){
				return;
			}
			switch (msg.what){
				case 1:
					CompanyInfoBean response_profile = (CompanyInfoBean) msg.obj;
					// Only a successful response is stored; otherwise nothing changes.
					if (response_profile.isSuccess()) {
						CompanyInfoBean.Data.Company company = response_profile.getData().getCompany();
						activity.getITopicApplication().getMyUserBeanManager().storeCompanyInfoAndNotity(company);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 获取数据异步线程
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			CompanyInfoBean response = null;
			try {
					String urlString = "http://app.music-demo.example/api/found/companyinfo?isbase=1&&comid=1";
					//用jsonparse解析后用handler传到主activity去采用
						String jsonData = HttpUtil.getMsg(urlString);//获取
						response = JsonParse.getCompanyInfoActivity(jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] strings) {
			super.onPostExecute(strings);

		}
	}



}
