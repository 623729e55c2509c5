/*
 * Popup that shows a caller-supplied view at full width and content height, focusable, using the
 * BottomPopupAnimation style and a solid color background.
 */
package com.rentalix.baopeng.layout;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.rentalix.baopeng.R;

public class SelectPicPopupWindow extends PopupWindow{

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;
	public SelectPicPopupWindow(Activity context, View contentView) {
		super(context);
		
		//设置SelectPicPopupWindow的View
		this.setContentView(contentView);
		//设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		//设置SeletePicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.BottomPopupAnimation);
		// The popup background is a ColorDrawable built from this ARGB value and drawn behind the
		// content view.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

}
