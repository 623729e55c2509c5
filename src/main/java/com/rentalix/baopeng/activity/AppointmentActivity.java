/*
 * Menu screen for studio appointments, where each tile handled in onClick opens a further screen.
 * Three tiles open only when checkLogined passes. Two tiles open fixed server pages in
 * WebViewActivity instead of native screens.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.order.OrderMusicFragment;
import com.rentalix.baopeng.ui.service.AppointmentMusicActivity;

public class AppointmentActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        ImageView yyly_btn = (ImageView) findViewById(R.id.yyly_btn);
        RelativeLayout recording_studio_btn = (RelativeLayout) findViewById(R.id.recording_studio_btn);
        yyly_btn.setOnClickListener(this);
        RelativeLayout lys_btn = (RelativeLayout) findViewById(R.id.lys_btn);
        RelativeLayout yqzjdp_btn = (RelativeLayout) findViewById(R.id.yqzjdp_btn);
        RelativeLayout wdyy_btn = (RelativeLayout) findViewById(R.id.wdyy_btn);
        RelativeLayout sfbz_btn = (RelativeLayout) findViewById(R.id.sfbz_btn);
        RelativeLayout yylyzl_btn = (RelativeLayout) findViewById(R.id.yylyzl_btn);

        lys_btn.setOnClickListener(this);
        recording_studio_btn.setOnClickListener(this);
        yqzjdp_btn.setOnClickListener(this);
        wdyy_btn.setOnClickListener(this);
        sfbz_btn.setOnClickListener(this);
        yylyzl_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.lys_btn:
                // Started for a result with request code 5, passing "0" as the result extra.
                intent = new Intent(this, SoundRecordingIntroduceActivity.class);
                intent.putExtra("result", "0");
                startActivityForResult(intent, 5);
                break;

            case R.id.recording_studio_btn:
                intent = new Intent(this, ReroomListActivity.class);
                // The room list is opened with type "1".
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.yyly_btn:
                // checkLogined comes from BaseActivity; when it returns false, nothing is opened
                // here.
                if (checkLogined()) {
                    startActivity(new Intent(this, AppointmentMusicActivity.class));
                }

                break;
            case R.id.yylyzl_btn:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://app.studio.example/api/Found/reservation_guide");
                startActivity(intent);
                break;
            case R.id.yqzjdp_btn:
                if (checkLogined()) {
                    startActivity(new Intent(this, InvitationExpertActivity.class));
                }
                break;
            case R.id.wdyy_btn:
                if (checkLogined()) {
                    // The order screen is also passed type "1".
                    intent = new Intent(this, OrderMusicFragment.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
                break;
            case R.id.sfbz_btn:

                // Shows a fixed server page in WebViewActivity; the address is passed as the url
                // extra.
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://app.studio.example/api/found/earlier_price?comid=1");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
