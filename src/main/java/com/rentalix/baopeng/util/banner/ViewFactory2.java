package com.rentalix.baopeng.util.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 轮播图的一页: 图片, 底部叠加名称
 */
public class ViewFactory2 {

	public static View getImageView(Context context, String url, String name) {
		FrameLayout layout = new FrameLayout(context);
		layout.addView(ViewFactory.getImageView(context, url, null));
		TextView text = new TextView(context);
		text.setText(name);
		text.setTextColor(0xffffffff);
		text.setBackgroundColor(0x66000000);
		text.setPadding(16, 8, 16, 8);
		layout.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return layout;
	}
}
