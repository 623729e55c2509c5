/*
 * Builds the collection screen: seven scrollable tabs, each backed by a list fragment. Every
 * fragment receives the userid from the launching intent, and all but the third also get a type
 * code. onCreate wires the back button and title and finds the tab and pager views. It then builds
 * tab entries and fragments at matching indexes and hands both lists to one pager adapter. On each
 * resume, the header play button is rebound to open the player, and its animation is started or
 * stopped from flags held in the application class.
 */
package com.rentalix.baopeng.ui.my.collection;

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

/**
 * 收藏
 */
public class CollectionMainActivity extends AppCompatActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyViewPagerAdapter mViewPagerAdapter;
    private ArrayList<PalyedType> mList;
    private ArrayList<Fragment> mFragments;
    /**
     * Read once in onCreate from the launching intent and copied into every fragment's arguments.
     */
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
        TextView title= (TextView) findViewById(R.id.title);
        title.setText("我的收藏");
        userid= getIntent().getStringExtra("userid");
        initUI();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    //播放图标动画
    public void isPlay(){
        // Runs on every resume, so the listener and background are set afresh each time the screen
        // returns to the front.
        ImageView mPlayBtn = (ImageView) findViewById(R.id.play_btn);
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollectionMainActivity.this, PlayMusicActivity.class);
                intent.putExtra("msg", "10");
                startActivity(intent);
            }
        });
        // Resetting the background to the frame animation each time keeps a static icon set on an
        // earlier resume from sticking.
        mPlayBtn.setBackgroundResource(R.drawable.play_adimation);
        AnimationDrawable animationDrawable = (AnimationDrawable) mPlayBtn.getBackground();
        animationDrawable.setOneShot(false);
        // While isinit is 0, the animation is loaded but never started.
        if (BaoPengApplication.isinit==0) return;
        // Trace: if isPlay is 2, the animation stops and the static icon shows. Otherwise, if
        // isinit is 1, it is moved to 2 without starting. The animation starts only when isinit is
        // neither 0 nor 1.
        if (BaoPengApplication.isPlay == 2) {
            animationDrawable.stop();
            mPlayBtn.setBackgroundResource(R.mipmap.icon_play);//按钮播放图片
        } else {
            if (BaoPengApplication.isinit == 1){
                BaoPengApplication.isinit = 2;
            }else {
                animationDrawable.start();
            }
        }
    }
    private void initUI() {
        mTabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
    }

    private void initData() {
        // Tab entries; each index must match its fragment's index in mFragments, since both lists
        // go to the same adapter.
        mList = new ArrayList<>();
        PalyedType type = new PalyedType();
        type.setWmctName("作品秀");
        mList.add(type);

        PalyedType type2 = new PalyedType();
        type2.setWmctName("专辑");
        mList.add(type2);

        PalyedType type3 = new PalyedType();
        type3.setWmctName("机构");
        mList.add(type3);

        PalyedType type4 = new PalyedType();
        type4.setWmctName("录音套餐");
        mList.add(type4);

        PalyedType type5 = new PalyedType();
        type5.setWmctName("MV套餐");
        mList.add(type5);

        PalyedType type6 = new PalyedType();
        type6.setWmctName("词曲创作");
        mList.add(type6);

        PalyedType type7 = new PalyedType();
        type7.setWmctName("演奏演唱");
        mList.add(type7);


        // Reuses an existing fragment list after clearing it, so a repeated call does not stack
        // duplicates.
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        } else {
            mFragments.clear();
        }
        // The switch covers indexes 0 to 6, one per tab entry; an entry added to mList without a
        // matching case would leave mFragments shorter than mList.
        for (int i = 0; i < mList.size(); i++) {
            Bundle b=null;
            switch (i) {
                case 0:
                    b = new Bundle();
                    b.putString("userid", userid);
                    b.putString("type", "1");
                    WorkShowFragment fragment1=new WorkShowFragment();
                    fragment1.setArguments(b);
                    mFragments.add(i, fragment1);
                    break;
                case 1:
                    b = new Bundle();
                    b.putString("userid", userid);
                    // Album collections use type 7, which AlbumFragment sends unchanged as the
                    // type query parameter.
                    b.putString("type", "7");
                    AlbumFragment fragment2=new AlbumFragment();
                    fragment2.setArguments(b);
                    mFragments.add(i, fragment2);
                    break;
                case 2:
                    b = new Bundle();
                    b.putString("userid", userid);
                    // This tab's fragment gets only the userid, with no type.
                    CompanyFragment fragment3=new CompanyFragment();
                    fragment3.setArguments(b);
                    mFragments.add(i, fragment3);
                    break;
                case 3:
                    b = new Bundle();
                    b.putString("userid", userid);
                    b.putString("type","3");
                    // Tabs 3 and 4 share PackageFragment and differ only in type (3 or 4); tabs 5
                    // and 6 likewise share SongFragment with type 5 or 6.
                    PackageFragment fragment4=new PackageFragment();
                    fragment4.setArguments(b);
                    mFragments.add(i, fragment4);
                    break;
                case 4:
                    b = new Bundle();
                    b.putString("userid", userid);
                    b.putString("type","4");
                    PackageFragment fragment5=new PackageFragment();
                    fragment5.setArguments(b);
                    mFragments.add(i, fragment5);
                    break;
                case 5:
                    b = new Bundle();
                    b.putString("userid", userid);
                    b.putString("type","5");
                    SongFragment fragment6=new SongFragment();
                    fragment6.setArguments(b);
                    mFragments.add(i, fragment6);
                    break;
                case 6:
                    b = new Bundle();
                    b.putString("userid", userid);
                    b.putString("type","6");
                    SongFragment fragment7=new SongFragment();
                    fragment7.setArguments(b);
                    mFragments.add(i, fragment7);
                    break;
            }
        }
        configViews();
    }

    private void configViews() {
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mList, mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Scrollable mode lets the seven tabs keep their width and scroll sideways instead of
        // being squeezed to fit.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        // Links tabs and pager both ways: selecting a tab changes the page, and swiping changes
        // the selected tab.
        mTabLayout.setupWithViewPager(mViewPager);

        mTabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
