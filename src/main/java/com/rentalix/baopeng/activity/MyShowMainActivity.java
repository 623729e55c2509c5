/*
 * An `ActivityGroup` that embeds one of three child activities in a FrameLayout and swaps them
 * when the radio selection changes. `LocalActivityManager` starts each child under a fixed id, and
 * the child's decor view is put into the container. The uid from this activity's Intent is passed
 * to the life-show and work-show children. On every resume `isPlay` rebinds the music button and
 * starts or stops its animation from the static flags in `BaoPengApplication`.
 */
package com.rentalix.baopeng.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;

/**
 * 管理生活秀、作品秀和PK秀三个页面的父Activity
 */
@SuppressWarnings("deprecation")
public class MyShowMainActivity extends ActivityGroup {

    private String uid;
    public static final int TOPIC_TAB = 1, CONVERSATION_TAB = 2, MINE_TAB = 3,
            COMMUNITY_TAB = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_show);
        uid = getIntent().getStringExtra("uid");
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    /**
     * Rebinds the click that opens `PlayMusicActivity` with msg "10", then decides the animation
     * from the flags. If `isinit` is 0, the animation is left unstarted. If `isPlay` is 2, the
     * animation stops and a static icon is shown. Otherwise `isinit` 1 is only moved to 2, so that
     * call does not animate, and any later call starts the animation.
     */
    public void isPlay() {
        ImageView mPlayBt = (ImageView) findViewById(R.id.play_btn);
        mPlayBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyShowMainActivity.this,
                        PlayMusicActivity.class);
                intent.putExtra("msg", "10");
                startActivity(intent);

            }
        });

        // The animation list is set again on each call because the stop branch replaces the
        // background with the static icon. This way the cast below always sees the animation.
        mPlayBt.setBackgroundResource(R.drawable.play_adimation);
        AnimationDrawable background = (AnimationDrawable) mPlayBt
                .getBackground();
        // Loops the animation instead of playing it once.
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
        final FrameLayout container = (FrameLayout) findViewById(R.id.container);
        final RadioGroup radioOperater = (RadioGroup) findViewById(R.id.rgOperator);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        radioOperater
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        LocalActivityManager localActivityManager = getLocalActivityManager();

                        // Removes the previous child's view before adding the new one, so only one
                        // child shows at a time.
                        container.removeAllViews();
                        Window newShowWindow = null;
                        switch (checkedId) {
                            case R.id.rdo1:
                                Intent intent1 = new Intent(MyShowMainActivity.this,
                                        MyLifeShowActivity.class);
                                intent1.putExtra("uid", uid);
                                newShowWindow = localActivityManager.startActivity(
                                        "rdo1", intent1);
                                break;
                            case R.id.rdo2:
                                Intent intent2 = new Intent(MyShowMainActivity.this,
                                        MyWorkShowActivity.class);
                                // The work-show child receives type "0" along with the uid.
                                intent2.putExtra("type", "0");
                                intent2.putExtra("uid", uid);
                                newShowWindow = localActivityManager.startActivity(
                                        "rdo2", intent2);
                                break;
                            case R.id.rdo3:
                                Intent intent3 = new Intent(MyShowMainActivity.this,
                                        HistoryPKActivity.class);
                                // The PK child gets an API path and a flag to hide its back
                                // control instead of a uid.
                                intent3.putExtra("url", "pkshow/myPkshow");
                                intent3.putExtra("hideBack", true);
                                newShowWindow = localActivityManager.startActivity(
                                        "rdo3", intent3);
                                break;
                        }
                        // Shows the selected child by adding its window's decor view to the
                        // container.
                        container.addView(newShowWindow.getDecorView());
                    }
                });
        // The life-show child is shown at start directly under the id "rdo1" with type "0",
        // without going through the radio listener.
        container.addView(getLocalActivityManager()
                .startActivity(
                        "rdo1",
                        new Intent(this, MyLifeShowActivity.class).putExtra("type",
                                "0").putExtra("uid", uid)).getDecorView());
        // An optional "relink" extra holding a radio id selects that tab. The default of -1
        // matches no case and keeps the initial view.
        switch (getIntent().getIntExtra("relink", -1)) {
            case R.id.rdo1:
                radioOperater.check(R.id.rdo1);
                break;
            case R.id.rdo2:
                radioOperater.check(R.id.rdo2);
                break;
            case R.id.rdo3:
                radioOperater.check(R.id.rdo3);
                break;
        }

    }

    private void initListener() {
    }


}
