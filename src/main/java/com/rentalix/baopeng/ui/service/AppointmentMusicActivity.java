/*
 * Lets the user book a recording studio session by filling a form whose choices mostly come back
 * from child screens. Each child screen is opened with startActivityForResult, and
 * onActivityResult stores the returned id and label according to the child's result code. The
 * submit button checks the required choices and shows a progress dialog. It then runs a background
 * Runnable that posts the form to the booking endpoint. The parsed reply goes through MyHandler on
 * the main thread, which either opens the order details screen or shows an error and closes the
 * dialog.
 */
package com.rentalix.baopeng.ui.service;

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
import com.rentalix.baopeng.activity.SelectTimeActivity;
import com.rentalix.baopeng.bean.AppointInfoDetailResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.order.OrderMusicDetailsActivity;
import com.rentalix.baopeng.util.DateTimePickDialogUtil;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AppointmentMusicActivity extends BaseActivity implements View.OnClickListener {

	private TextView lyp_name, apDate, apTime, ly_type, hqzz, jznr;
	/**
	 * re_size, re_id, re_type and make_content start as empty strings, and the submit checks treat
	 * empty as not yet chosen; onActivityResult overwrites them with the child screen's values.
	 */
	private String re_size = "", time_id, apDates, mixer_id = "", mixer = "";
	private EditText lys_name, ap_username_text, ap_usermobile_text, et_ap_username, et_ap_usermobile, et_re_content;
	private String ap_usermobile, re_id = "", re_type = "", make_content = "", ap_username, producer_id, comid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointmentmusic);
		BackButtonListener();

		Intent intent = getIntent();
		String service_title = intent.getStringExtra("title");
		String cp_name = intent.getStringExtra("name");
		comid = intent.getStringExtra("id");

		TextView companyName = (TextView) findViewById(R.id.comName);
		companyName.setText(cp_name);

		Button ly_btn = (Button) findViewById(R.id.ly_btn);
		RelativeLayout lyp_btn = (RelativeLayout) findViewById(R.id.lyp_btn);
		lyp_name = (TextView) findViewById(R.id.lyp_name);

		RelativeLayout yyrq_btn = (RelativeLayout) findViewById(R.id.yyrq_bt);
		apDate = (TextView) findViewById(R.id.apDate);

		RelativeLayout yysj_btn = (RelativeLayout) findViewById(R.id.yysj_btn);
		apTime = (TextView) findViewById(R.id.apTime);

		// The logged-in user's name and mobile prefill both pairs of contact fields, but only the
		// et_ pair is sent in the request.
		User user = getUser_2();
		ap_username_text = (EditText) findViewById(R.id.ap_username_text);
		ap_usermobile_text = (EditText) findViewById(R.id.ap_usermobile_text);
		ap_usermobile_text.setText(user.getMobile());
		ap_username_text.setText(user.getName());

		RelativeLayout ly_type_btn = (RelativeLayout) findViewById(R.id.ly_type_btn);
		ly_type = (TextView) findViewById(R.id.ly_type);

		RelativeLayout hqzz_btn = (RelativeLayout) findViewById(R.id.hqzz_btn);
		hqzz = (TextView) findViewById(R.id.hqzz);

		et_ap_username = (EditText) findViewById(R.id.et_ap_username);
		et_ap_usermobile = (EditText) findViewById(R.id.et_ap_usermobile);
		et_ap_usermobile.setText(user.getMobile());
		et_ap_username.setText(user.getName());

		RelativeLayout jznr_btn = (RelativeLayout) findViewById(R.id.jznr_btn);
		jznr = (TextView) findViewById(R.id.jznr);

		et_re_content = (EditText) findViewById(R.id.et_re_content);

		yyrq_btn.setOnClickListener(this); // 预约日期
		ly_type_btn.setOnClickListener(this); // 录音类型
		ly_btn.setOnClickListener(this); // 立即录音
		lyp_btn.setOnClickListener(this); // 录音棚
		yysj_btn.setOnClickListener(this); // 预约时间
		hqzz_btn.setOnClickListener(this); // 后期制作
		jznr_btn.setOnClickListener(this); // 制作人

		// A type of "1" means the caller already chose a studio, so its name, size and id come
		// from the extras and the studio picker can be skipped.
		String type = intent.getStringExtra("type");
		if (type != null && type.equals("1")) {
			String re_name = intent.getStringExtra("lyp_name");
			re_size = intent.getStringExtra("re_size");
			re_id = intent.getStringExtra("re_id");
			lyp_name.setText(re_name);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyp_btn:
			Intent intent = new Intent(this, (com.rentalix.baopeng.activity.ReroomListActivity.class));
			intent.putExtra("type", "0");
			intent.putExtra("comid", comid);
			startActivityForResult(intent, 1);
			break;
		case R.id.ly_type_btn: // 跳转到录音类型选择界面
			Intent intent3 = new Intent(AppointmentMusicActivity.this,
					com.rentalix.baopeng.activity.AppointmentSelectActivity.class);
			intent3.putExtra("result", "2");
			startActivityForResult(intent3, 2);
			break;
		case R.id.ly_btn:
			// The date text is captured here because the background Runnable converts this
			// snapshot rather than rereading the view.
			apDates = apDate.getText().toString();
			// The checks run in form order and stop at the first missing choice, so only one error
			// toast is shown per tap.
			if (re_size.equals("")) {
				showErrorToast("请选择录音棚");
				return;
			}
			if (apDates.equals("")) {
				showErrorToast("请选择录音日期");
				return;
			}
			if (time_id.equals(""))
			{
				showErrorToast("请选择录音时间");
				return;
			}
			if (re_type.equals("")) {
				showErrorToast("录音类型不能为空");
				return;
			}
			if (make_content.equals("")) {
				showErrorToast("后期制作不能为空");
				return;
			}
			initProgressDialog();
			progress.show();
			progress.setMessage("正在提交...");
			// The network call runs off the main thread; its result comes back only through
			// handler, which also dismisses the progress dialog.
			new Thread(run).start();
			break;
		case R.id.yyrq_bt:
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(AppointmentMusicActivity.this,1);
			dateTimePicKDialog.dateTimePicKDialog(apDate);
			// Opening the picker clears the shown date and the chosen time slot, so a slot picked
			// for the old date cannot be submitted with a new one.
			apDate.setText("");
			time_id = "";
			apTime.setHint("请选择录音时间");
			apTime.setText("");
			break;
		case R.id.yysj_btn:
			if ("".equals(apDate.getText().toString())) {
				showErrorToast("请选择录音日期");
				return;
			}
			// Time slots depend on both the studio and the day, so both must be set before
			// SelectTimeActivity opens; it receives the date in seconds from data().
			if (re_id == null || re_id.equals("")) {
				showErrorToast("请选择录音棚");
				return;
			}
			Intent time = new Intent(AppointmentMusicActivity.this, SelectTimeActivity.class);
			time.putExtra("reid", re_id);
			time.putExtra("appdate", data(apDate.getText().toString()));
			startActivityForResult(time, 6);
			break;
		case R.id.hqzz_btn:
			Intent intent4 = new Intent(AppointmentMusicActivity.this, MakeConfigActivity.class);
			intent4.putExtra("result", "3");
			// Request code 7 is not used on return; the "3" passed here appears to match result
			// code 3 in onActivityResult, which fills the post-production choice.
			startActivityForResult(intent4, 7);
			break;
		case R.id.jznr_btn:
			Intent producer = new Intent(AppointmentMusicActivity.this,ProducerActivity.class);
			producer.putExtra("comid", comid);
			startActivityForResult(producer, 8);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of a child screen usually returns no Intent, and returning here leaves the
		// earlier selection unchanged.
		if (data == null) {
			return;
		}
		String id = data.getStringExtra("id");
		String name = data.getStringExtra("name");
		// Dispatch is by resultCode, not requestCode, so each child screen must set the result
		// code of the field it fills; code 6 carries time_id and time rather than id and name.
		switch (resultCode) {
		case 1:
			lyp_name.setText(name);
			re_size = data.getStringExtra("size");
			re_id = id;
			break;
		case 2:
			ly_type.setText(name);
			re_type = id;
			break;
		case 3:
			hqzz.setText(name);
			make_content = id;
			break;
		case 6:
			time_id = data.getStringExtra("time_id");
			String time = data.getStringExtra("time");
			apTime.setText(time);
			break;
		case 8:
			jznr.setText(name);
			producer_id = id;
			break;
		default:
			break;
		}
	}

	/**
	 * A weak reference lets the handler skip its work once the activity has been collected instead
	 * of keeping it alive while a request is pending.
	 */
	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			AppointmentMusicActivity activity = (AppointmentMusicActivity) reference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// What 1 carries a parsed response; success opens the order details keyed by the
			// returned aid, and failure shows the server's message.
			case 1:
				AppointInfoDetailResponse appointInfoDetailResponse = (AppointInfoDetailResponse) msg.obj;
				if (appointInfoDetailResponse.isSuccess()) {
					Intent intent = new Intent(activity, OrderMusicDetailsActivity.class);
					if (appointInfoDetailResponse.getData().getOrder().size() >= 0) {
						intent.putExtra("aid", appointInfoDetailResponse.getData().getAid());
						activity.startActivity(intent);
					}
				} else {
					activity.showErrorToast(appointInfoDetailResponse.getMessage());
				}
				progress.dismiss();
				break;
			default:
				// Any other what value, such as the 5 sent when the request or parse failed, shows
				// the generic error toast.
				activity.showErrorToast();
				progress.dismiss();
				break;
			}
		}
	}

	private MyHandler handler = new MyHandler(this);

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			// The response stays null if any step throws, and the null check below then reports
			// failure with what 5.
			AppointInfoDetailResponse appointInfoDetail = null;
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userid", getUserID());
				param.put("comid", comid);
				param.put("re_id", re_id);
				param.put("re_type", re_type);
				param.put("re_content", et_re_content.getText().toString().trim());
				param.put("make_content", make_content);
				// The server expects the appointment date as Unix seconds, produced by data() from
				// the captured yyyy-MM-dd text.
				param.put("ap_date", data(apDates));
				param.put("ap_username", et_ap_username.getText().toString().trim());
				param.put("ap_usermobile", et_ap_usermobile.getText().toString().trim());
				param.put("time_ids", time_id);
				param.put("producer_id", producer_id);
				String setAppointInfoDetail = HttpUtil.postMsg(HttpUtil.getData(param),
						"http://app.musicstudio.example/api2/appoint/postappoint");
				appointInfoDetail = JsonParse.getAppointInfoDetailResponse(setAppointInfoDetail);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (appointInfoDetail != null) {
				Message m = handler.obtainMessage(1, appointInfoDetail);
				handler.sendMessage(m);
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * Parses a yyyy-MM-dd date as midnight in the device's default time zone and keeps the first
	 * 10 digits of the millisecond timestamp. For example, 1483200000000 becomes 1483200000, which
	 * equals whole seconds for any 13-digit value. It returns null if the text does not parse.
	 */
	public String data(String data) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String d = null;
		try {
			Date date = sdf.parse(data);
			long l = date.getTime();
			String str = String.valueOf(l);
			d = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
}
