package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;

import org.robolectric.Robolectric;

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

	/** The view under root showing text, or null. */
	static View view(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = view(((ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		return null;
	}

	/** The icon the screen's like count shows (listitem_praise once liked). */
	static int liked(Activity a) {
		return shadowOf(((TextView) a.findViewById(R.id.zan_count_btn)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	/** Starts the activity an app screen asked for, with the intent it built, then waits for its replies. */
	<T extends Activity> T start(Class<T> c, Intent intent) {
		assertNotNull(intent);
		assertEquals(c.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}
}
