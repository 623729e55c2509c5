/*
 * Shows a category tab screen whose content depends on the intent's type. "5" loads the
 * songwriting categories and any other value loads the performance categories. AllproductRun
 * fetches the category list off the main thread and hands it to MyHandler. MyHandler then builds
 * one DetailsFragment per category and binds it to the ViewPager and TabLayout. isPlay uses flags
 * on BaoPengApplication to drive the animated play button on each resume.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.bean.PalyedType;
import com.rentalix.baopeng.bean.PalyedTypeResponse;
import com.rentalix.baopeng.ui.service.adapter.MyViewPagerAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongwritingActivity extends AppCompatActivity {

    /**
     * Endpoint path chosen in onCreate and appended to the base API address by AllproductRun.
     */
    private String url = "";
    private String type;
    private TextView tv_create;
    /**
     * Created during construction, on the main thread, so the category list is applied there.
     */
    private MyHandler handler = new MyHandler();
    private List<PalyedType> mList;
    private ArrayList<Fragment> mFragments;
    /**
     * Updated on every page selection.
     */
    private int wmct_type_position = 0;
    private String usertype;

    private ViewPager mViewPager;
    private MyViewPagerAdapter mViewPagerAdapter;
    private TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sonwriting);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        type = getIntent().getStringExtra("type");
        usertype = getIntent().getStringExtra("usertype");
        // The intent must carry type, or the equals call fails. "5" selects the songwriting list;
        // any other value selects the performance list.
        if (type.equals("5")) {
            title.setText("词曲创作");
            url = "Wmc/wmcTypeList";
        } else {
            title.setText("演奏演唱");
            url = "Play/palyed_type_list";
        }
        initUI();
        // Started after initUI, so the tab and pager views are already found when the handler
        // binds them.
        new Thread(new AllproductRun()).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();

    }

    /**
     * Rebinds the play button's click and animation. If isinit is 0 it stops after setting the
     * frames. If isPlay is not 2, the first pass with isinit 1 only moves isinit to 2, and later
     * passes start the animation. If isPlay is 2 it shows the static play icon instead.
     */
    public void isPlay() {
        ImageView play_btn = (ImageView) findViewById(R.id.play_btn);
        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SongwritingActivity.this, PlayMusicActivity.class);
                i.putExtra("msg", "10");
                startActivity(i);
            }
        });
        play_btn.setBackgroundResource(R.drawable.play_adimation);
        AnimationDrawable animationDrawable = (AnimationDrawable) play_btn.getBackground();
        animationDrawable.setOneShot(false);
        if (BaoPengApplication.isinit == 0) {
            return;
        }

        if (BaoPengApplication.isPlay != 2) {
            if (BaoPengApplication.isinit == 1) {
                BaoPengApplication.isinit = 2;
            } else {
                animationDrawable.start();
            }
        } else {
            animationDrawable.stop();
            play_btn.setBackgroundResource(R.mipmap.icon_play);
        }
    }

    private void initUI() {
        mTabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
    }

    /**
     * Reuses the fragment list on repeat loads. Fragment i gets category i's id and the screen's
     * type, so tab order matches server order.
     */
    private void initData() {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        } else
            mFragments.clear();
        for (int i = 0; i < mList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("wmct_id", mList.get(i).getWmctId());
            bundle.putString("type", type);
            DetailsFragment mFragment = new DetailsFragment();
            mFragment.setArguments(bundle);
            mFragments.add(i, mFragment);
        }

    }

    /**
     * Must run after initData, because the adapter takes both the category list and the fragments.
     */
    private void configViews() {
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mList, mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Log.e("Log", "onPageScrolled:" + position + "-----" + positionOffset + "--------" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                wmct_type_position = position;
                Log.e("Log", "onPageSelected:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("Log", "onPageScrollStateChanged:" + state);
            }
        });

    }

    /**
     * Code 1 carries the parsed category response; code 2 means the request or parse failed.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PalyedTypeResponse response = (PalyedTypeResponse) msg.obj;
                    if (response.isSuccess()) {
                        mList = response.getData();
                        initData();
                        configViews();
                    } else
                        Toast.makeText(SongwritingActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SongwritingActivity.this, "数据返回错误", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Posts an empty form to the chosen endpoint. If it throws, response stays null and code 2 is
     * sent.
     */
    private class AllproductRun implements Runnable {
        private PalyedTypeResponse response;

        @Override
        public void run() {
            try {
                HashMap<String, String> data = new HashMap<String, String>();
                String json = HttpUtil.postMsg(HttpUtil.getData(data), "http://app.service.example/api2/" + url);
                response = JsonParse.getPalyedTypeResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(1, response));
            } else
                handler.sendEmptyMessage(2);

        }
    }


}
