// Stand-in for the Alipay demo's base pay activity. Alipay is a billing service not rebuilt here:
// payFor never pays; it tells the user the payment did not complete.
package com.alipay.android.msp;

import android.widget.Toast;

import com.rentalix.baopeng.ui.common.BaseActivity;

public class PayBaseActivity extends BaseActivity {
	public void payFor(String subject, String body, String tradeNo, String amount, String sn, String notifyUrl) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(PayBaseActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
