/*
 * Checks that SureOrCancelDialog2 runs its callback only for the sure button and that either
 * button dismisses it. A one-element array counts the calls because the lambda can't change a
 * local int.
 */
package com.rentalix.baopeng.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.rentalix.baopeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SureOrCancelDialog2Test {

	@Test
	public void callsBackOnlyOnSure() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int[] calls = {0};
		SureOrCancelDialog2 cancelled = new SureOrCancelDialog2(activity, "是否删除？", () -> calls[0]++);
		cancelled.show();
		cancelled.findViewById(R.id.dialog_cancel).performClick();
		assertEquals(0, calls[0]);
		assertFalse(cancelled.isShowing());

		// A fresh dialog, so the count going from 0 to 1 comes from this click alone.
		SureOrCancelDialog2 sure = new SureOrCancelDialog2(activity, "是否删除？", () -> calls[0]++);
		sure.show();
		sure.findViewById(R.id.dialog_sure).performClick();
		assertEquals(1, calls[0]);
		assertFalse(sure.isShowing());
	}
}
