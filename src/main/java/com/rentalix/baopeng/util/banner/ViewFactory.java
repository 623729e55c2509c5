package com.rentalix.baopeng.util.banner;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图的一页: 加载网络图片的 ImageView
 */
public class ViewFactory {

	public static ImageView getImageView(Context context, String url, DisplayImageOptions options) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(url, imageView, options);
		return imageView;
	}
}
