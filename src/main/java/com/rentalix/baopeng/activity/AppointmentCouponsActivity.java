/*
 * Loads the coupons for the appointment given by the aid extra and lists them. When the screen is
 * opened with type "0", picking a coupon returns its id, title and amount to the caller and closes
 * the screen. refresh starts the request on a worker thread, MyHandler receives the parsed
 * CouponsResponse on the main thread, and initData binds the list and its click handling.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.adapter.AppointmentListAdapter;
import com.rentalix.baopeng.bean.CouponsBean;
import com.rentalix.baopeng.bean.CouponsResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppointmentCouponsActivity extends BaseActivity {
    private List<CouponsBean> coupon;
    private ListView listview;

    private ArrayList<HashMap<String, String>> list;

    String from[] = {"name"};
    int to[] = {R.id.title};
    /**
     * Appointment id from the launching intent, sent with the user id in the coupon request.
     */
    private String aid;
    private MyHandler handler = new MyHandler(this);
    /**
     * Decides what a click does; only "0" returns a selection.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_appointment);
        BackButtonListener();
        Intent intent = getIntent();
        type = intent.getStringExtra("type");


        TextView title = (TextView) findViewById(R.id.title);

        listview = (ListView) findViewById(R.id.listview);
        title.setText("优惠券");
        aid = getIntent().getStringExtra("aid");
        Log.e("Log", "aid----------------" + aid);
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    /**
     * The progress dialog is created and shown before the thread starts, and MyHandler dismisses
     * it in every branch.
     */
    private void refresh() {
        initProgressDialog();
        progress.show();
        Thread thread = new Thread(run);
        thread.start();
    }

    /**
     * Runs on a worker thread and reports only through handler: what 1 with the parsed response,
     * or what 5 when the call or the parse threw or gave null.
     */
    private Runnable run = new Runnable() {

        @Override
        public void run() {


            CouponsResponse response = null;
            try {

                HashMap<String, String> params = new HashMap<>();

                params.put("userid", getUserID());
                params.put("aid", aid);


                String ret = HttpUtil.postMsg(HttpUtil.getData(params), "http://app.studio.example/api/appoint/coupons_list");

                response = JsonParse.getCouponsResponse(ret);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(1, response));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * An inner class, so it holds an implicit reference to the activity as well as the
     * WeakReference it checks.
     */
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            AppointmentCouponsActivity activity = (AppointmentCouponsActivity) reference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {

                case 1:
                    CouponsResponse response = (CouponsResponse) msg.obj;
                    if (response.isSuccess()) {

                        // A successful response with no data object leaves the list unbound and
                        // empty.
                        if (response.getData() != null) {
                            initData(response.getData().getItems());
                        }
                    } else {
                        activity.showErrorToast(response.getMessage());
                    }
                    progress.dismiss();
                    break;

                case 5:
                default:
                    // A failure with no response uses showErrorToast without a message.
                    activity.showErrorToast();
                    progress.dismiss();
                    break;
            }
        }

    }


    /**
     * Sets a new adapter each time it is called, so a second load rebuilds the whole list. Clicks
     * read from the same coupon list by position.
     */
    public void initData(List<CouponsBean> coupon) {
        this.coupon = coupon;
        AppointmentListAdapter adapter = new AppointmentListAdapter(this, coupon);


        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only type "0" acts on a click. The coupon's id, title and reduction go into the
                // id, name and money extras, result code 1 is set and the screen closes. The
                // intent names AppointmentMusicPayActivity, but setResult only hands it back to
                // the caller. Any other type ignores the click.
                if (type.equals("0")) {
                    Intent intent = new Intent(AppointmentCouponsActivity.this, AppointmentMusicPayActivity.class);
                    intent.putExtra("id", coupon.get(position).getCouid());
                    intent.putExtra("name", coupon.get(position).getCouTitle());
                    intent.putExtra("money", coupon.get(position).getReduMoney());


                    setResult(1, intent);

                    finish();
                }

            }
        });
    }
}
