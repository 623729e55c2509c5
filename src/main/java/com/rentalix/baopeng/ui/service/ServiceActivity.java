/*
 * Serves as the service menu: each view registered in onCreate leads, through the single onClick
 * switch, to another screen. Most entries start a target activity with extras that pick its mode.
 * These are type 3 or 4 for the recording package screen, usertype plus type 5 or 6 for the
 * songwriting screen, and train_type 1 to 3 for the training screen. Four entries open a shared
 * web view activity with a title and a fixed page address. Clicks on any view not named in the
 * switch do nothing.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.common.CommonWebViewActivity;
import com.rentalix.baopeng.ui.find.PayAreaActivity;

public class ServiceActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        // Every view registered here has a matching case in onClick; a view added here without a
        // case would ignore taps.
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.tv_professional_recordings).setOnClickListener(this);
        findViewById(R.id.tv_recording_package).setOnClickListener(this);
        findViewById(R.id.tv_mv_package).setOnClickListener(this);
        findViewById(R.id.tv_songwriting).setOnClickListener(this);
        findViewById(R.id.tv_perform).setOnClickListener(this);
        findViewById(R.id.tv_brand_pavilion).setOnClickListener(this);
        findViewById(R.id.tv_club).setOnClickListener(this);
        findViewById(R.id.tv_copyright_agent).setOnClickListener(this);
        findViewById(R.id.tv_advertising).setOnClickListener(this);
        findViewById(R.id.tv_xy_training).setOnClickListener(this);
        findViewById(R.id.tv_qy_training).setOnClickListener(this);
        findViewById(R.id.tv_qt_training).setOnClickListener(this);
        findViewById(R.id.tv_join_in_baopeng).setOnClickListener(this);
        findViewById(R.id.tv_sfbz_training).setOnClickListener(this);
        findViewById(R.id.tv_lyzl_training).setOnClickListener(this);
        findViewById(R.id.tv_pay_area).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Left unassigned here; each case creates its own intent before starting it.
        Intent intent ;
        switch (view.getId()) {
            case R.id.iv_search:
                intent = new Intent(this, ServiceCompanySearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_professional_recordings:
                intent = new Intent(this, ProfessionalRecordingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_recording_package:
                intent = new Intent(this, RecordingPackageActivity.class);
                // The same RecordingPackageActivity serves both recording packages (3) and MV
                // packages (4); this extra selects which one.
                intent.putExtra("type","3");
                startActivity(intent);
                break;
            case R.id.tv_mv_package:
                intent = new Intent(this, RecordingPackageActivity.class);
                intent.putExtra("type","4");
                startActivity(intent);
                break;
            case R.id.tv_songwriting:
                // Guests are sent as usertype "0"; for a logged-in user, the type from getUser_2
                // replaces it.
                String type = "0";
                if (checkLogined()){
                    type = getUser_2().getType();
                }
                intent = new Intent(this, SongwritingActivity.class);
                intent.putExtra("usertype", type);
                // type 5 marks the songwriting entry; the perform case reuses this activity with
                // 6.
                intent.putExtra("type", "5");
                startActivity(intent);
                break;
            case R.id.tv_perform:
                // type was declared in the previous case and shares the switch's scope. Its
                // initializer does not run when control jumps straight here, so it must be
                // assigned again before use.
                type = "0";
                if (checkLogined()){
                    type = getUser_2().getType();
                }
                intent = new Intent(this, SongwritingActivity.class);
                intent.putExtra("usertype", type);
                intent.putExtra("type", "6");

                startActivity(intent);
                break;
            case R.id.tv_brand_pavilion:
                intent = new Intent(this, BrandPavilionActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_club:
                intent = new Intent(this, ClubActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_copyright_agent:
                // Web pages open in CommonWebViewActivity, which gets the header title and the
                // page address as extras.
                intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("title", "版权代理");
                intent.putExtra("url", "http://app.music-service.example/portal/article/index/id/3");
                startActivity(intent);
                break;
            case R.id.tv_advertising:
                intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("title", "广告投放");
                intent.putExtra("url", "http://app.music-service.example/portal/article/index/id/2");
                startActivity(intent);
                break;
            case R.id.tv_xy_training:
                intent = new Intent(this, TrainingActivity.class);
                // train_type 1, 2 and 3 pick the three training listings from one
                // TrainingActivity.
                intent.putExtra("train_type", "1");
                startActivity(intent);
                break;
            case R.id.tv_qy_training:
                intent = new Intent(this, TrainingActivity.class);
                intent.putExtra("train_type", "2");
                startActivity(intent);
                break;
            case R.id.tv_qt_training:
                intent = new Intent(this, TrainingActivity.class);
                intent.putExtra("train_type", "3");
                startActivity(intent);
                break;
            case R.id.tv_join_in_baopeng:
                intent = new Intent(this, JoinInBPActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_sfbz_training:
                intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("title", "收费标准");
                intent.putExtra("url", "http://app.music-service.example/Api/found/earlier_price?comid=1");
                startActivity(intent);
                break;
            case R.id.tv_lyzl_training:
                intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("title", "录音指南");
                intent.putExtra("url", "http://app.music-service.example/portal/article/index/id/7");
                startActivity(intent);
                break;
            case R.id.tv_pay_area:
                intent = new Intent(this, PayAreaActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called each time this screen returns to the foreground, not only on first start.
        isPlay();
    }
}
