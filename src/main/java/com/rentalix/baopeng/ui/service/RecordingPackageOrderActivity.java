/*
 * Lets the user book a recording session for an order: choose a date, then choose a time slot from
 * SelectTimeActivity, then submit. Choosing a date clears any chosen slot, and a slot can only be
 * picked once a date is shown. The submit task runs on a background thread and posts code 1 with
 * the response, or 5 on failure, to MyHandler, which shows a message and closes the screen on
 * success.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.SelectTimeActivity;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.DateTimePickDialogUtil;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RecordingPackageOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_po_record_date;//录音日期
    private TextView tv_time_ids;//录音时间
    /**
     * Forwarded to SelectTimeActivity so it can list the time slots.
     */
    private String reid;
    /**
     * Order id sent with the booking request.
     */
    private String aid;
    /**
     * Id of the chosen time slot; reset to null whenever the date changes, so a slot from another
     * day is never submitted.
     */
    private String time_id;
    private String timelong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_package_order);
        BackButtonListener();
        aid = getIntent().getStringExtra("aid");
        reid = getIntent().getStringExtra("reid");
        timelong = getIntent().getStringExtra("timelong");
        initUI();
    }

    private void initUI() {
        TextView et_po_contact_mobile = (TextView) findViewById(R.id.et_po_contact_mobile);//手机号码
        RelativeLayout rl_po_record_date = (RelativeLayout) findViewById(R.id.rl_po_record_date);//日期
        RelativeLayout rl_time_ids = (RelativeLayout) findViewById(R.id.rl_time_ids);//录音时间
        tv_po_record_date = (TextView) findViewById(R.id.tv_po_record_date);
        tv_time_ids= (TextView) findViewById(R.id.tv_time_ids);
        TextView et_po_contacter = (TextView) findViewById(R.id.et_po_contacter);//联系人
        et_po_contact_mobile.setText(getUser_2().getMobile());
        et_po_contacter.setText(getUser_2().getName());
        Button mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
        rl_po_record_date.setOnClickListener(this);
        rl_time_ids.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_po_record_date: //录音日期
                DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(
                        RecordingPackageOrderActivity.this, 1);
                // The picker writes the chosen date into tv_po_record_date; the slot is cleared
                // because the available slots depend on the date.
                dateTimePickDialogUtil.dateTimePicKDialog(tv_po_record_date);
                tv_time_ids.setText("");
                time_id = null;
                break;
            case R.id.rl_time_ids:
                // An empty date text blocks opening the slot list and shows a prompt instead.
                if (tv_po_record_date.getText().toString().equals("")) {
                    showErrorToast("请选择录音日期");
                } else {
                    Intent intent1 = new Intent(RecordingPackageOrderActivity.this, SelectTimeActivity.class);
                    intent1.putExtra("reid", reid);
                    // The slot screen receives the date as a Unix time in seconds, built by
                    // data().
                    intent1.putExtra("appdate", data(tv_po_record_date.getText().toString()));
                    startActivityForResult(intent1, 1);
                }
                break;
            case R.id.submit_btn: //提交
                // Submits whatever is currently selected; the progress dialog is dismissed by the
                // handler in both the success and failure branches.
                initProgressDialog();
                progress.show();
                progress.setMessage("正在提交...");
                Thread t = new Thread(run);
                t.start();
                break;
            default:
                break;
        }
    }

    /**
     * Parses a yyyy-MM-dd string and returns the first ten digits of its millisecond time; for a
     * thirteen-digit millisecond count this equals the whole seconds. Returns null if the text
     * does not parse.
     */
    public String data(String date){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String data=null;
        try {
            Date beginTime = formatter.parse(date);
            long millionSeconds = beginTime.getTime();//毫秒数
            data=String.valueOf(millionSeconds).substring(0,10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return data;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data2) {
        super.onActivityResult(requestCode, resultCode, data2);
        // A null intent, such as when the slot screen is left without a result, leaves the current
        // choice unchanged.
        if (data2 == null) {
            return;
        }
        // Only result code 6 carries a chosen slot: time_id is stored for the request and the time
        // text is shown.
        if (resultCode == 6) {
            time_id = data2.getStringExtra("time_id");
            String time = data2.getStringExtra("time");
            tv_time_ids.setText(time);
        }
    }

    private Runnable run = new Runnable() {

        @Override
        public void run() {
            BaseResponse baseResponse = null;
            try {
                Map<String, String> params = new HashMap<>();
                params.put("userid", getUserID());
                params.put("aid", aid);
                // The date is sent exactly as displayed, not converted to seconds as it is for the
                // slot screen.
                params.put("ap_date", tv_po_record_date.getText().toString());
                params.put("time_ids", time_id);
                params.put("ap_username", getUser_2().getName());
                params.put("ap_usermobile", getUser_2().getMobile());
                String result = HttpUtil.postMsg(HttpUtil.getData(params), "https://app.studio.example/api2/Package/subscribe");
                baseResponse = JsonParse.getBaseResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (baseResponse != null) {
                handler.sendMessage(handler.obtainMessage(1, baseResponse));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };

    private MyHandler handler = new MyHandler(this);

    private class MyHandler extends Handler {

        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordingPackageOrderActivity activity = (RecordingPackageOrderActivity) reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    // On success the screen is finished, and the server message is still shown as
                    // a toast in both cases.
                    if (baseResponse.isSuccess()) {
                        finish();
                    }
                    activity.showErrorToast(baseResponse.getMessage());
                    progress.dismiss();
                    break;
                default:
                    // Code 5, meaning a network or parse failure, shows a generic error and leaves
                    // the form as it was.
                    activity.showErrorToast();
                    progress.dismiss();
                    break;
            }
        }

    }

}
