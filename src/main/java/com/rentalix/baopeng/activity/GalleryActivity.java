/*
 * Shows a swipeable full-screen gallery of the image URLs passed in EXTRA_IMAGE_URLS, with one
 * ImageDetailFragment per page, opening at EXTRA_IMAGE_INDEX. The current page is saved across
 * recreation and is used in place of the intent index on restore.
 */
package com.rentalix.baopeng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.layout.HackyViewPager;

import java.util.ArrayList;

public class GalleryActivity extends FragmentActivity {
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	private HackyViewPager mPager;
	private int pagerPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);// 点击位置
		// The extra must be a serialized ArrayList of strings; a missing extra gives an empty
		// pager.
		@SuppressWarnings("unchecked")
		ArrayList<String> fileListUri = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), fileListUri);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});

		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);// 设置当前选择Item
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that rotation or process recreation reopens the page being viewed.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * The state adapter destroys fragments away from the current page and keeps only their saved
	 * state, so a long list does not hold every page's fragment.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public ArrayList<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// Null-safe count, so a missing URL extra shows zero pages instead of throwing.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(fileList.get(position));
		}

	}
}
