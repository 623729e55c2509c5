/*
 * Checks the scroll-view variant of pull-to-refresh. A child added to PullToRefreshScrollView
 * should land inside its ObservableScrollView. Pulling down and pulling up should each call their
 * own listener method. After the mode is set to PULL_FROM_START, pulling up should call nothing.
 */
package com.rentalix.baopeng.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshScrollViewTest {

	/**
	 * The same drag shape as the list test: down, a move a tenth of the way, a move to toY, then
	 * up, 10 ms apart.
	 */
	private void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void childrenGoIntoScrollViewAndPullsCallListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshScrollView scrollView = new PullToRefreshScrollView(activity, null);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		// addView on the wrapper is expected to place the child in the refreshable view, as the
		// getParent check below confirms.
		scrollView.addView(content);
		activity.setContentView(scrollView);
		assertSame(scrollView.getRefreshableView(), content.getParent());

		// calls[0] counts pull-downs and calls[1] counts pull-ups.
		int[] calls = {0, 0};
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
				calls[0]++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
				calls[1]++;
			}
		});
		scrollView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		scrollView.layout(0, 0, 480, 800);

		// content is an empty LinearLayout, so the scroll view cannot scroll either way; that is
		// why both directions can start a refresh.
		drag(scrollView, 100, 400);
		assertEquals(1, calls[0]);
		// Ends the refreshing state, so the next pull is not made while one is still marked as
		// refreshing.
		scrollView.onRefreshComplete();
		drag(scrollView, 400, 100);
		assertEquals(1, calls[1]);
		scrollView.onRefreshComplete();

		// From here only pull-from-start is enabled, so the upward drag must leave calls[1] at 1.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		drag(scrollView, 400, 100);
		assertEquals("pull-up needs Mode.BOTH", 1, calls[1]);
	}
}
