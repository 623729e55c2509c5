/*
 * Shows the company's employment info and telephone number from MyUserBeanManager on a static
 * screen. When no company info is available, both text views keep the text from the layout.
 */
package com.rentalix.baopeng.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Company;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.manage.MyUserBeanManager;

public class JoinApplyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_apply);
		Company info = MyUserBeanManager.getCompanyInfo(this);
		if(info!=null){
			((TextView)findViewById(R.id.employmentInfo)).setText("  "+info.getEmploymentInfo());
			((TextView)findViewById(R.id.telephone)).setText("电话："+info.getTelephone());
		}
		BackButtonListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}
}
