/*
 * Trims an edited number after each change so that the integer part and the decimal part stay
 * within the configured digit counts. A negative limit means unlimited.
 */
package com.rentalix.baopeng.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 价格输入限制: 整数位数和小数位数, -1 为不限
 */
public class NumWatch implements TextWatcher {

	private final int intDigits;
	private final int decimalDigits;

	public NumWatch(int intDigits, int decimalDigits) {
		this.intDigits = intDigits;
		this.decimalDigits = decimalDigits;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		int dot = text.indexOf('.');
		if (dot >= 0 && decimalDigits >= 0 && text.length() - dot - 1 > decimalDigits) {
			// Example with 2 decimals: "12.345" is cut from index 5, leaving "12.34". With 0
			// decimals the dot itself is cut. The delete triggers this watcher again, so the
			// integer check runs on that pass.
			s.delete(decimalDigits == 0 ? dot : dot + decimalDigits + 1, text.length());
			return;
		}
		int intLen = dot < 0 ? text.length() : dot;
		if (intDigits >= 0 && intLen > intDigits) {
			// Example with 3 integer digits: "12345.6" loses indexes 3 to 5 and becomes "123.6",
			// so the most recently typed integer digits are dropped.
			s.delete(intDigits, intLen);
		}
	}
}
