/*
 * Popup that spans the full width with content height and is focusable so it receives key input.
 * It uses the bottom popup animation style.
 */
package com.rentalix.baopeng.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rentalix.baopeng.R;

/**
 * 底部弹窗: 整宽, 内容高度, 可获得焦点
 */
public class MyPopupWindow extends PopupWindow {

	public MyPopupWindow(Activity context, View contentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setAnimationStyle(R.style.BottomPopupAnimation);
	}
}
