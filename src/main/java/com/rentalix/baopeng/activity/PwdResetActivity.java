/*
 * First step of setting a password: the user types it on MyKeyboard. When input finishes, the
 * screen starts Pwd2ResetActivity with the entry and passes on the "type" and "phone" extras it
 * received. It then finishes itself, so going back from the confirmation step skips this screen.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.view.MyKeyboard;

public class PwdResetActivity extends BaseActivity {

	private MyKeyboard pwd;
	private String type,phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_reset);
		
		pwd = (MyKeyboard) findViewById(R.id.pwd);
		Intent i = getIntent();
		// Neither value is used here; both are passed through to the confirmation step.
		type=i.getStringExtra("type");
		phone = i.getStringExtra("phone");

		pwd.setInputOver(new MyKeyboard.InputFinishListener() {

			@Override
			public void inputHasOver(String onCilckString) {
				Intent i = new Intent(PwdResetActivity.this,
						Pwd2ResetActivity.class);
				i.putExtra("type", type);
				i.putExtra("pwd", onCilckString);
				i.putExtra("phone", phone);
				startActivity(i);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
