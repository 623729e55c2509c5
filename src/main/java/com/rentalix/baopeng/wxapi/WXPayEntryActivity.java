/*
 * Receives WeChat payment results and sends the user onward according to the outcome. onCreate and
 * onNewIntent hand the launching intent to the WeChat API, which calls back onResp. On success,
 * the shared application flag chooses the path. The music-purchase path starts a background
 * PaySuccess thread that posts an order notice to the server and passes the parsed reply to
 * mHandler on the main thread. The appointment path opens a success screen instead. Every outcome
 * resets the flag to "0" and finishes this activity.
 */
package com.rentalix.baopeng.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.android.msp.Result;
import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.activity.AppointmentSuccessActivity;
import com.rentalix.baopeng.activity.InvitationExpertActivity;
import com.rentalix.baopeng.activity.MusicPayActivity;
import com.rentalix.baopeng.activity.MusicPaySuccessActivity;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.util.ActivityPageManager;
import com.rentalix.baopeng.util.AppToast;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API object must exist before handleIntent, which parses the intent and calls onResp
        // or onReq on this handler.
        api = WXAPIFactory.createWXAPI(this, BaoPengApplication.WXappId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the newest payment callback
        // when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only payment responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // WeChat reports 0 for success and -2 for a user cancel; any other code is treated as
        // failure.
        switch (resp.errCode) {
            case 0:
                String isPayMusic = BaoPengApplication.getIsPayMusic();
                // Only the exact value "1" selects the music path; null, empty or any other value
                // falls to the appointment path.
                if (!TextUtils.isEmpty(isPayMusic) && TextUtils.equals("1", isPayMusic)) {
                    // PaySuccess is run as a plain Runnable on a new thread, so the network call
                    // stays off the main thread.
                    new Thread(new PaySuccess()).start();
                } else {
                    startActivity(new Intent(this,
                            AppointmentSuccessActivity.class));

                    // The manager returns the registered instance or null, so the null check
                    // covers a page that is already gone.
                    InvitationExpertActivity listenMusic = (InvitationExpertActivity) ActivityPageManager
                            .getInstance().getActivity(
                                    InvitationExpertActivity.class);
                    if (null != listenMusic) {
                        listenMusic.finish();
                    }
                }
                // Resetting in every branch stops the next payment from inheriting the music flag.
                BaoPengApplication.setIsPayMusic("0");
                break;
            case -2:
                Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
                BaoPengApplication.setIsPayMusic("0");
                break;
            default:
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                BaoPengApplication.setIsPayMusic("0");
                break;
        }
        // Runs for every result code, after the success branch has started its screen or thread.
        finish();
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // the success message carries a BaseResponse, not a String
            Result.sResult = msg.obj instanceof String ? (String) msg.obj : null;
            switch (msg.what) {
                // A reply whose isSuccess is false falls through silently, with no toast.
                case 6:
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    if (baseResponse.isSuccess()) {
                        Intent intent1 = new Intent(WXPayEntryActivity.this, MusicPaySuccessActivity.class);
                        startActivity(intent1);
                        finish();
                        // Closes the purchase page, if it is still registered, so back navigation
                        // does not return to it.
                        MusicPayActivity musicPay = (MusicPayActivity) ActivityPageManager.getInstance().getActivity(
                                MusicPayActivity.class);
                        if (musicPay != null) {
                            musicPay.finish();
                        }
                    }
                    break;
                // Reached by 1001, which PaySuccess sends after an exception or a null parse
                // result.
                default:
                    AppToast.makeText(getApplication().getBaseContext(), "支付失败！",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Each run sends exactly one message: either 6 with the parsed reply or 1001.
     */
    public class PaySuccess extends Thread {

        @Override
        public void run() {
            BaseResponse baseResponse = null;
            try {

                HashMap<String, String> params = new HashMap<String, String>();
                // User id and order number come from static fields that MusicPayActivity must have
                // set before payment.
                params.put("userid", MusicPayActivity.userid);
                params.put("sn", MusicPayActivity.snNo);
                params.put("type", "3");
                String str = HttpUtil.getData(params);
                String result = HttpUtil.postMsg(str,
                        "http://app.shop.example/api2/musicdownload/download_order_notice");
                baseResponse = JsonParse.getBaseResponse(result);
            } catch (Exception e) {
                // The return stops the null check below from posting a second 1001.
                mHandler.sendEmptyMessage(1001);
                return;
            }

            if (baseResponse != null) {
                Message msg = mHandler.obtainMessage(
                        6, baseResponse);
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(1001);
            }

        }
    }
}
