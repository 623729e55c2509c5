package com.rentalix.baopeng.util.morewindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 全屏弹窗: 显示调用方传入的内容, 点关闭按钮关闭
 */
public class MoreWindow extends PopupWindow {

	public MoreWindow(Activity context) {
		super(context);
	}

	public void init() {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xf0ffffff));
	}

	/**
	 * @param duration 内容淡入的毫秒数
	 */
	public void showMoreWindow(View anchor, int duration, ViewGroup content, ImageView close) {
		setContentView(content);
		close.setOnClickListener(v -> dismiss());
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(duration);
		content.startAnimation(anim);
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}
