// Stand-in for the old WeChat SDK's factory. WeChat (and WeChat Pay, a billing service) is not
// here: a PayReq is answered as the SDK answers one, by starting the app's wxapi.WXPayEntryActivity,
// always with an unpaid response (errCode -1), so nothing is ever paid; other requests are not sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	/** The extra that carries the response's errCode to WXPayEntryActivity. */
	public static final String ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) return false;
				final Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra(ERR_CODE, -1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						context.startActivity(intent);
					}
				});
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
