/*
 * Shows the balance passed in by the caller next to the user's bean count and routes three
 * controls to the recharge, withdrawal and spending-detail screens. The money figure comes from
 * the "money" extra and the bean count from the user returned by getUser_2; nothing here reloads
 * either.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.JsonParse;

/**
 * 余额
 */

public class BalanceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        TextView money_text = (TextView) findViewById(R.id.money_text);
        TextView bpbean_text = (TextView) findViewById(R.id.bpbean_text);
        TextView detail_btn = (TextView) findViewById(R.id.detail_btn);
        BackButtonListener();

        Intent intent = getIntent();
        String money = intent.getStringExtra("money");
        // The "money" string is formatted through JsonParse.getfloat and prefixed with a yuan
        // sign.
        money_text.setText("￥" + JsonParse.getfloat(money));
        bpbean_text.setText(getUser_2().getBpBean());

        Button recharge_btn = (Button) findViewById(R.id.recharge_btn);
        Button reflect_btn = (Button) findViewById(R.id.reflect_btn);
        recharge_btn.setOnClickListener(this);
        // The detail entry is a TextView but shares the same click handler as the two buttons.
        detail_btn.setOnClickListener(this);
        reflect_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // Each case opens its screen on top of this one without finishing it, so back returns
        // here.
        switch (view.getId()) {
            case R.id.recharge_btn:
                intent = new Intent(BalanceActivity.this, RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.reflect_btn:
                intent = new Intent(BalanceActivity.this, WithdrawalsActivity.class);
                startActivity(intent);
                break;
            case R.id.detail_btn:
                intent = new Intent(BalanceActivity.this, ConsumptionDetailActivity.class);
                startActivity(intent);
                break;
        }
    }



}
