package com.rentalix.baopeng.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.layout.SharePopupWindow;

/**
 * 服务详情页的分享: 底部弹出平台选择, 选中后用系统分享发出
 */
public class ShareUtil2 {

	public static void intShare2(final Activity activity, View view, final String content, final String title,
			final String url, String imgUrl) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.share_util2, null);
		SharePopupWindow window = new SharePopupWindow(activity, layout);
		window.setOnShareClickedListener(v -> ShareUtil.share(activity,
				((TextView) v).getText().toString(), title, content, url));
		window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
}
