/*
 * Checks that PasswordView fires its finish callback only once six digits are in, and that its
 * delete key removes the last digit. Keypad buttons are pressed by their label.
 */
package com.rentalix.baopeng.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordViewTest {

	/**
	 * Walks the whole view tree depth-first and clicks every Button whose text equals key, so two
	 * buttons sharing a label would both be clicked.
	 */
	private static void press(View root, String key) {
		if (root instanceof Button && key.equals(((Button) root).getText().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				press(((ViewGroup) root).getChildAt(i), key);
			}
		}
	}

	@Test
	public void finishesWhenSixDigitsAreIn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PasswordView pwdView = new PasswordView(activity, null);
		List<String> done = new ArrayList<>();
		pwdView.setOnFinishInput(() -> done.add(pwdView.getStrPassword()));
		for (String k : new String[] {"1", "2", "3", "4", "9", "删除", "5", "6"}) {
			press(pwdView, k);
			// After the "5" key, the digits are 1, 2, 3, 4, 5 (the 9 was deleted), so the callback
			// must not have run yet.
			if (k.equals("5")) {
				assertEquals(0, done.size());
			}
		}
		assertEquals(List.of("123456"), done);
	}
}
