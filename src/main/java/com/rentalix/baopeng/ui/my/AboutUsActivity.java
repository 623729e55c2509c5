/*
 * Shows the company description, phone and address from the company info stored by
 * MyUserBeanManager, after setting up the layout and back button.
 */
package com.rentalix.baopeng.ui.my;

import android.os.Bundle;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Company;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.manage.MyUserBeanManager;

/**
 * 关于我们：显示启动时保存的企业信息
 */
public class AboutUsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		BackButtonListener();
		// When no company has been stored this is null and the three text views keep whatever the
		// layout defines.
		Company company = MyUserBeanManager.getCompanyInfo(this);
		if (company != null) {
			((TextView) findViewById(R.id.content)).setText(company.getContent());
			((TextView) findViewById(R.id.telephone)).setText("电话：" + company.getTelephone());
			((TextView) findViewById(R.id.address)).setText("地址：" + company.getAddress());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}
}
