/*
 * Checks SwipeMenuListView end to end. The creator gives each row one delete item 90 pixels wide.
 * A leftward drag on a row should open it by exactly that width, with swipe start and end events.
 * Clicking the item should report the row position and item index, then close the row.
 */
package com.rentalix.baopeng.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.rentalix.baopeng.view.swipemenulistview.SwipeMenu;
import com.rentalix.baopeng.view.swipemenulistview.SwipeMenuCreator;
import com.rentalix.baopeng.view.swipemenulistview.SwipeMenuItem;
import com.rentalix.baopeng.view.swipemenulistview.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

	@Test
	public void swipingARowLeftShowsItsMenuAndTappingAnItemCallsBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SwipeMenuListView listView = new SwipeMenuListView(activity, null);
		listView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// The item's width of 90 is the value the open row's scrollX must equal.
				SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				deleteItem.setWidth(90);
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		});
		List<String> events = new ArrayList<>();
		listView.setOnMenuItemClickListener((position, menu, index) -> events.add("click " + position + "/" + index));
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				events.add("start " + position);
			}

			@Override
			public void onSwipeEnd(int position) {
				events.add("end " + position);
			}
		});
		// Three rows; after layout, child 1 of the list is the second row, at adapter position 1.
		listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("专辑一", "专辑二", "专辑三")));
		activity.setContentView(listView);
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);

		ViewGroup row = (ViewGroup) listView.getChildAt(1);
		// Touches go to the vertical middle of the row, so the list attributes them to that row.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The drag goes from x 400 to 250, 150 pixels left, which is more than the 90-pixel menu.
		// The open row should still settle at the menu width, not at the drag distance.
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 380, y, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, y, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 250, y, 0));
		assertEquals(90, row.getScrollX());

		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		// The row's child 1 is used as its menu, and that menu's child 0 as the delete item. The
		// click should log position 1 and index 0 after the swipe events, then scroll the row back
		// to 0.
		assertEquals(Arrays.asList("start 1", "end 1", "click 1/0"), events);
		assertEquals(0, row.getScrollX());
	}
}
