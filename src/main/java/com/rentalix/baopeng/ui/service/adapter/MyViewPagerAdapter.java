/*
 * Pages a fixed set of fragments, titling each tab with the category name at the same index.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rentalix.baopeng.bean.PalyedType;

import java.util.List;

/**
 * 分类页签: 每页一个Fragment, 页签标题为分类名(wmctName)
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Index i of titles names the fragment at index i of fragments.
	 */
	private List<PalyedType> titles;
	private List<Fragment> fragments;

	public MyViewPagerAdapter(FragmentManager fm, List<PalyedType> titles, List<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes from fragments alone, so titles must have at least as many entries.
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position).getWmctName();
	}
}
