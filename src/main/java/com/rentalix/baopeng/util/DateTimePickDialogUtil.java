/*
 * Opens a date picker set to today and writes the chosen date into the given TextView as
 * year-month-day, with zero-padded month and day.
 */
package com.rentalix.baopeng.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择框: 选中的日期以 yyyy-MM-dd 写入 TextView
 */
public class DateTimePickDialogUtil {

	private final Activity activity;

	public DateTimePickDialogUtil(Activity activity, int type) {
		this.activity = activity;
	}

	public void dateTimePicKDialog(final TextView textView) {
		Calendar c = Calendar.getInstance();
		// The picker's month is zero-based, so month + 1 is printed. Month index 2 with day 5
		// becomes "-03-05".
		new DatePickerDialog(activity, (view, year, month, day) -> textView.setText(
				String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day)),
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
