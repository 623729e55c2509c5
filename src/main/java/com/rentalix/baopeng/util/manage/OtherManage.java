package com.rentalix.baopeng.util.manage;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.rentalix.baopeng.R;

/**
 * 图片显示配置
 */
public class OtherManage {

	private DisplayImageOptions circleOptions;
	private DisplayImageOptions rectOptions;

	// 圆形头像
	public DisplayImageOptions getCircleOptionsDisplayImageOptions() {
		if (circleOptions == null) {
			circleOptions = builder().displayer(new CircleBitmapDisplayer()).build();
		}
		return circleOptions;
	}

	public DisplayImageOptions getRectDisplayImageOptions() {
		if (rectOptions == null) {
			rectOptions = builder().build();
		}
		return rectOptions;
	}

	private DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.personal_center_bg)
				.showImageForEmptyUri(R.drawable.personal_center_bg).showImageOnFail(R.drawable.personal_center_bg)
				.cacheInMemory(true).cacheOnDisk(true);
	}
}
