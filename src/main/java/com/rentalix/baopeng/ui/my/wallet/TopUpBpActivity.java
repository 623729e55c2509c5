/*
 * Lets the user top up 爆棚豆 paid from the wallet, in three steps run in order. Tapping the button
 * reads the amount and opens a payment-password popup. A finished password is verified on a worker
 * thread, and a verified password starts the purchase thread. A successful purchase reloads the
 * user profile, stores it and closes the screen. Each network step reports back through the
 * MyHandlers message codes, and the steps share bpNumber, menuWindow and the progress dialog from
 * BaseActivity.
 */
package com.rentalix.baopeng.ui.my.wallet;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.UserResponse;
import com.rentalix.baopeng.layout.SelectPicPopupWindow;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.OnPasswordInputFinish;
import com.rentalix.baopeng.view.PasswordView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TopUpBpActivity extends BaseActivity {
	private EditText et_number;
	private Button top_up_btn;
	private String bpNumber;
	private SelectPicPopupWindow menuWindow; // 弹出框
	/**
	 * Created on the thread that builds the activity, so worker-thread messages are handled on the
	 * UI thread. It holds the activity only weakly.
	 */
	private MyHandlers handlers = new MyHandlers(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up_bp);
		BackButtonListener();
		et_number = (EditText) findViewById(R.id.et_number);
		top_up_btn = (Button) findViewById(R.id.top_up_btn);
		top_up_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bpNumber = et_number.getText().toString();
				// Only an exactly empty string is rejected here. Spaces or non-numeric text still
				// open the popup and are sent as typed.
				if (bpNumber.equals("")) {
					showErrorToast("充值爆棚豆不能为空");
				} else {
					popuwindowPayment();
				}
			}
		});
	}

	/**
	 * Builds a new popup on each call and wires three handlers: a finished password starts
	 * verification, the cancel icon closes the popup, and a touch released above the password view
	 * also closes it.
	 */
	public void popuwindowPayment() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mMenuView = inflater.inflate(R.layout.popuwindow_payment, null);
		menuWindow = new SelectPicPopupWindow(TopUpBpActivity.this, mMenuView);
		final PasswordView pwdView = (PasswordView) mMenuView
				.findViewById(R.id.pwd_view);
		pwdView.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				String strPassword = pwdView.getStrPassword();
				initProgressDialog();
				progress.show();
				// The request runs off the UI thread, and the outcome comes back as message 3
				// (verified) or 5 (no response).
				new Thread(new PwdRun(getUserID(), strPassword)).start();
			}
		});
		pwdView.getCancelImageView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menuWindow.dismiss();
					}
				});
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Both values are in mMenuView's coordinates. For example, if pwd_view's top is
				// 600, a release at y=400 dismisses the popup and a release at y=700 does not.
				int height = mMenuView.findViewById(R.id.pwd_view).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						menuWindow.dismiss();
					}
				}
				// Every touch on the popup's background is consumed, whether or not it dismisses.
				return true;
			}
		});
		// 显示窗口
		menuWindow.showAtLocation(findViewById(R.id.top_up_btn), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Sends the user id and the entered pay password to the verify endpoint.
	 */
	private class PwdRun implements Runnable {
		private String id;
		private String pwd;

		public PwdRun(String id, String pwd) {
			this.pwd = pwd;
			this.id = id;
		}

		@Override
		public void run() {
			BaseResponse response = null;
			try {
				HashMap<String, String> hash = new HashMap<String, String>();

				hash.put("userid", getUserID());
				hash.put("pay_password", pwd);

				String data = HttpUtil.getData(hash);

				String msg = HttpUtil.postMsg(data, "https://app.service.example/api/user/verify_pay_pwd");

				response = JsonParse.getBaseResponse(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The response is null when any step above threw or the parser produced nothing, and
			// that case becomes message 5.
			if (response != null) {
				handlers.sendMessage(handlers.obtainMessage(3, response));
			} else {
				progress.dismiss();
				handlers.sendEmptyMessage(5);
			}
		}

	}

	/**
	 * Performs the purchase with the amount captured at the last button tap, so it must run only
	 * after verification sets bpNumber.
	 */
	private class BeBeanBuy implements Runnable {

		public BeBeanBuy() {

		}

		@Override
		public void run() {
			BaseResponse response = null;
			try {
				HashMap<String, String> hash = new HashMap<String, String>();

				hash.put("userid", getUserID());
				hash.put("bp_bean_num", bpNumber);
				hash.put("pay_type", "wallet");
				// The same price string is sent on every purchase, whatever amount was entered.
				hash.put("bp_bean_price", "10");

				String data = HttpUtil.getData(hash);

				String msg = HttpUtil.postMsg(data, "http://app.service.example/api2//user/beBean_buy");

				response = JsonParse.getBaseResponse(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				handlers.sendMessage(handlers.obtainMessage(1, response));
			} else {
				progress.dismiss();
				handlers.sendEmptyMessage(5);
			}
		}

	}

	/**
	 * Refetches the user profile after a purchase. The result goes out as message 2 or 5, and
	 * doInBackground returns null, so onPostExecute gets nothing to use.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			UserResponse response = null;

			try {
				HashMap<String, String> hash = new HashMap<String, String>();

				hash.put("uid", getUserID());
				hash.put("userid", getUserID());

				String data = HttpUtil.getData(hash);

				String msg = HttpUtil.postMsg(data, "http://app.service.example/api/user/userinfo");

				response = JsonParse.getUserResponse(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				handlers.sendMessage(handlers.obtainMessage(2, response));
			} else {
				handlers.sendEmptyMessage(5);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}

	private class MyHandlers extends Handler {

		private WeakReference<Context> reference;

		public MyHandlers(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// The message is dropped if the activity has already been collected.
			TopUpBpActivity activity = (TopUpBpActivity) reference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// Message 1 is the purchase result. On success the profile reload starts, and it
			// finishes the flow in case 2.
			case 1:

				progress.dismiss();

				BaseResponse baseResponse = (BaseResponse) msg.obj;

				if (baseResponse.isSuccess()) {
					new GetDataTask().execute();
				} else {
					showErrorToast(baseResponse.getMessage());
				}
				break;
			case 2:
				UserResponse userResponse = (UserResponse) msg.obj;

				// On success the fresh user is stored app-wide before the screen closes.
				if (userResponse.isSuccess()) {
					User user = userResponse.getData().getUser();
					activity.getITopicApplication().getMyUserBeanManager()
							.storeUserInfoAndNotity(user);
					showErrorToast("充值成功");
					finish();
				} else {
					activity.showErrorToast(userResponse.getMessage());
				}

				break;
			// Message 3 is the password check. The purchase proceeds only when isSuccess() holds
			// and the code is exactly 1. A success with any other code shows the server's message
			// instead.
			case 3:
				progress.dismiss();

				BaseResponse baseR = (BaseResponse) msg.obj;

				if (baseR.isSuccess()) {

					if (baseR.getCode() == 1) {
						// 密码解锁成功
						menuWindow.dismiss();
						initProgressDialog();
						progress.show();
						new Thread(new BeBeanBuy()).start();
					} else {
						showErrorToast(baseR.getMessage());
					}
				} else {
					showErrorToast("验证密码失败");
				}

				break;
			// Message 5 is sent by all three network steps when no response was parsed.
			case 5:
				activity.showErrorToast("网络请求失败");
				break;
			}
		}
	}
}
