package com.rentalix.baopeng.util.banner;

import android.view.View;
import android.widget.LinearLayout;

import com.rentalix.baopeng.bean.Banner;
import com.rentalix.baopeng.bean.Company;

import java.util.List;

/**
 * 品牌馆轮播图: 页面为任意 View, 点击时回调页面下标 (数据由调用方按下标取)
 */
public class CycleViewPager2 extends CycleViewPager {

	public interface ImageCycleViewListener {
		void onImageClick(Banner banner, int position, View imageView);
	}

	private ImageCycleViewListener listener2;

	public void setData(List<View> views, List<Company> list, ImageCycleViewListener listener,
			LinearLayout indicatorLayout, int inactiveRes, int activeRes, int position) {
		listener2 = listener;
		show(views, indicatorLayout, inactiveRes, activeRes, position);
	}

	@Override
	void click(int position, View view) {
		if (listener2 != null) {
			listener2.onImageClick(null, position, view);
		}
	}
}
