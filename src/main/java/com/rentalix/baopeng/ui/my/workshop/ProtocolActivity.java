/*
 * Shows the usage agreement. Agree returns result code 1 to the caller and closes; exit only
 * closes.
 */
package com.rentalix.baopeng.ui.my.workshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.ui.common.BaseActivity;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAgreeTv;
    private TextView mExitTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        setTitleValue("使用协议书");
        BackButtonListener();
         mAgreeTv = (TextView)findViewById(R.id.id_agree_tv);
        mExitTv = (TextView)findViewById(R.id.id_exit_tv);
        mAgreeTv.setOnClickListener(this);
        mExitTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }


    /**
     * onCreate registers this listener on the agree and exit labels. The play_btn case opens the
     * player screen with msg set to "10".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_agree_tv:
                Intent intent = new Intent(this, WorkShopMainActivity.class);
                // The result intent carries no extras; the caller gets only code 1.
                setResult(1, intent);
                finish();
                break;
            case R.id.id_exit_tv:
                // Closes without calling setResult, so the caller never receives code 1.
                finish();
                break;
            case R.id.play_btn:
                Intent intentP = new Intent(this, PlayMusicActivity.class);
                intentP.putExtra("msg", "10");
                startActivity(intentP);
                break;
        }

    }
}
