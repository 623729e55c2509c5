/*
 * Base for rows using the recording row layout, whose tv_button reports taps through a listener
 * with the row position. Subclasses call setButton from bind to set the label and wire the tap.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentalix.baopeng.R;

import java.util.List;

/**
 * item_professional_recording 行: 按钮(tv_button)点击回调 onItemButton
 */
public abstract class ButtonRowAdapter<T> extends RowAdapter<T> {
	private OnItemButtonClickLitener mOnItemButtonClickLitener;

	protected ButtonRowAdapter(Context context, List<T> list) {
		super(context, list, R.layout.item_professional_recording);
	}

	/**
	 * This stores the button listener, not a whole-row click listener.
	 */
	public void setOnItemClickLitener(OnItemButtonClickLitener mOnItemButtonClickLitener) {
		this.mOnItemButtonClickLitener = mOnItemButtonClickLitener;
	}

	/**
	 * The click listener is replaced on each bind, so a reused row view reports its current
	 * position.
	 */
	protected TextView setButton(View view, String text, final int position) {
		TextView button = (TextView) view.findViewById(R.id.tv_button);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before a listener is set do nothing.
				if (mOnItemButtonClickLitener != null) {
					mOnItemButtonClickLitener.onItemButton(v, position);
				}
			}
		});
		return button;
	}

	public interface OnItemButtonClickLitener {
		void onItemButton(View view, int position);
	}
}
