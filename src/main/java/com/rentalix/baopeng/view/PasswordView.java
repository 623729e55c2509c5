package com.rentalix.baopeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付密码输入框：关闭按钮、标题和 6 位数字键盘
 */
public class PasswordView extends LinearLayout {

	private final ImageView mCancelIv;
	private String mStrPassword;
	private OnPasswordInputFinish mFinish;

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout top = new LinearLayout(context);
		top.setGravity(Gravity.CENTER_VERTICAL);
		mCancelIv = new ImageView(context);
		mCancelIv.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		top.addView(mCancelIv);
		TextView title = new TextView(context);
		title.setText("请输入支付密码");
		top.addView(title);
		addView(top);
		MyKeyboard keyboard = new MyKeyboard(context, null);
		keyboard.setInputOver(new MyKeyboard.InputFinishListener() {
			@Override
			public void inputHasOver(String onCilckString) {
				mStrPassword = onCilckString;
				if (mFinish != null) {
					mFinish.inputFinish();
				}
			}
		});
		addView(keyboard);
	}

	public void setOnFinishInput(OnPasswordInputFinish finish) {
		mFinish = finish;
	}

	public String getStrPassword() {
		return mStrPassword;
	}

	public ImageView getCancelImageView() {
		return mCancelIv;
	}
}
