/*
 * Lets each list row slide left to show a menu built by SwipeMenuCreator. setAdapter wraps the
 * caller's adapter so that each item view sits in a Row, with its menu laid out just to the right.
 * On DOWN the touched row is found and any other open row is closed. A mostly horizontal drag past
 * the touch slop becomes a swipe that scrolls the Row; on release the row snaps fully open or
 * shut.
 */
package com.rentalix.baopeng.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rentalix.baopeng.view.MyListView;

/**
 * 向左滑动一行显示它的菜单，点菜单项回调 OnMenuItemClickListener
 */
public class SwipeMenuListView extends MyListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mMenuItemClickListener;
	private OnSwipeListener mSwipeListener;
	private final int mSlop;
	private float mDownX, mDownY;
	/**
	 * The touched row's scrollX at DOWN, so a drag on an open row continues from its open offset.
	 */
	private int mStartScroll;
	private boolean mSwiping;
	private Row mTouchRow, mOpenRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mSwipeListener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new BaseAdapter() {
			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view is reused only if it is a Row and the inner adapter returned its
				// same content again; otherwise a new Row, with a new menu, is made.
				Row row = convertView instanceof Row ? (Row) convertView : null;
				View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
				if (row == null || content != row.getChildAt(0)) {
					row = new Row(content);
				}
				row.position = position;
				// A recycled row may still be scrolled open from its old position, so it is reset
				// to closed.
				row.scrollTo(0, 0);
				return row;
			}
		});
	}

	private void touchDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		int p = pointToPosition((int) mDownX, (int) mDownY);
		// pointToPosition counts adapter items while getChildAt counts only visible children,
		// hence the subtraction. Header and footer views are not Rows and leave mTouchRow null.
		View v = p < 0 ? null : getChildAt(p - getFirstVisiblePosition());
		mTouchRow = v instanceof Row ? (Row) v : null;
		if (mOpenRow != null && mOpenRow != mTouchRow) {
			mOpenRow.scrollTo(0, 0);
			mOpenRow = null;
		}
		mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
	}

	private boolean checkSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		// Example: with a slop of 16 px, a move of dx = -20, dy = 8 starts a swipe, while dx =
		// -20, dy = 25 does not and the list scrolls. Rows whose menu has zero width never swipe.
		if (!mSwiping && mTouchRow != null && mTouchRow.menuWidth() > 0 && Math.abs(dx) > mSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			mSwiping = true;
			// Keeps ancestor views from taking the gesture once the swipe has begun.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mSwipeListener != null) {
				mSwipeListener.onSwipeStart(mTouchRow.position);
			}
		}
		return mSwiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchDown(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && !mSwiping && checkSwipe(ev)) {
			// When the swipe is detected in the list's own touch handling, the ListView first gets
			// a CANCEL so it drops any pressed row or scroll it had begun.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		int w = mTouchRow.menuWidth();
		// A drag to the left raises scrollX, clamped to the range 0 to the menu width. Example:
		// menu 200, start 0, finger 150 px left gives x = 150.
		int x = Math.max(0, Math.min(w, mStartScroll - (int) (ev.getX() - mDownX)));
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Past half the menu width the row opens fully, otherwise it closes; with w = 200, x =
			// 150 opens and x = 100 closes.
			x = x > w / 2 ? w : 0;
			mOpenRow = x > 0 ? mTouchRow : null;
			mSwiping = false;
			if (mSwipeListener != null) {
				mSwipeListener.onSwipeEnd(mTouchRow.position);
			}
		}
		mTouchRow.scrollTo(x, 0);
		return true;
	}

	/** 一行：内容在左，菜单紧接在右边屏幕外，滚动本行即露出菜单 */
	private class Row extends ViewGroup {
		int position;
		private final LinearLayout mMenuView;

		Row(View content) {
			super(SwipeMenuListView.this.getContext());
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addView(content);
			final SwipeMenu menu = new SwipeMenu();
			// Without a creator the menu is empty, so menuWidth is 0 and the row never swipes.
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			mMenuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.mItems.size(); i++) {
				SwipeMenuItem item = menu.mItems.get(i);
				TextView tv = new TextView(getContext());
				tv.setGravity(Gravity.CENTER);
				tv.setBackground(item.background);
				tv.setText(item.title);
				tv.setTextSize(item.titleSize);
				tv.setTextColor(item.titleColor);
				final int index = i;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click closes this row and clears it as the open row before notifying,
						// passing the row's current list position and the item's index.
						scrollTo(0, 0);
						mOpenRow = null;
						if (mMenuItemClickListener != null) {
							mMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				mMenuView.addView(tv, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			addView(mMenuView);
		}

		int menuWidth() {
			// Valid only after a measure pass; before one it is 0, which checkSwipe treats as
			// having no menu.
			return mMenuView.getMeasuredWidth();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View content = getChildAt(0);
			LayoutParams lp = content.getLayoutParams();
			int w = MeasureSpec.getSize(widthMeasureSpec);
			// The content gets the full list width, and a fixed height if its layout params give a
			// positive one; otherwise it picks its own. The menu is then forced to that same
			// height at the sum of its buttons' widths.
			content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = content.getMeasuredHeight();
			mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			setMeasuredDimension(w, h);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int w = r - l;
			getChildAt(0).layout(0, 0, w, b - t);
			// The menu sits just past the right edge and comes into view only as the row scrolls
			// left, up to its width.
			mMenuView.layout(w, 0, w + mMenuView.getMeasuredWidth(), b - t);
		}
	}
}
