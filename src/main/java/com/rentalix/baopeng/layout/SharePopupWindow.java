/*
 * Full-width popup around a share menu layout. Its four share rows all route to this window's
 * onClick, which dismisses it and passes the tapped view to the ShareClickedListener, while the
 * cancel button only dismisses. The content view must contain the four row ids and btn_cancel,
 * since initView attaches listeners to them directly.
 */
package com.rentalix.baopeng.layout;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rentalix.baopeng.R;

/**
 * @description 分享的底部弹出框
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	private ShareClickedListener onShareClickedListener;

	/**
	 * @description 分享按钮监听回掉
	 *
	 */
	public interface ShareClickedListener {
		void onShareClicked(View view);
	}

	public ShareClickedListener getOnShareClickedListener() {
		return onShareClickedListener;
	}

	public void setOnShareClickedListener(
			ShareClickedListener onShareClickedListener) {
		this.onShareClickedListener = onShareClickedListener;
	}

	public SharePopupWindow(Context context, LinearLayout contentView) {

		// The true argument makes the popup focusable, so it receives key and touch input.
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置弹出窗体的背景
		setBackgroundDrawable(new BitmapDrawable());

		initView(contentView);
	}

	private void initView(LinearLayout view) {
		Button cancel = null;
		// 微信朋友
		view.findViewById(R.id.share_weixin_friends_ll).setOnClickListener(
				this);
		// 微信朋友圈
		view.findViewById(R.id.share_weixin_moments_ll).setOnClickListener(this);
		// QQ好友
		view.findViewById(R.id.share_QQfriends_ll)
				.setOnClickListener(this);
		// QQ空间
		view.findViewById(R.id.share_qzone_ll)
				.setOnClickListener(this);
		// 取消按钮
		cancel = (Button) view.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {

		// The listener receives the tapped row and tells the share targets apart by view id; with
		// no listener set, a tap only closes the popup.
		dismiss();
		if (onShareClickedListener != null) {
			onShareClickedListener.onShareClicked(v);
		}

	}

}
