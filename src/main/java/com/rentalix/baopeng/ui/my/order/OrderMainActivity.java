/*
 * Shows a user's orders as three swipeable tabs. onCreate reads the "userid" extra, initUI finds
 * the tab bar and pager, then initData builds three tab titles and three fragments that each carry
 * that user id, and configViews binds them to the pager through MyViewPagerAdapter. initUI must
 * run before initData because configViews uses the views initUI looked up. Separately, the play
 * button is rewired on every resume, and its frame animation follows two static flags in
 * BaoPengApplication.
 */
package com.rentalix.baopeng.ui.my.order;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.bean.PalyedType;
import com.rentalix.baopeng.ui.service.adapter.MyViewPagerAdapter;

import java.util.ArrayList;

public class OrderMainActivity extends AppCompatActivity{
	private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ArrayList<PalyedType> mList;
    private ArrayList<Fragment> mFragments;
    private MyViewPagerAdapter mViewPagerAdapter;
    private String userid;
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_order);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//当前activity结束
				OrderMainActivity.this.finish();
			}
		});
		// This is null if the launching intent has no "userid" extra; it is passed unchanged into
		// every fragment's arguments.
		userid=getIntent().getStringExtra("userid");
		initUI();
	    initData();
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	isPlay();
    }
    /**
     * Called from onResume so the button reflects the current playback flags each time the screen
     * returns. Clicking it opens PlayMusicActivity with msg "10".
     */
    public void isPlay(){
    	final ImageView imageButton=(ImageView) findViewById(R.id.play_btn);
		imageButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(OrderMainActivity.this,PlayMusicActivity.class);
				intent.putExtra("msg", "10");
				startActivity(intent);
			}
			
		});
		imageButton.setBackgroundResource(R.drawable.play_adimation);
		AnimationDrawable ad = (AnimationDrawable) imageButton.getBackground();
		// Makes the frame animation loop until it is stopped, instead of playing once.
		ad.setOneShot(false);
		// 开始动画
		if (BaoPengApplication.isinit==0) {
			
		}else{
			// With isinit nonzero and isPlay equal to 2, the animation is stopped and the
			// background is replaced by the static play icon.
			if (BaoPengApplication.isPlay == 2) {
				ad.stop();
				imageButton.setBackgroundResource(R.mipmap.icon_play);
			} else {
				// Example: the first resume with isinit 1 only moves it to 2 without animating,
				// and a later resume with isinit 2 and isPlay not 2 starts the animation.
				if (BaoPengApplication.isinit== 1) {
					BaoPengApplication.isinit = 2;
				} else {
					ad.start();
				}
			}
		}    	
    }
    private   void initUI() {
		mTabLayout = (TabLayout) findViewById(R.id.id_tablayout);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
	}

	private void initData() {
		mList = new ArrayList<PalyedType>();
        PalyedType type1 = new PalyedType();
        type1.setWmctName("录音订单");
        mList.add(type1);

        PalyedType type2 = new PalyedType();
        type2.setWmctName("大咖点评");
        mList.add(type2);

        PalyedType type3 = new PalyedType();
        type3.setWmctName("音乐服务");
        mList.add(type3);

        // Clearing rather than appending keeps exactly three fragments if initData runs again.
        if (mFragments == null) {
            mFragments = new ArrayList<Fragment>();
        } else {
            mFragments.clear();
        }
        // The loop index picks the fragment, so it must match the title order in mList. Index 0
        // gets OrderRecordFragment, index 2 gets OrderMusicFragment, and index 1 gets
        // CommentActivity with an extra "type" of "0".
        for (int i = 0; i < mList.size(); i++) {
        	if (i==0) {
            	Bundle bundle=new Bundle();
            	bundle.putString("userid", userid);
       		 	OrderRecordFragment testFragment = new OrderRecordFragment();
       		 	testFragment.setArguments(bundle);
       		 	mFragments.add(i, testFragment);
			}else if (i==2) {
            	Bundle bundle=new Bundle();
            	bundle.putString("userid", userid);
            	OrderMusicFragment testFragment = new OrderMusicFragment();
            	testFragment.setArguments(bundle);
       		 	mFragments.add(i, testFragment);
			}else{
				Bundle bundle=new Bundle();
            	bundle.putString("userid", userid);
            	bundle.putString("type", "0");
            	CommentActivity testFragment = new CommentActivity();
       		 	testFragment.setArguments(bundle);
       		 	mFragments.add(i, testFragment);
			}
        }
        configViews();
    }

    private void configViews() {
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mList, mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);

        // Fixed mode with fill gravity spreads the three tabs evenly across the bar instead of
        // letting them scroll.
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
