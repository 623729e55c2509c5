/*
 * Collects a name, an ID number and two ID-card photos and uploads them for real-name
 * verification. Tapping a photo area sets type and requests permissions, then permissionSuccess
 * opens the photo popup for that slot, and onPhotoSelectSuccess stores and previews the chosen
 * file. Commit validates everything on the main thread. A background thread then posts the form
 * with both files, and the handler shows the outcome and closes the screen on success.
 */
package com.rentalix.baopeng.ui.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.BasePhotoActivity;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.util.Configure;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.RoundImageView;

import java.text.ParseException;
import java.util.HashMap;

public class CertificationActivity extends BasePhotoActivity implements View.OnClickListener {

	private EditText mRealNameEt, mIdEt;
	private LinearLayout mIdPeopleLl, mIdCharLl;
	private RoundImageView mIdPeopleIv, mIdCharIv;
	private Button mCommitBtn;
	private static String[] picPermissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA};
	private TextView mInfoTv;
	/**
	 * Active photo slot: 1 for the front (people) image and 2 for the other. It is set in onClick
	 * before the permission request, so onPhotoSelectSuccess knows which path to fill.
	 */
	private int type = 1;
	private String peoplePath, charPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);
		setTitleValue("实名认证");
		BackButtonListener();
		initViews();
	}

	@SuppressLint("HandlerLeak")
	private Handler han = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 carries a parsed BaseResponse. Any other code, such as the 5 sent when the
			// upload or parsing failed, shows a generic error toast.
			switch (msg.what) {
				case 1:
					BaseResponse response = (BaseResponse) msg.obj;
					Log.e("response", response.toString());
					if (response.isSuccess()) {
						showErrorToast("认证成功！");
						finish();
					} else
						showErrorToast(response.getMessage());
					break;
				default:
					showErrorToast();
					break;
			}
		}
	};

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			BaseResponse response = null;
			try {
				HashMap<String, String> params = new HashMap<>();
				HashMap<String, String> events = new HashMap<>();
				params.put("userid", getUserID());
				params.put("name", mRealNameEt.getText().toString());
				params.put("no", mIdEt.getText().toString());
				// The two photo paths go in a separate map under the keys image and images, so the
				// upload helper can treat them as files rather than text fields.
				events.put("image", peoplePath);
				events.put("images", charPath);

				String result = HttpUtil.uploadImagesCert(params, events,
						"http://app.server.example/Api/user/add_cert");
				response = JsonParse.getBaseResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null)
				han.sendMessage(han.obtainMessage(1, response));
			else
				han.sendEmptyMessage(5);
		}
	};

	protected void initViews() {
		mInfoTv = (TextView) findViewById(R.id.info_tv);
		findViewById(R.id.play_btn).setVisibility(View.GONE);
		mRealNameEt = (EditText) findViewById(R.id.certification_real_name_et);
		mIdEt = (EditText) findViewById(R.id.certification_id_et);
		mIdPeopleLl = (LinearLayout) findViewById(R.id.cert_creat_id_people_ll);
		mIdPeopleIv = (RoundImageView) findViewById(R.id.cert_people_iv);
		mIdCharLl = (LinearLayout) findViewById(R.id.cert_creat_id_char_ll);
		mIdCharIv = (RoundImageView) findViewById(R.id.cert_creat_id_char_iv);
		mCommitBtn = (Button) findViewById(R.id.certification_commit_btn);

		mIdPeopleLl.setOnClickListener(this);
		mIdCharLl.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);

		// Only a come extra equal to "1" shows the info text; a missing or different value hides
		// it.
		String come = getIntent().getStringExtra("come");
		if (!TextUtils.isEmpty(come) && TextUtils.equals("1", come))
			mInfoTv.setVisibility(View.VISIBLE);
		else
			mInfoTv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cert_creat_id_people_ll:
				type = 1;
				requestPermission(picPermissions, 1);
				break;
			case R.id.cert_creat_id_char_ll:
				type = 2;
				requestPermission(picPermissions, 2);
				break;
			case R.id.certification_commit_btn:
				// Checks run in order: name, ID number, both photos, then the number's format. The
				// first failure shows its toast and nothing is sent.
				String s = mIdEt.getText().toString().trim();
				if (TextUtils.isEmpty(mRealNameEt.getText().toString().trim())) {
					showErrorToast("请输入姓名！");
					return;
				}
				if (TextUtils.isEmpty(s)) {
					showErrorToast("请输入身份证号码！");
					return;
				}
				if (TextUtils.isEmpty(peoplePath) || TextUtils.isEmpty(charPath)) {
					showErrorToast("请上传身份证照片！");
					return;
				}
				try {
					// checkIDCardValidate returns null for a valid number and otherwise an error
					// text, so it is called a second time to get the text to show. A
					// ParseException from it is reported as a wrong ID number.
					if (Configure.checkIDCardValidate(s) == null) {
						new Thread(run).start();
					} else {
						showErrorToast(Configure.checkIDCardValidate(s));
					}
				} catch (ParseException e) {
					showErrorToast("身份证号码有误！");
					return;
				}
				break;
		}
	}

	@Override
	public void permissionSuccess(int requestCode) {
		if (requestCode == 1) {
			showBottomPopupWin(mIdPeopleIv, "");
		} else if (requestCode == 2)
			showBottomPopupWin(mIdCharIv, "");
		super.permissionSuccess(requestCode);
	}

	@Override
	public void onPhotoSelectSuccess(String picUrl, ImageView imageView) {
		if (type == 1) {
			peoplePath = picUrl;
			ImageLoader.getInstance().displayImage("file://" + picUrl, mIdPeopleIv, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
		} else if (type == 2) {
			charPath = picUrl;
			ImageLoader.getInstance().displayImage("file://" + picUrl, mIdCharIv, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
		}
	}
}
