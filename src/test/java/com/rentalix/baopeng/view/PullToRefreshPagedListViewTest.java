/*
 * Exercises PullToRefreshPagedListView and the PagedListView inside it on a fixed 480x800 layout.
 * It covers load-more requests at the list's end, pull-down refresh from the top, the refreshing
 * flag, the header count and the empty view. The load-more and pull-down listeners bump
 * one-element array counters so each test can assert how often they fired. The helpers measure and
 * lay out the view explicitly after data or selection changes, so the list's visible range is
 * recomputed before each check.
 */
package com.rentalix.baopeng.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshPagedListViewTest {

	private Activity activity;
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private final List<String> list = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	/**
	 * Arrays rather than ints, so the listener lambdas in setUp can change them.
	 */
	private final int[] pages = {0};
	private final int[] pullDowns = {0};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		pullToRefreshView = new PullToRefreshPagedListView(activity, null);
		activity.setContentView(pullToRefreshView);
		listView = pullToRefreshView.getRefreshableView();
		listView.setOnLoadMoreListener(() -> pages[0]++);
		// Only pull-down is counted here; the pull-up callback does nothing.
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PagedListView>() {
			@Override
			public void onPullDownToRefresh() {
				pullDowns[0]++;
			}

			@Override
			public void onPullUpToRefresh() {
			}
		});
		adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, list);
		listView.setAdapter(adapter);
	}

	/**
	 * Appends 30 rows numbered from the current size, so a second call adds items 30 to 59.
	 */
	private void addPage() {
		for (int i = 0; i < 30; i++) {
			list.add("item " + list.size());
		}
		adapter.notifyDataSetChanged();
	}

	private void layout() {
		pullToRefreshView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pullToRefreshView.layout(0, 0, 480, 800);
	}

	private void scrollToEnd() {
		// Selecting the last row and laying out again brings the list's end into view, which is
		// what should trigger load-more.
		listView.setSelection(listView.getCount() - 1);
		layout();
	}

	/**
	 * Sends a down event, a move a tenth of the way, a move to toY and an up, 10 ms apart, all at
	 * x 100. For example, drag(100, 400) passes through y 130 on its way to 400.
	 */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		pullToRefreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		pullToRefreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) / 10, 0));
		pullToRefreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		pullToRefreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void asksForNextPageOnlyWhileLastReplySaidMore() {
		addPage();
		layout();
		scrollToEnd();
		// Reaching the end must not request a page until onFinishLoading(true) has said more pages
		// exist.
		assertEquals("no page 2 before page 1's reply", 0, pages[0]);

		// true means the last reply reported more pages.
		listView.onFinishLoading(true);
		layout();
		assertEquals(0, pages[0]);
		scrollToEnd();
		assertEquals("end reached: page 2", 1, pages[0]);
		scrollToEnd();
		// While page 2 is still loading, reaching the end again must not ask a second time.
		assertEquals("no second call while loading", 1, pages[0]);

		addPage();
		// false stops paging: reaching the end asks for nothing until a later
		// onFinishLoading(true).
		listView.onFinishLoading(false);
		scrollToEnd();
		assertEquals("no more pages", 1, pages[0]);

		listView.onFinishLoading(true);
		scrollToEnd();
		assertEquals(2, pages[0]);
	}

	@Test
	public void pullDownPastThresholdAtTopRefreshes() {
		addPage();
		layout();
		// A 30-pixel pull is expected to fall short of the refresh threshold; the 300-pixel pull
		// below passes it.
		drag(100, 130);
		assertEquals("short pull does nothing", 0, pullDowns[0]);
		assertFalse(pullToRefreshView.isRefreshing());

		drag(100, 400);
		assertEquals(1, pullDowns[0]);
		assertTrue(pullToRefreshView.isRefreshing());
		drag(100, 400);
		assertEquals("no second refresh while refreshing", 1, pullDowns[0]);
		// Clears the refreshing state, so later pulls can refresh again.
		pullToRefreshView.onRefreshComplete();
		assertFalse(pullToRefreshView.isRefreshing());

		// Away from the top, a downward drag scrolls the list instead of refreshing it.
		scrollToEnd();
		drag(100, 400);
		assertEquals("pulling down away from the top scrolls the list", 1, pullDowns[0]);
	}

	@Test
	public void setRefreshingOnlyShowsTheStateTheScreenThenLoadsItself() {
		// setRefreshing only shows the refreshing state. It must not call onPullDownToRefresh, so
		// a screen that calls it has to start its own load.
		pullToRefreshView.setRefreshing();
		assertTrue(pullToRefreshView.isRefreshing());
		assertEquals(0, pullDowns[0]);
	}

	@Test
	public void refreshRowIsTheListsFirstHeaderAndEmptyViewShowsOnlyWithoutData() {
		// The refresh row counts as one list header, so click positions are one ahead of adapter
		// indexes.
		assertEquals("click positions are one ahead of the data index", 1, listView.getHeaderViewsCount());
		TextView empty = new TextView(activity);
		// The empty view should be attached only while the adapter has no rows, and setting null
		// should detach it.
		pullToRefreshView.setEmptyView(empty);
		assertNotNull(empty.getParent());
		addPage();
		assertNull(empty.getParent());
		list.clear();
		adapter.notifyDataSetChanged();
		assertNotNull(empty.getParent());
		pullToRefreshView.setEmptyView(null);
		assertNull(empty.getParent());
	}
}
