package com.rentalix.baopeng.layout;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rentalix.baopeng.R;

/**
 * 底部弹出的选择图片来源框：相册、拍照、取消
 */
public class PhotoPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface SelectPhotoListener {
		void onGallery(View v);

		void onCamera(View v);
	}

	private SelectPhotoListener mListener;

	public PhotoPopupWindow(Activity context, LinearLayout contentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		contentView.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		contentView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public void setOnSelectPhotoListener(SelectPhotoListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mListener == null) {
			return;
		}
		if (v.getId() == R.id.btn_pick_photo) {
			mListener.onGallery(v);
		} else if (v.getId() == R.id.btn_take_photo) {
			mListener.onCamera(v);
		}
	}
}
