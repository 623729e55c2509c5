/*
 * Spreads letters evenly down the view's height and maps a touch's vertical position to one of
 * them. While a finger is down, each change of letter is reported once to the listener and shown
 * in the optional popup TextView. Lifting or cancelling clears the highlight and hides the popup.
 * Subclasses may replace mLetters.
 */
package com.rentalix.baopeng.view.letter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：按住滑动时回调当前字母，并在提示框中显示它
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	protected String[] mLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the highlighted letter, -1 when none is highlighted.
	 */
	private int mChoose = -1;
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener mListener;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets a slot of height divided by count, with its baseline at 80% of the
		// slot.
		float h = (float) getHeight() / mLetters.length;
		for (int i = 0; i < mLetters.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.GRAY);
			canvas.drawText(mLetters[i], (getWidth() - mPaint.measureText(mLetters[i])) / 2, h * i + h * 0.8f,
					mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(INVISIBLE);
			}
		} else {
			// Example: on a 540 px bar with 27 letters, y = 110 gives 110/540*27 = 5.5, truncated
			// to 5, which is "F". A touch below the bar gives 27 or more and is skipped.
			int i = (int) (event.getY() / getHeight() * mLetters.length);
			if (i != mChoose && i >= 0 && i < mLetters.length) {
				mChoose = i;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(mLetters[i]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(mLetters[i]);
					mTextDialog.setVisibility(VISIBLE);
				}
			}
		}
		invalidate();
		return true;
	}
}
