/*
 * Shows the user's existing real-name verification read-only, reusing the certification layout
 * with both text fields disabled and the commit button hidden. initViews starts a background
 * request for the record by user id. The handler then fills in the name and ID number and loads
 * both ID-card images from the URLs the server returns.
 */
package com.rentalix.baopeng.ui.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.CerRspBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.RoundImageView;

import java.util.HashMap;

public class CertificationDeActivity extends BaseActivity {

	private EditText mRealNameEt, mIdEt;
	private RoundImageView mIdPeopleIv, mIdCharIv;
	private Button mCommitBtn;
	private TextView mInfo1, mInfo2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);
		setTitleValue("实名认证");
		BackButtonListener();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@SuppressLint("HandlerLeak")
	private Handler han = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Code 1 carries a CerRspBean: on success its data fills the views, otherwise the
				// server message is shown. Any other code shows a generic error.
				case 1:
					CerRspBean response = (CerRspBean) msg.obj;
					if (response.isSuccess()) {
						CerRspBean.CerBean data = response.getData();
						mRealNameEt.setText(data.getName());
						mIdEt.setText(data.getNo());
						ImageLoader.getInstance().displayImage(data.getImage(), mIdPeopleIv, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
						ImageLoader.getInstance().displayImage(data.getImages(), mIdCharIv, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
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
			CerRspBean response = null;
			try {
				HashMap<String, String> params = new HashMap<>();
				params.put("userid", getUserID());

				// The user id is encoded as a query string and fetched with a GET request.
				String param = "http://app.server.example/api/user/get_cert?"
						+ HttpUtil.getData(params);
				String result = HttpUtil.getMsg(param);
				response = JsonParse.getCertResponse(result);
			} catch (Exception e) {
				han.sendEmptyMessage(5);
				return;
			}
			if (response != null)
				han.sendMessage(han.obtainMessage(1, response));
			else
				han.sendEmptyMessage(5);
		}
	};

	protected void initViews() {
		mInfo1 = (TextView) findViewById(R.id.info1);
		mInfo2 = (TextView) findViewById(R.id.info2);
		mInfo1.setText("身份信息");
		mInfo2.setText("身份证正反面照片");

		mRealNameEt = (EditText) findViewById(R.id.certification_real_name_et);
		mIdEt = (EditText) findViewById(R.id.certification_id_et);
		mRealNameEt.setEnabled(false);
		mIdEt.setEnabled(false);
		mIdPeopleIv = (RoundImageView) findViewById(R.id.cert_people_iv);
		mIdCharIv = (RoundImageView) findViewById(R.id.cert_creat_id_char_iv);
		mCommitBtn = (Button) findViewById(R.id.certification_commit_btn);
		mCommitBtn.setVisibility(View.GONE);
		// The fetch starts after every view has been looked up, so the views the handler writes to
		// are already set.
		new Thread(run).start();
	}
}
