/*
 * Wallet screen with two tabs over a ViewPager. The 余额 tab is a WalletFragment built from userid
 * and money, and the 爆棚豆 tab is a BpBeanFragment built from userid and bpbean, all taken from the
 * launching intent. On each resume it also redraws the play button from the app-wide playback
 * flags, and tapping that button opens the music player.
 */
package com.rentalix.baopeng.ui.my.wallet;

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

public class WalletMainActivity extends AppCompatActivity {
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private ArrayList<PalyedType> mList;
	private ArrayList<Fragment> mFragments;
	private MyViewPagerAdapter mViewPagerAdapter;
	/**
	 * Read from the intent extras, and null if the caller left one out.
	 */
	private String userid, money, bpbean;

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
		((TextView) findViewById(R.id.title)).setText("钱包");
		userid = getIntent().getStringExtra("userid");
		money = getIntent().getStringExtra("money");
		bpbean = getIntent().getStringExtra("bpbean");
		initUI();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluated on every resume, so the button reflects playback changes made on other
		// screens.
		isPlay();
	}

	// 设置播放按钮及其动画状态
	public void isPlay() {
		ImageView imageView = (ImageView) findViewById(R.id.play_btn);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WalletMainActivity.this,
						PlayMusicActivity.class);
				intent.putExtra("msg", "10");
				startActivity(intent);
			}
		});
		// The animation drawable is reinstalled on each call, replacing a static icon left by an
		// earlier pass.
		imageView.setBackgroundResource(R.drawable.play_adimation);
		AnimationDrawable ad = (AnimationDrawable) imageView.getBackground();
		ad.setOneShot(false);

		if (BaoPengApplication.isinit == 0) {// 没有歌曲在播放

		} else {
			// 判断是否在播放
			if (BaoPengApplication.isPlay == 2) {
				// isPlay==2 stops the animation and shows the static play icon.
				ad.stop();
				imageView.setBackgroundResource(R.mipmap.icon_play);
				// 判断是否初始化以后是第一次播放
			} else if (BaoPengApplication.isinit == 1) {
				// The first pass after init only advances the flag, without starting the
				// animation. For example, with isinit 1 and isPlay not 2, this pass sets isinit to
				// 2 and the next resume starts the animation.
				BaoPengApplication.isinit = 2;
			} else {
				ad.start();
			}
		}
	}

	private void initUI() {
		mTabLayout = (TabLayout) findViewById(R.id.id_tablayout);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
	}

	private void initData() {
		mList = new ArrayList<PalyedType>();

		PalyedType playedType1 = new PalyedType();
		playedType1.setWmctName("余额");
		mList.add(playedType1);

		PalyedType playedType2 = new PalyedType();
		playedType2.setWmctName("爆棚豆");
		mList.add(playedType2);

		// Reused and cleared, so calling initData again does not pile up fragments.
		if (mFragments == null) {
			mFragments = new ArrayList<Fragment>();
		} else {
			mFragments.clear();
		}

		// Position 0 gets the balance fragment and position 1 the 爆棚豆 fragment, matching the title
		// order added to mList above.
		for (int i = 0; i < mList.size(); i++) {
			if (i == 0) {
				Bundle bd = new Bundle();
				bd.putString("userid", userid);
				bd.putString("money", money);

				WalletFragment fragment = new WalletFragment();
				fragment.setArguments(bd);
				mFragments.add(i, fragment);
			} else {

				Bundle bd = new Bundle();
				bd.putString("userid", userid);
				bd.putString("bpbean", bpbean);

				BpBeanFragment fragment = new BpBeanFragment();
				fragment.setArguments(bd);
				mFragments.add(i, fragment);
			}
		}
		configViews();
	}

	private void configViews() {
		mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),
				mList, mFragments);
		mViewPager.setAdapter(mViewPagerAdapter);

		// Tabs are fixed and fill the width. setupWithViewPager keeps the tab selection and the
		// page in sync.
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		mTabLayout.setupWithViewPager(mViewPager);
		mTabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
