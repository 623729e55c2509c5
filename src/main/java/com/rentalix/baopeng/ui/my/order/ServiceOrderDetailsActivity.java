/*
 * Shows one service order loaded from the server by its work-order id and offers the actions its
 * status allows. Loading runs on a background thread through `run`, which posts the parsed reply
 * to MyHandler as message 1, or message 5 on failure. The handler then calls initViewData on the
 * main thread to fill the header, switch the bottom action bar and rebuild the title/value rows.
 * Cancel and confirm-receipt post to the server through their own runnables and both report as
 * message 3, after which a successful reply starts another load. Payment and evaluation open other
 * screens, and the order is reloaded in onResume and after an evaluation result.
 */
package com.rentalix.baopeng.ui.my.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.AppointmentMusicPayActivity;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.Orders;
import com.rentalix.baopeng.bean.ServiceOrder;
import com.rentalix.baopeng.bean.ServiceorderDetailsResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ServiceOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * wo_id comes from the launching Intent and is sent with every request, while woid is the id
     * returned inside the loaded order and is what the payment screen receives as "aid".
     */
    private String wo_id,woid;
    private String userMoney;
    /**
     * userMoney and order are set only by initViewData, so the submit and payment buttons depend
     * on a load having succeeded before they are tapped.
     */
    private List<Orders> order;
    private LinearLayout yyxy_layout;
    private static String status;
    /**
     * Fetches the order details by GET with userid and wo_id as query parameters. Any exception
     * during the request or the parsing leaves response null, which becomes the generic
     * network-error message 5.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            ServiceorderDetailsResponse response = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", getUserID());
                map.put("wo_id", wo_id);
                response = JsonParse.getServiceorderDetailsResponse(HttpUtil.getMsg("https://app.orders-api.example/api2/Wmc/wmc_order_info?" + HttpUtil.getData(map)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                // This runs off the main thread, so the result is handed to the handler rather
                // than touching any view here.
                handler.sendMessage(handler.obtainMessage(1, response));
            } else {
                progress.dismiss();
                handler.sendEmptyMessage(5);
            }
        }
    };
    /**
     * Message codes used by the handler: 1 carries a ServiceorderDetailsResponse, 3 carries a
     * BaseResponse from an order action, and 5 carries nothing and signals a failed request.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Confirms receipt by POSTing the same userid and wo_id form fields. It shares message 3 with
     * CancelRun, so the handler treats both replies alike and reloads the order on success.
     */
    private Runnable confirmRun = new Runnable() {
        @Override
        public void run() {
            BaseResponse response = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", getUserID());
                map.put("wo_id", wo_id);
                response = JsonParse.getBaseResponse(HttpUtil.postMsg(HttpUtil.getData(map), "https://app.orders-api.example/api2/User/confirm_goods"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response != null) {
                handler.sendMessage(handler.obtainMessage(3, response));
            } else {
                progress.dismiss();
                handler.sendEmptyMessage(5);
            }
        }
    };
    /**
     * Cancels the order with the same parameters and the same reply handling as confirmRun; only
     * the endpoint differs.
     */
    private Runnable CancelRun = new Runnable() {
        @Override
        public void run() {
            BaseResponse response = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", getUserID());
                map.put("wo_id", wo_id);
                response = JsonParse.getBaseResponse(HttpUtil.postMsg(HttpUtil.getData(map), "https://app.orders-api.example/api2/user/wmc_order_cancel"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response != null) {
                handler.sendMessage(handler.obtainMessage(3, response));
            } else {
                progress.dismiss();
                handler.sendEmptyMessage(5);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_order_detail);
        BackButtonListener();
        // Must be read before the first load in onResume, because `run` sends this field; if the
        // extra is absent, wo_id stays null.
        wo_id = getIntent().getStringExtra("wo_id");
        initUI();
    }

    private void initUI() {
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // A pull gesture only starts a new load. The refresh indicator is stopped later, when the
        // handler receives message 1 or 5.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                new Thread(run).start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
        // Reloading on every resume also refreshes the status after returning from the payment
        // screen, which is started without asking for a result.
        new Thread(run).start();
    }

    /**
     * Called on the main thread by the handler with the data of a successful response. It keeps
     * the fields the buttons need, wires the five action buttons, and shows the buttons that fit
     * the status. It then clears and refills layout_add, so repeated loads don't stack duplicate
     * rows.
     */
    public void initViewData(final ServiceOrder appoint) {
        woid = appoint.getWoId();
        userMoney = appoint.getUserMoney();
        order = appoint.getOrder();
        LinearLayout zf_layout = (LinearLayout) findViewById(R.id.zf_layout);
        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
        TextView btnOrder = (TextView) findViewById(R.id.btn_order);
        TextView btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        TextView btnEvaluation = (TextView) findViewById(R.id.btn_evaluation);
        TextView btnPayment = (TextView) findViewById(R.id.btn_payment);
        TextView btnAppointment = (TextView) findViewById(R.id.btn_appointment);
        // The appointment button is hidden for every status.
        btnAppointment.setVisibility(View.GONE);
        btnCancel.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnEvaluation.setOnClickListener(this);
        btnPayment.setOnClickListener(this);
        TextView company = (TextView) findViewById(R.id.company);
        TextView money = (TextView) findViewById(R.id.money);
        company.setText(appoint.getPkInfo().getWmcName());
        money.setText("¥" + appoint.getWmctPrice());
        ImageView logo = (ImageView) findViewById(R.id.iv_logo);
        // The poster list is checked for null and emptiness before its first entry is read. With
        // no poster, the ImageView keeps whatever it showed before; if a load fails, Glide shows
        // the error drawable.
        if (appoint.getPkInfo().getWmcPoster()!=null && !appoint.getPkInfo().getWmcPoster().isEmpty()){
            Glide.with(this).load(appoint.getPkInfo().getWmcPoster().get(0).getSmall()).error(R.drawable.personal_center_bg).into(logo);
        }
        TextView statusStr = (TextView) findViewById(R.id.statusStr);
        // The scroll view's bottom margin leaves room for the action bar: 45 dp while zf_layout is
        // visible and 0 otherwise. The changed params are applied after the switch.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPullRefreshScrollView.getLayoutParams();
        String s = "";
        // The status is compared as a string, and only "0" to "10" are handled. An unknown value
        // falls to default, which leaves the label empty and keeps the bar visibility and margin
        // from the previous load.
        switch (appoint.getStatus()) {
            // Status "0": cancel and submit are offered, and submitting leads to paying the first
            // order entry.
            case "0":
                s = "待支付";
                zf_layout.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                btnOrder.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.GONE);
                btnEvaluation.setVisibility(View.GONE);
                btnPayment.setVisibility(View.GONE);
                // dip converts the 45 dp offset to pixels; at a display density of 2.0 this gives
                // 90 pixels.
                layoutParams.setMargins(0, 0, 0, dip(this, 45));
                break;
            case "1":
                s = "等待接单";
                // For statuses 1, 2, 3, 5, 8, 9 and 10 only zf_layout is hidden. The single
                // buttons keep their old visibility, which shows nowhere while their container is
                // gone.
                zf_layout.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 0, dip(this, 0));
                break;
            case "2":
                s = "等待创作";
                zf_layout.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 0, dip(this, 0));
                break;
            case "3":
                s = "拒绝接单";
                zf_layout.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 0, dip(this, 0));
                break;
            // Status "4" shows only the payment button, which pays the second order entry.
            case "4":
                s = "等待支付尾款";
                zf_layout.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnOrder.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.GONE);
                btnEvaluation.setVisibility(View.GONE);
                btnPayment.setVisibility(View.VISIBLE);
                layoutParams.setMargins(0, 0, 0, dip(this, 45));
                break;
            case "5":
                s = "卖家创作中";
                zf_layout.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 0, dip(this, 0));
                break;
            // Status "6" shows only confirm, which runs confirmRun after the dialog.
            case "6":
                s = "等待买家确认";
                btnCancel.setVisibility(View.GONE);
                btnOrder.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.VISIBLE);
                btnEvaluation.setVisibility(View.GONE);
                btnPayment.setVisibility(View.GONE);
                zf_layout.setVisibility(View.VISIBLE);
                layoutParams.setMargins(0, 0, 0, dip(this, 45));
                break;
            // Status "7" shows only the evaluation button.
            case "7":
                s = "已收货,待评价";
                zf_layout.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnOrder.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.GONE);
                btnEvaluation.setVisibility(View.VISIBLE);
                btnPayment.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 0, dip(this, 45));
                break;
            case "8":
                s = "拒绝收货";
                zf_layout.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 0, dip(this, 0));
                break;
            case "9":
                s = "服务完成";
                zf_layout.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 0, dip(this, 0));
                break;
            case "10":
                s = "订单失效";
                zf_layout.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 0, dip(this, 0));
                break;
            default:
                break;
        }
        statusStr.setText(s);
        mPullRefreshScrollView.setLayoutParams(layoutParams);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_add);
        // Clearing first matters because initViewData runs on every load, and the rows are
        // appended rather than replaced.
        layout.removeAllViews();
        initViewTitle("订单信息", layout);
        if (appoint.getWoDeliveryDate() != null) {
            initView("交付时间:", appoint.getWoDeliveryDate(), layout);
        }
        if (appoint.getWoMakeRequire() != null) {
            initView("制作要求:", appoint.getWoMakeRequire(), layout);
        }
        if (appoint.getWmcUsername() != null) {
            initView("姓名:", appoint.getWmcUsername(), layout);
        }
        if (appoint.getWmcMobile() != null) {
            initView("联系电话:", appoint.getWmcMobile(), layout);
        }
        if (appoint.getUser() != null) {
            // initView returns the row, so this one can be made clickable; it opens the account's
            // profile and passes the user id as "uid".
            initView("爆棚账号:", appoint.getUser().getName(), layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ServiceOrderDetailsActivity.this, PersonalDataActivity.class);
                    i.putExtra("uid", appoint.getUser().getUserid());
                    startActivity(i);
                }
            });
        }
        if (appoint.getSmallKindAddress() != null) {
            initView("样品链接:", appoint.getSmallKindAddress(), layout);
        }
        if (appoint.getSmallKindPassword() != null) {
            initView("样品密码:", appoint.getSmallKindPassword(), layout);
        }
        if (appoint.getWorkAddress() != null) {
            initView("成品链接:", appoint.getWorkAddress(), layout);
        }
        if (appoint.getWorkPassword() != null) {
            initView("成品密码:", appoint.getWorkPassword(), layout);
        }
        // Each order entry gets its own titled block. Entry 0 is headed as the deposit, and every
        // later entry is headed as the balance payment.
        if (appoint.getOrder() != null) {
            for (int i = 0; i < appoint.getOrder().size(); i++) {
                if (i == 0) {
                    initViewTitle("定金支付信息", layout);
                } else {
                    initViewTitle("尾款支付信息", layout);
                }
                if (appoint.getOrder().get(i).getOrderNum() != null) {
                    initView("订单编号:", appoint.getOrder().get(i).getOrderNum(), layout);
                }
                if (appoint.getOrder().get(i).getCreatetime() != null) {
                    initView("下单时间:", appoint.getOrder().get(i).getCreatetime(), layout);
                }
                if (appoint.getOrder().get(i).getPaytime() != null) {
                    initView("支付时间:", appoint.getOrder().get(i).getPaytime(), layout);
                }
                if (appoint.getOrder().get(i).getApytypeStr() != null) {
                    initView("支付类型:", appoint.getOrder().get(i).getApytypeStr(), layout);
                }
                if (appoint.getOrder().get(i).getOldMoney() != null) {
                    initView("支付金额:", "¥" + appoint.getOrder().get(i).getOldMoney(), layout);
                }
                if (appoint.getOrder().get(i).getPaytypeStr() != null) {
                    initView("支付方式:", appoint.getOrder().get(i).getPaytypeStr(), layout);
                }
                // Wallet and bean amounts are shown for the deposit unless the status is "0", and
                // for a later entry unless the status is "4". For example, status "4" with two
                // entries shows the deposit's wallet and bean rows but not the balance's.
                if (i == 0) {
                    if (!appoint.getStatus().equals("0")) {
                        if (appoint.getOrder().get(i).getMoney() != null) {
                            initView("钱包支付:", appoint.getOrder().get(i).getMoney(), layout);
                        }
                        if (appoint.getOrder().get(i).getBpBean() != null) {
                            initView("爆棚豆支付:", appoint.getOrder().get(i).getBpBean(), layout);
                        }
                    }
                } else {
                    if (!appoint.getStatus().equals("4")) {
                        if (appoint.getOrder().get(i).getMoney() != null) {
                            initView("钱包支付:", appoint.getOrder().get(i).getMoney(), layout);
                        }
                        if (appoint.getOrder().get(i).getBpBean() != null) {
                            initView("爆棚豆支付:", appoint.getOrder().get(i).getBpBean(), layout);
                        }
                    }
                }
            }
        }
        // The evaluation gets its own heading and is listed only when the server returned one.
        if (appoint.getComment() != null) {
            initViewTitle("订单评价", layout);
            initView("订单评价:", appoint.getComment(), layout);
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            // Cancel, submit and confirm all ask through SureOrCancelDialog2 first, and only the
            // sure callback goes on to the network call or the next screen.
            case R.id.btn_cancel://取消订单
                new SureOrCancelDialog2(this, "是否取消订单？", new SureOrCancelDialog2.SureButtonClick() {
                    @Override
                    public void onSureButtonClick() {
                        new Thread(CancelRun).start();
                    }
                }).show();
                break;
            case R.id.btn_order://提交订单
                new SureOrCancelDialog2(this, "提交后，本订单不可以取消。确认提交吗？", new SureOrCancelDialog2.SureButtonClick() {
                    @Override
                    public void onSureButtonClick() {
                        Intent i = new Intent(ServiceOrderDetailsActivity.this, AppointmentMusicPayActivity.class);
                        // Submitting passes the first order entry's payment-type label with "支付"
                        // appended, its order number and amounts, the user's balance and woid. For
                        // this, order must hold at least one entry.
                        i.putExtra("apytypestr", order.get(0).getApytypeStr() + "支付");
                        i.putExtra("orderNum", order.get(0).getOrderNum());
                        i.putExtra("usermoney", userMoney);
                        i.putExtra("aid", woid);
                        i.putExtra("money", order.get(0).getMoney());
                        i.putExtra("bpBean", order.get(0).getBpBean());
                        startActivity(i);
                    }
                }).show();
                break;
            case R.id.btn_confirm://确认收货
                new SureOrCancelDialog2(this, "是否确认收货？", new SureOrCancelDialog2.SureButtonClick() {
                    @Override
                    public void onSureButtonClick() {
                        new Thread(confirmRun).start();
                    }
                }).show();
                break;
            case R.id.btn_evaluation://订单评价
                // Started for a result with request code 1; onActivityResult reloads the order
                // when this screen returns result code 1 with data.
                i = new Intent(this, ServiceOrderEvaluateActivity.class);
                i.putExtra("wo_id", wo_id);
                startActivityForResult(i, 1);
                break;
            case R.id.btn_payment://支付尾款
                // There is no confirmation dialog here. It reads order.get(1), so the list must
                // hold at least two entries whenever status "4" shows this button.
                i = new Intent(this, AppointmentMusicPayActivity.class);
                i.putExtra("apytypestr", order.get(1).getApytypeStr() + "支付");
                i.putExtra("orderNum", order.get(1).getOrderNum());
                i.putExtra("usermoney", userMoney);
                i.putExtra("aid", woid);
                i.putExtra("money", order.get(1).getMoney());
                i.putExtra("bpBean", order.get(1).getBpBean());
                startActivity(i);
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    public void initViewOrder(String title, String name, LinearLayout layout) {
        View layout_top_view = LayoutInflater.from(this).inflate(R.layout.view_layout, null);
        TextView tv_title = (TextView) layout_top_view.findViewById(R.id.title);
        TextView tv_name = (TextView) layout_top_view.findViewById(R.id.name);
        tv_name.setTextColor(getResources().getColor(R.color.blue_dark_press_color));
        tv_title.setText(title);
        tv_name.setText(name);
        layout.addView(layout_top_view);
    }

    /**
     * Inflates one title/value row from view_layout, appends it to layout and returns it so
     * callers can attach listeners. Because the parent passed to inflate is null, the root's
     * layout_* attributes from the XML are not applied.
     */
    public View initView(String title, String name, LinearLayout layout) {
        View layout_top_view = LayoutInflater.from(this).inflate(R.layout.view_layout, null);
        TextView tv_title = (TextView) layout_top_view.findViewById(R.id.title);
        TextView tv_name = (TextView) layout_top_view.findViewById(R.id.name);
        tv_title.setText(title);
        tv_name.setText(name);
        layout.addView(layout_top_view);
        return layout_top_view;
    }

    /**
     * Appends a section heading row from view_layout_title, which separates the blocks built by
     * initViewData.
     */
    public void initViewTitle(String title, LinearLayout layout) {
        View layout_top_view = LayoutInflater.from(this).inflate(R.layout.view_layout_title, null);
        TextView tv_title = (TextView) layout_top_view.findViewById(R.id.tv_name);
        tv_title.setText(title);
        layout.addView(layout_top_view);
    }

    /**
     * Converts dp to pixels using the current display metrics, and the int cast drops the
     * fraction. For example, 45 dp at density 1.5 is 67.5 and becomes 67.
     */
    public int dip(Context context, int dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Created during field initialisation on the main thread, so it binds to that thread's Looper
     * and runs its messages there. The activity is read through a WeakReference, and messages are
     * dropped once it has been collected.
     */
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            ServiceOrderDetailsActivity mActivity = (ServiceOrderDetailsActivity) reference.get();
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Messages 1 and 5 both stop the pull-to-refresh indicator, whether a pull or
                    // onResume started the load.
                    mPullRefreshScrollView.onRefreshComplete();
                    ServiceorderDetailsResponse response = (ServiceorderDetailsResponse) msg.obj;
                    if (response.isSuccess()) {
                        mActivity.initViewData(response.getData());
                    } else {
                        mActivity.showErrorToast(response.getMessage());
                    }
                    break;
                case 5:
                    mPullRefreshScrollView.onRefreshComplete();
                    mActivity.showErrorToast("网络请求失败，请稍后重试");
                    break;
                // Message 3 doesn't touch the refresh indicator. On success, a fresh load redraws
                // the status, buttons and rows with the server's new state.
                case 3:
                    BaseResponse data = (BaseResponse) msg.obj;
                    if (data.isSuccess()) {
                        new Thread(run).start();
                    } else {
                        showErrorToast(data.getMessage());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored even when the code is 1. requestCode is not
        // checked, so any child screen returning code 1 with data triggers a reload.
        if (data == null) {
            return;
        }
        if (resultCode == 1) {
            new Thread(run).start();
        }
    }
}
