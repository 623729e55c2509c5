package com.rentalix.baopeng.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.rentalix.baopeng.R;

/**
 * 确认对话框: 点确定回调并关闭, 点取消只关闭
 */
public class SureOrCancelDialog2 extends Dialog {

	public interface SureButtonClick {
		void onSureButtonClick();
	}

	public SureOrCancelDialog2(Context context, String msg, final SureButtonClick sureButtonClick) {
		super(context, R.style.centerDialogTheme);
		setContentView(R.layout.dialog_sure_or_cancel);
		((TextView) findViewById(R.id.dialog_msg)).setText(msg);
		findViewById(R.id.dialog_sure).setOnClickListener(v -> {
			sureButtonClick.onSureButtonClick();
			dismiss();
		});
		findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
	}
}
