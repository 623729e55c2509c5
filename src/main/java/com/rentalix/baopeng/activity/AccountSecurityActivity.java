/*
 * Shows the account security menu. Both buttons open the same reset screen, told apart by a "type"
 * extra. The login-password path opens it directly, while the pay-password path opens it only when
 * checkLogined() passes.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;

/**
 * 账户安全：修改登录密码、设置支付密码(都先短信验证)
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		BackButtonListener();
		findViewById(R.id.login_pwd_btn).setOnClickListener(this);
		findViewById(R.id.pay_pwd_btn).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	public void onClick(View v) {
		// One intent is built before the switch, and only its type extra differs per button. A
		// click on any other view starts nothing.
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		switch (v.getId()) {
			case R.id.login_pwd_btn:
				// type 1: 两次输入新登录密码
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.pay_pwd_btn:
				// type 2: 数字键盘设置支付密码
				if (checkLogined()) {
					intent.putExtra("type", "2");
					startActivity(intent);
				}
				break;
		}
	}
}
