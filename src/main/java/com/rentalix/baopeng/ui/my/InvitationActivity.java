/*
 * Shows a two-tab screen. The first tab lists registered users and the second shows order details,
 * and both fragments get the "userid" extra from the launching intent. onCreate reads that id
 * before initView runs, and initView goes on to initData and then configViews, so each fragment's
 * arguments already hold the id when it is built. Every time the screen resumes, isPlay binds the
 * play button again and starts, stops or holds its frame animation based on state kept in
 * BaoPengApplication.
 */
package com.rentalix.baopeng.ui.my;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.bean.PalyedType;
import com.rentalix.baopeng.ui.service.adapter.MyViewPagerAdapter;

import java.util.ArrayList;

public class InvitationActivity extends AppCompatActivity {

	/**
	 * Tab titles. Entry i names the page at mFragments index i, and the adapter gets both lists
	 * together.
	 */
	private ArrayList<PalyedType> mList;
	private ArrayList<Fragment> mFragments;
	private MyViewPagerAdapter mViewPagerAdapter;
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_order);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This must be read before initView, because initData copies it into each fragment's
		// arguments. If the extra is absent, null is passed along.
		userid = getIntent().getStringExtra("userid");
		initView();
	}

	private void initView() {
		((TextView)findViewById(R.id.title)).setText("我的邀请");
		mTabLayout = (TabLayout) findViewById(R.id.id_tablayout);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}
	/**
	 * Runs on every onResume so the button reflects playback state that may have changed while
	 * another screen, such as PlayMusicActivity, was in front.
	 */
	public void isPlay() {
		final ImageView play_btn = (ImageView) findViewById(R.id.play_btn);
		play_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvitationActivity.this, PlayMusicActivity.class);
				intent.putExtra("msg", "10");
				InvitationActivity.this.startActivity(intent);
			}
		});
		// The animation background is set again on each call because the stop branch below
		// replaces it with a static icon. Without this reset, the AnimationDrawable cast on the
		// next resume would fail.
		play_btn.setBackgroundResource(R.drawable.play_adimation);
		AnimationDrawable animationDrawable = (AnimationDrawable) play_btn.getBackground();
		animationDrawable.setOneShot(false);

		// Three cases. If isinit is 0, the animation is left unstarted. If isPlay is not 2 and
		// isinit is 1, isinit moves to 2 without starting, so only a later resume starts it. If
		// isPlay is 2, the animation stops and the static icon is shown.
		if (BaoPengApplication.isinit == 0) {
			//初始状态
		} else if (BaoPengApplication.isPlay != 2) {
			//播放状态
			if (BaoPengApplication.isinit == 1) {
				BaoPengApplication.isinit = 2;
			} else {
				animationDrawable.start();
			}

		}else{
			animationDrawable.stop();
			play_btn.setBackgroundResource(R.mipmap.icon_play);
		}
	}

	private void initData() {
		mList = new ArrayList<>();
		PalyedType palyedType = new PalyedType();
		palyedType.setWmctName("注册用户");
		mList.add(palyedType);
		palyedType = new PalyedType();
		palyedType.setWmctName("订单明细");
		mList.add(palyedType);

		// Clearing a reused list keeps a repeated initData from appending a second set of pages.
		// add(i, …) then fills the empty list in index order.
		if (mFragments == null) {
			mFragments = new ArrayList<>();
		} else {
			mFragments.clear();
		}
		OrderDetailsFragment fragment;
		RegisterUserFragment fragment1;
		Bundle bundle;
		// Index 0 gets the registered-users page and index 1 the order-details page, matching the
		// title order in mList.
		for (int i = 0; i < mList.size(); i++) {
			bundle = new Bundle();
			switch (i) {
				case 0:
					bundle.putString("userid", userid);
					fragment1 = new RegisterUserFragment();
					fragment1.setArguments(bundle);
					mFragments.add(i, fragment1);
					break;
				case 1:
					bundle.putString("userid", userid);
					fragment = new OrderDetailsFragment();
					fragment.setArguments(bundle);
					mFragments.add(i, fragment);
					break;
			}
		}
		configViews();
	}

	private void configViews() {
		mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mList, mFragments);
		mViewPager.setAdapter(mViewPagerAdapter);

		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		// setupWithViewPager links tab selection and page swipes both ways, and both it and
		// setTabsFromPagerAdapter build the tabs from the adapter's pages.
		mTabLayout.setupWithViewPager(mViewPager);
		mTabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
