package com.rentalix.baopeng.util.banner;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalix.baopeng.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: 循环时页面为 [末页副本, 第1页 ... 第n页, 首页副本], 滑到副本上即跳到对应的真实页;
 * 下方指示点标出当前页, 可定时自动翻页, 点击页面回调监听器 (position 为页面下标)
 */
public class CycleViewPager extends Fragment {

	public interface ImageCycleViewListener {
		void onImageClick(Banner info, int position, View imageView);

		void onImageClick(int position, View imageView);
	}

	private ViewPager viewPager;
	private List<? extends View> views = new ArrayList<View>();
	private ImageView[] indicators = new ImageView[0];
	private int inactiveRes, activeRes;
	private boolean isCycle, isWheel;
	private int time = 5000;
	private List<Banner> infos;
	private ImageCycleViewListener listener;
	private final Handler handler = new Handler();
	private final Runnable wheelRun = new Runnable() {
		@Override
		public void run() {
			if (views.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size());
			}
			handler.postDelayed(this, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewPager = new ViewPager(getActivity());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				int n = views.size();
				if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && n > 2) {
					int current = viewPager.getCurrentItem();
					if (current == 0) {
						viewPager.setCurrentItem(n - 2, false);
					} else if (current == n - 1) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}
		});
		return viewPager;
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(wheelRun);
		super.onDestroyView();
	}

	public void setCycle(boolean cycle) {
		isCycle = cycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setWheel(boolean wheel) {
		isWheel = wheel;
		handler.removeCallbacks(wheelRun);
		if (wheel) {
			handler.postDelayed(wheelRun, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
		setWheel(isWheel);
	}

	public void setData(List<ImageView> views, List<Banner> list, ImageCycleViewListener listener,
			LinearLayout indicatorLayout, int inactiveRes, int activeRes, int position) {
		this.infos = list;
		this.listener = listener;
		show(views, indicatorLayout, inactiveRes, activeRes, position);
	}

	void show(List<? extends View> views, LinearLayout indicatorLayout, int inactiveRes, int activeRes, int position) {
		this.views = views;
		this.inactiveRes = inactiveRes;
		this.activeRes = activeRes;
		indicatorLayout.removeAllViews();
		indicators = new ImageView[isCycle && views.size() > 2 ? views.size() - 2 : views.size()];
		for (int i = 0; i < indicators.length; i++) {
			indicators[i] = new ImageView(getActivity());
			indicators[i].setPadding(5, 0, 5, 0);
			indicatorLayout.addView(indicators[i]);
		}
		viewPager.setAdapter(new CycleAdapter());
		viewPager.setCurrentItem(position, false);
		select(position);
	}

	/** 页面下标对应的真实页 (数据下标) */
	int realIndex(int position) {
		int m = indicators.length;
		return isCycle && views.size() > 2 ? (position - 1 + m) % m : position;
	}

	private void select(int position) {
		int real = realIndex(position);
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setImageResource(i == real ? activeRes : inactiveRes);
		}
	}

	void click(int position, View view) {
		if (listener == null) {
			return;
		}
		if (infos == null) {
			listener.onImageClick(position, view);
		} else {
			listener.onImageClick(infos.get(realIndex(position)), position, view);
		}
	}

	private class CycleAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = views.get(position);
			view.setOnClickListener(v -> click(position, v));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
