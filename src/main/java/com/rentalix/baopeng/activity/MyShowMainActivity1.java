/*
 * A three-tab screen built from a TabLayout bound to a ViewPager. `initData` builds three title
 * entries in `PalyedType` and three new `PayWorkShopFragment` instances, each with an empty
 * Bundle, at matching indexes. It then hands both lists to `MyViewPagerAdapter` and binds the
 * tabs. After layout, a posted task uses reflection to give every tab an equal width and fixed
 * side margins. The music button is handled on every resume with the same flag logic as
 * `MyShowMainActivity`.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.PalyedType;
import com.rentalix.baopeng.ui.common.BaseCompatActivity;
import com.rentalix.baopeng.ui.my.workshop.PayWorkShopFragment;
import com.rentalix.baopeng.ui.service.adapter.MyViewPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MyShowMainActivity1 extends BaseCompatActivity {


    /**
     * Tab titles; index i names the fragment at index i of `mFragments`.
     */
    private ArrayList<PalyedType> mList;
    private ArrayList<Fragment> mFragments;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyViewPagerAdapter mViewPagerAdapter;
    /**
     * `myFragment` holds the first tab. `mPayFragment` is reassigned for the second and third, so
     * it ends up referring to the third.
     */
    private PayWorkShopFragment mPayFragment, myFragment;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshow_main);
        ((TextView) findViewById(R.id.title)).setText("秀场");
        uid = getIntent().getStringExtra("uid");
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    public void isPlay() {
        ImageView mPlayBt = (ImageView) findViewById(R.id.play_btn);
        mPlayBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyShowMainActivity1.this,
                        PlayMusicActivity.class);
                intent.putExtra("msg", "10");
                startActivity(intent);

            }
        });

        mPlayBt.setBackgroundResource(R.drawable.play_adimation);
        AnimationDrawable background = (AnimationDrawable) mPlayBt
                .getBackground();
        background.setOneShot(false);


        if (BaoPengApplication.isinit == 0) {
            return;
        }
        if (BaoPengApplication.isPlay != 2) {
            if (BaoPengApplication.isinit == 1) {
                BaoPengApplication.isinit = 2;
            } else {
                background.start();
            }

        } else {
            background.stop();
            mPlayBt
                    .setBackgroundResource(R.mipmap.icon_play);
        }
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // Posted so it runs after `onCreate` finishes, once `initData` has bound the tabs and the
        // tab views exist for `setIndicator` to change.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabLayout, 50, 50);
            }
        });
    }

    private void initData() {
        mList = new ArrayList<>();
        PalyedType palyedType1 = new PalyedType();
        palyedType1.setWmctName("生活秀");
        mList.add(palyedType1);
        PalyedType palyedType2 = new PalyedType();
        palyedType2.setWmctName("作品秀");
        mList.add(palyedType2);
        PalyedType palyedType3 = new PalyedType();
        palyedType3.setWmctName("PK秀");
        mList.add(palyedType3);

        // Reuses and empties an existing list so running again does not double the pages.
        if (mFragments == null) {
            mFragments = new ArrayList<Fragment>();
        } else {

            mFragments.clear();

        }
        Fragment fragment;

        for (int i = 0; i < mList.size(); i++) {

            if (i == 0) {
                Bundle bundle = new Bundle();
                myFragment = new PayWorkShopFragment();
                myFragment.setArguments(bundle);
                fragment = myFragment;
                // The loop runs in order, so `add(i, ...)` always appends at the end.
                mFragments.add(i, fragment);
            } else if (i == 1) {
                Bundle bundle = new Bundle();
                mPayFragment = new PayWorkShopFragment();
                mPayFragment.setArguments(bundle);
                fragment = mPayFragment;
                mFragments.add(i, fragment);
            } else if (i == 2) {
                Bundle bundle = new Bundle();
                mPayFragment = new PayWorkShopFragment();
                mPayFragment.setArguments(bundle);
                fragment = mPayFragment;
                mFragments.add(i, fragment);
            }
        }
        configViews();
    }

    private void configViews() {
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mList, mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // 将tabLayout与ViewPager绑定，页面切换时同步选中的tab
        mTabLayout.setupWithViewPager(mViewPager);
        // Rebuilds the tabs from the adapter's titles after binding.
        mTabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);
    }

    /**
     * 通过反射 来获取tablayout来修改lineLayout的属性
     */
    private void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads the TabLayout's private "slidingTabIndicator" field through reflection to reach
        // the LinearLayout that holds the tab views. Every tab is then given the same layout.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics and truncates; at density 1.5,
        // 50dp gives 75px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 splits the strip equally; the converted margins are then
            // added on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
