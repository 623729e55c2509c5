/*
 * Checks that a NumWatch listener on an EditText trims typed numbers: -1 as the integer limit
 * leaves the integer part whole while decimals are cut to the count, and a positive limit drops
 * the extra integer digits.
 */
package com.rentalix.baopeng.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumWatchTest {

	private EditText priceEdit(int intDigits, int decimalDigits) {
		EditText et = new EditText(RuntimeEnvironment.getApplication());
		et.addTextChangedListener(new NumWatch(intDigits, decimalDigits));
		return et;
	}

	@Test
	public void keepsAtMostTwoDecimals() {
		EditText et = priceEdit(-1, 2);
		et.setText("123456.789");
		// The third decimal is dropped, not rounded: .789 becomes .78.
		assertEquals("123456.78", et.getText().toString());
	}

	@Test
	public void keepsAtMostTheIntegerDigits() {
		EditText et = priceEdit(3, 2);
		et.setText("12345.6");
		assertEquals("123.6", et.getText().toString());
	}
}
