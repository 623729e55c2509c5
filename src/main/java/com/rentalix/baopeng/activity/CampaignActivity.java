/*
 * Hosts four campaign tabs as fragments in a ViewPager tied to a TabLayout. It passes the
 * launching Intent's userid and checklogin, together with a per-tab status code, to each fragment.
 * Each resume rewires the play button and sets its animation from playback flags held in
 * BaoPengApplication.
 */
package com.rentalix.baopeng.activity;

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
import com.rentalix.baopeng.bean.PalyedType;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.ui.service.adapter.MyViewPagerAdapter;

import java.util.ArrayList;

/**
 * 活动
 */
public class CampaignActivity extends AppCompatActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<PalyedType> mList;
    private ArrayList<Fragment> mFragments;
    private MyViewPagerAdapter mViewPagerAdapter;
    private String userid;
    private boolean checklogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main_order);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.title)).setText("活动");

        // userid is null when the extra is absent, and checklogin defaults to false.
        userid = getIntent().getStringExtra("userid");
        checklogin = getIntent().getBooleanExtra("checklogin", false);

        // Order matters: initData ends in configViews, which uses the views that initUI looks up.
        initUI();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    /**
     * Runs on every resume. It resets the button background to the animation drawable, so an
     * earlier switch to icon_play is undone before the flags are checked again.
     */
    public void isPlay() {
        final ImageView playbtn = (ImageView) findViewById(R.id.play_btn);
        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CampaignActivity.this, PlayMusicActivity.class);
                intent.putExtra("msg", "10");
                startActivity(intent);
            }
        });
        playbtn.setBackgroundResource(R.drawable.play_adimation);
        final AnimationDrawable drawable = (AnimationDrawable) playbtn.getBackground();
        drawable.setOneShot(false);
        // With isinit 0 the animation stays idle. If isPlay is 2, the animation stops and the
        // static icon is shown. Otherwise the animation starts, except on the first pass with
        // isinit 1: for example, isinit 1 and isPlay 1 only sets isinit to 2, and the next resume
        // starts the animation.
        if (BaoPengApplication.isinit == 0) {
            return;
        } else {
            if (BaoPengApplication.isPlay != 2) {
                if (BaoPengApplication.isinit == 1) {
                    BaoPengApplication.isinit = 2;
                } else {
                    drawable.start();
                }
            } else {
                drawable.stop();
                playbtn.setBackgroundResource(R.mipmap.icon_play);
            }

        }

    }

    /**
     * 初始化控件
     */
    private void initUI() {
        // 获取相关控件
        mTabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
    }

    /**
     * 构建页签数据
     */
    private void initData() {
        // 构建相关数据
        mList = new ArrayList<>();
        PalyedType palyed1 = new PalyedType();
        palyed1.setWmctName("进行中");
        mList.add(palyed1);
        PalyedType palyed2 = new PalyedType();
        palyed2.setWmctName("即将开始");
        mList.add(palyed2);
        PalyedType palyed3 = new PalyedType();
        palyed3.setWmctName("音乐赛事");
        mList.add(palyed3);
        PalyedType palyed4 = new PalyedType();
        palyed4.setWmctName("已结束");
        mList.add(palyed4);

        // Cleared when present, so rebuilding the tabs does not duplicate fragments.
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        } else {
            mFragments.clear();
        }
        // Tab index picks the fragment and status: 0 gets CampaignRdoActivity with status 1, 1
        // gets CampaignRdoActivity with status 2, 2 gets CampaignCompetitionActivity with status
        // 2, and 3 gets CampaignRdoActivity with status 3. Since i equals the current size, add(i,
        // …) appends, so fragments line up with mList titles.
        for (int i = 0; i < mList.size(); i++) {
            if (i == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("userid", userid);
                bundle.putString("status", "1");
                bundle.putBoolean("checklogin", checklogin);
                CampaignRdoActivity doingFragment = new CampaignRdoActivity();
                doingFragment.setArguments(bundle);
                mFragments.add(i ,doingFragment);
            } else if (i == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("userid", userid);
                bundle.putString("status", "2");
                bundle.putBoolean("checklogin", checklogin);
                CampaignCompetitionActivity campfragment = new CampaignCompetitionActivity();
                campfragment.setArguments(bundle);
                mFragments.add(i ,campfragment);
            }else if(i==1){
                Bundle bundle = new Bundle();
                bundle.putString("userid", userid);
                bundle.putString("status", "2");
                bundle.putBoolean("checklogin", checklogin);
                CampaignRdoActivity doingFragment = new CampaignRdoActivity();
                doingFragment.setArguments(bundle);
                mFragments.add(i ,doingFragment);
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("userid", userid);
                bundle.putString("status", "3");
                bundle.putBoolean("checklogin", checklogin);
                CampaignRdoActivity doingFragment = new CampaignRdoActivity();
                doingFragment.setArguments(bundle);
                mFragments.add(i ,doingFragment);
            }
        }
        // 更新视图数据
        configViews();
    }

    /**
     * 更新界面数据
     */
    private void configViews() {
        // 设置ViewPager适配器
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mList, mFragments);
        // The adapter pairs mList with mFragments by position, so both lists must stay the same
        // length and order.
        mViewPager.setAdapter(mViewPagerAdapter);
        // 设置TableLayout模式，即固定模式
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // 设置Tab填满宽度
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // 将ViewPager与TableLayout绑定
        mTabLayout.setupWithViewPager(mViewPager);
        // 更新TableLayout数据
        mTabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The cast only succeeds when the app's application class is BaoPengApplication.
     */
    public BaoPengApplication getITopicApplication() {
        return (BaoPengApplication) getApplication();
    }

    public User getUser_2() {
        return getITopicApplication().getMyUserBeanManager().getInstance();
    }

    /**
     * Returns an empty string when no user is stored, so callers get a non-null id.
     */
    public String getUserID() {
        User u = getUser_2();
        return u == null ? "" : u.getUserid();
    }
}
