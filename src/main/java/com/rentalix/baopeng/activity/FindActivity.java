/*
 * Discovery screen that shows the saved company name and description, if one is stored, and opens
 * one of five related screens from its tiles. SoundRecordingIntroduceActivity is reached from two
 * tiles, and the "result" extra, "0" or "1", tells it which tile opened it.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Company;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.manage.MyUserBeanManager;

/**
 * 发现页面
 */
public class FindActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		Company company=MyUserBeanManager.getCompanyInfo(this);
		// With no stored company, the header views keep their layout defaults.
		if(company!=null){
			TextView  comName=(TextView) findViewById(R.id.comName);
			TextView  content=(TextView) findViewById(R.id.content);
			comName.setText(company.getComName());
			content.setText(company.getContent());
		}
	
		RelativeLayout btn1 = (RelativeLayout) findViewById(R.id.recording_studio_btn);
		RelativeLayout btn2 = (RelativeLayout) findViewById(R.id.lys_btn);
		RelativeLayout btn3 = (RelativeLayout) findViewById(R.id.zj_btn);
		RelativeLayout btn4 = (RelativeLayout) findViewById(R.id.qyjs_btn);
		RelativeLayout btn5 = (RelativeLayout) findViewById(R.id.jmsq_btn);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	public void onClick(View v) {

		// Each tile maps to one target activity by view id; clicks from any other view are
		// ignored.
		switch (v.getId()) {
		case R.id.recording_studio_btn:
			Intent intent1 = new Intent(this, ReroomListActivity.class);
			intent1.putExtra("type", "1");
			startActivity(intent1);
			break;
		case R.id.lys_btn:
			Intent intent2 = new Intent(this,
					SoundRecordingIntroduceActivity.class);
			// Same target as the zj_btn tile; only this extra differs, "0" here and "1" there.
			intent2.putExtra("result", "0");
			startActivity(intent2);
			break;
		case R.id.zj_btn:
			Intent intent3 = new Intent(this,
					SoundRecordingIntroduceActivity.class);
			intent3.putExtra("result", "1");
			startActivity(intent3);
			break;
		case R.id.qyjs_btn:
			Intent intent4 = new Intent(this, EnterpriseIntroduceActivity.class);
			// Both the enterprise page and the room list above receive type "1".
			intent4.putExtra("type", "1");
			startActivity(intent4);
			break;
		case R.id.jmsq_btn:
			Intent intent5 = new Intent(this, JoinApplyActivity.class);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}

}
