/*
 * Shows the appointment confirmation layout with a back button and calls the shared isPlay hook on
 * each resume.
 */
package com.rentalix.baopeng.activity;

import android.os.Bundle;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;

public class AppointmentSuccessActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_success);
        BackButtonListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }
}
