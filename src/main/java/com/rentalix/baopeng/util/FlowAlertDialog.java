/*
 * Confirmation dialog warning that mobile data will be used. Its confirm button is relabelled "继续"
 * and invokes the given callback.
 */
package com.rentalix.baopeng.util;

import android.content.Context;
import android.widget.TextView;

import com.rentalix.baopeng.R;

/**
 * 非WiFi网络下的流量提醒: 点继续回调
 */
public class FlowAlertDialog extends SureOrCancelDialog2 {

	public interface ContinueButtonClick {
		void onSureButtonClick();
	}

	public FlowAlertDialog(Context context, ContinueButtonClick continueButtonClick) {
		super(context, "当前不是WiFi网络，继续将消耗手机流量，是否继续？", continueButtonClick::onSureButtonClick);
		((TextView) findViewById(R.id.dialog_sure)).setText("继续");
	}
}
