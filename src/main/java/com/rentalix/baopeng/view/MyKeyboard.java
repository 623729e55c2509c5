package com.rentalix.baopeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6 位数字密码键盘：输满 6 位回调 inputHasOver 并清空，可重新输入
 */
public class MyKeyboard extends LinearLayout implements View.OnClickListener {

	public interface InputFinishListener {
		void inputHasOver(String onCilckString);
	}

	private static final int LENGTH = 6;
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除" };
	private final TextView mShowTv;
	private final StringBuilder mInput = new StringBuilder();
	private InputFinishListener mListener;

	public MyKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mShowTv = new TextView(context);
		mShowTv.setGravity(Gravity.CENTER);
		mShowTv.setTextSize(24);
		addView(mShowTv);
		for (int r = 0; r < 4; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int k = r * 3; k < r * 3 + 3; k++) {
				Button key = new Button(context);
				key.setText(KEYS[k]);
				key.setTag(KEYS[k]);
				key.setOnClickListener(this);
				key.setVisibility(KEYS[k].length() == 0 ? INVISIBLE : VISIBLE);
				row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(row);
		}
		showInput();
	}

	public void setInputOver(InputFinishListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		String key = (String) v.getTag();
		if (key.equals("删除")) {
			if (mInput.length() > 0) {
				mInput.deleteCharAt(mInput.length() - 1);
			}
		} else if (mInput.length() < LENGTH) {
			mInput.append(key);
		}
		showInput();
		if (mInput.length() == LENGTH) {
			String pwd = mInput.toString();
			mInput.setLength(0);
			showInput();
			if (mListener != null) {
				mListener.inputHasOver(pwd);
			}
		}
	}

	private void showInput() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			s.append(i < mInput.length() ? "● " : "○ ");
		}
		mShowTv.setText(s.toString().trim());
	}
}
