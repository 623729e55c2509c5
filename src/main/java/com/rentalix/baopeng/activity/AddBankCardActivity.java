/*
 * Collects bank name, card number, holder name and phone, and checks that none is blank after
 * trimming. It then posts them with the user id on a background thread. The result comes back
 * through a static handler: success closes the screen, a server refusal shows its message, and a
 * network or parse failure (message 5) shows the generic error toast.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 添加银行卡，成功后返回银行卡列表(列表在 onResume 刷新)
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {
	private EditText bankname, cardid, name, phone;
	private MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bankcard);
		BackButtonListener();
		bankname = (EditText) findViewById(R.id.bankname);
		cardid = (EditText) findViewById(R.id.cardid);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		findViewById(R.id.add_card).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	public void onClick(View v) {
		// Trimmed text is compared, so fields holding only spaces count as empty. This blocks the
		// request before any dialog or thread starts.
		if (text(bankname).equals("") || text(cardid).equals("") || text(name).equals("") || text(phone).equals("")) {
			showErrorToast("请填写完整的银行卡信息");
			return;
		}
		progress.show();
		new Thread(run).start();
	}

	private String text(EditText et) {
		return et.getText().toString().trim();
	}

	/**
	 * Runs off the UI thread. Any exception leaves response null, which is reported as message 5
	 * instead of crashing the thread.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			BaseResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("bankname", text(bankname));
				map.put("cardid", text(cardid));
				map.put("bankUsername", text(name));
				map.put("bankPhone", text(phone));
				response = JsonParse.getBaseResponse(HttpUtil.postMsg(HttpUtil.getData(map),
						"http://app.musicstudio.example/api/user/addbankcard"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * Holds the activity only weakly, so the finished screen can still be collected. A reply that
	 * arrives after the screen is gone is dropped rather than touching a dead activity.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			AddBankCardActivity activity = (AddBankCardActivity) reference.get();
			if (activity == null) {
				return;
			}
			// The progress dialog is dismissed before the what check, so it closes on failure as
			// well as on success.
			progress.dismiss();
			if (msg.what != 1) {
				activity.showErrorToast();
				return;
			}
			BaseResponse response = (BaseResponse) msg.obj;
			if (response.isSuccess()) {
				activity.finish();
			} else {
				activity.showErrorToast(response.getMessage());
			}
		}
	}
}
