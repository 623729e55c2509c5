package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;

/** Helpers of the Show-tab job tests. */
public abstract class ShowTabTest extends AppTest {
	static Intent clickNext(Activity a, View v) {
		assertTrue(v.performClick());
		return shadowOf(a).getNextStartedActivity();
	}

	/** Clicks row position of list as the user taps it; returns the activity started. */
	static Intent row(Activity a, ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The icon the screen's like count shows (listitem_praise once liked). */
	static int liked(Activity a) {
		return shadowOf(((TextView) a.findViewById(R.id.zan_count_btn)).getCompoundDrawables()[0]).getCreatedFromResId();
	}
}
