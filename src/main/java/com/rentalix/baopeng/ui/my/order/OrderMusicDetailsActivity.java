/*
 * Shows the details of one booked recording order, picked by the "aid" intent extra, and offers
 * the next action for its status. Three things start the shared Runnable on a new thread:
 * onResume, a pull-to-refresh, and a result code of 1 from the evaluation screen. The Runnable
 * fetches and parses the order, then posts message 1 with the response or message 5 on failure to
 * MyHandler. The handler ends the refresh and, on success, calls initViewData. initViewData stores
 * the order in fields that onClick later reads to build intents for the payment, booking and
 * evaluation screens. It also shows the status buttons and rebuilds the list of labelled rows.
 */
package com.rentalix.baopeng.ui.my.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import com.rentalix.baopeng.activity.OrderEvaluateActivity;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.bean.AppointInfoDetail;
import com.rentalix.baopeng.bean.AppointInfoDetailResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.RecordingPackageOrderActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 套餐详情
 *
 */
public class OrderMusicDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The refresh callback starts a load, and the handler calls onRefreshComplete on both
     * outcomes. initViewData changes its bottom margin so the content clears the bottom button
     * bar.
     */
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Read once in onCreate. It is sent as a query parameter on every load and passed to the
     * evaluation screen.
     */
    private String aid;
    /**
     * Set by initViewData from each order entry in turn, so with two entries it holds the second
     * entry's number. The payment intents send this value.
     */
    String orderNum;
    private static String status;// 服务订单状态
    private AppointInfoDetail appoints;
    /**
     * Like orderNum, this is overwritten by the second order entry when there is one. The payment
     * screens get it with "支付" appended as their label.
     */
    String apytypestr;
    /**
     * The amount sent to the payment screen as "money". It comes from getMoney of the last order
     * entry read.
     */
    String moneys;
    /**
     * Display only: the first entry's original amount, shown as the payment amount row.
     */
    private String moneyss;
    /**
     * Starts as "0" and keeps that value until an order entry is read. After that it holds the
     * bean amount of the last entry read.
     */
    String bpBean="0";
    private LinearLayout yyxy_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_order_detail);
        BackButtonListener();
        // Read before the first load, which only starts in onResume, so every request carries this
        // id.
        aid = getIntent().getStringExtra("aid");
        initUI();
    }

    /**
     * Only wires the refresh gesture here. All other views are looked up again in initViewData on
     * each load.
     */
    private void initUI() {
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // Each pull starts a new thread, so loads can overlap. Each one posts its own
                // message, and the last to arrive decides the screen.
                new Thread(run).start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
        // Reloading on every resume means the status and buttons are fresh again after returning
        // from the payment or booking screens.
        new Thread(run).start();
    }

    /**
     * Runs off the main thread and builds no views itself. The parsed result or the failure is
     * handed to the handler, which does the view work on the main thread.
     */
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            AppointInfoDetailResponse response = null;
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", getUserID());
                params.put("aid", aid);
                // HttpUtil.getData builds the query string from the user id and the order id.
                String url = "https://api.recording-studio.example/api2/appoint/appointinfo?" + HttpUtil.getData(params);
                String getData = HttpUtil.getMsg(url);

                // If the request or the parse throws, response stays null and the failure branch
                // below runs.
                response = JsonParse.getAppointInfoDetailResponse(getData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A null response means the request or the parse threw. Message 5 is sent instead, and
            // the handler ends the refresh and shows an error.
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(1, response));
            } else {
                progress.dismiss();
                handler.sendEmptyMessage(5);
            }
        }

    };


    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main Looper and handleMessage runs there.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Holds the activity through a weak reference and does nothing once it is cleared. The refresh
     * view is reached through the enclosing instance.
     */
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderMusicDetailsActivity activity = (OrderMusicDetailsActivity) reference
                    .get();
            if (activity == null) {
                return;
            }

            // Message 1 carries a response; message 5 reports a failed request or parse.
            if (msg.what == 1) {
                AppointInfoDetailResponse response = (AppointInfoDetailResponse) msg.obj;
                mPullRefreshScrollView.onRefreshComplete();
                // On a failed result only a toast is shown. The rows and buttons from the previous
                // load stay as they were.
                if (response.isSuccess()) {
                    activity.initViewData(response.getData());
                } else {
                    activity.showErrorToast(response.getMessage());
                }
            } else if (msg.what == 5) {
                mPullRefreshScrollView.onRefreshComplete();
                activity.showErrorToast("加载失败，请稍后重试");
            }
        }
    }


    @Override
    public void onClick(View arg0) {
        // These buttons only get this listener in initViewData, so appoints is already set
        // whenever a case that reads it runs.
        Intent intent;
        switch (arg0.getId()) {
            // Shown only for status "10". It passes the order id, studio id and time length to the
            // booking screen.
            case R.id.btn_appointment:// 支付完成后去预约
                intent = new Intent(this, RecordingPackageOrderActivity.class);
                intent.putExtra("aid", appoints.getAid());
                intent.putExtra("reid", appoints.getReid());
                intent.putExtra("timelong", appoints.getTimeLong());
                startActivity(intent);
                break;
            // Shown only for status "0". The intent is built inside the confirm callback, so it
            // reads the fields as they are when the user confirms, not when the dialog opens.
            case R.id.btn_order:
// 待支付 -> 确认后去支付
                SureOrCancelDialog2 dialog = new SureOrCancelDialog2(this, "支付后，本订单不可以撤销，确认提交吗？", new SureOrCancelDialog2.SureButtonClick() {
                    @Override
                    public void onSureButtonClick() {
                        Intent intent = new Intent(OrderMusicDetailsActivity.this, AppointmentMusicPayActivity.class);
                        intent.putExtra("apytypestr", apytypestr + "支付");
                        intent.putExtra("orderNum", orderNum);
                        intent.putExtra("usermoney", appoints.getUserMoney());
                        intent.putExtra("aid", appoints.getAid());
                        intent.putExtra("money", moneys);
                        intent.putExtra("bpBean",bpBean);
                        startActivity(intent);
                    }
                });
                dialog.show();
                break;
            // Shown only for status "5". It sends the same extras as btn_order but skips the
            // confirmation dialog. With two order entries, orderNum, moneys and bpBean come from
            // the second one.
            case R.id.btn_payment://支付类型为尾款的支付页面-》支付

                intent = new Intent(this, AppointmentMusicPayActivity.class);
                intent.putExtra("apytypestr", apytypestr + "支付");
                intent.putExtra("orderNum", orderNum);
                intent.putExtra("usermoney", appoints.getUserMoney());
                intent.putExtra("aid", appoints.getAid());
                intent.putExtra("money", moneys);
                intent.putExtra("bpBean",bpBean);
                startActivity(intent);
                break;
            case R.id.btn_evaluation:
// 去评价
                intent = new Intent(this, OrderEvaluateActivity.class);
                intent.putExtra("aid", aid);
                // Uses request code 1. onActivityResult does not check the request code; it
                // reloads when the result code is 1 and the returned Intent is not null.
                startActivityForResult(intent, 1);

                break;
            default:
                break;
        }
    }

    /**
     * Called on the main thread by the handler after each successful load. It sets appoints,
     * attaches the button listeners, fills the header, applies the status layout, then clears and
     * rebuilds the detail rows in a fixed order.
     */
    public void initViewData(final AppointInfoDetail appoint) {

        appoints = appoint;

        final LinearLayout zfLayout = (LinearLayout) findViewById(R.id.zf_layout);
        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);// 撤销
        TextView btnOrder = (TextView) findViewById(R.id.btn_order);// 立即下单
        TextView btnConfirm = (TextView) findViewById(R.id.btn_confirm); // 确认订单
        TextView btnEvaluation = (TextView) findViewById(R.id.btn_evaluation);// 去评价
        TextView btnPayment = (TextView) findViewById(R.id.btn_payment);// 去支付
        TextView btnAppointment = (TextView) findViewById(R.id.btn_appointment);// 预约
        final TextView tvPrompt = (TextView) findViewById(R.id.tv_prompt);// 提示

        btnCancel.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnEvaluation.setOnClickListener(this);
        btnPayment.setOnClickListener(this);
        btnAppointment.setOnClickListener(this);

        TextView company = (TextView) findViewById(R.id.company);
        TextView money = (TextView) findViewById(R.id.money);
        ImageView iv_logo = (ImageView) findViewById(R.id.iv_logo);
        // Types "2" and "3" take their title and image from the package info. Every other type
        // uses the company name and logo. The image is loaded only when the image object exists,
        // with a fallback drawable on load error.
        if (appoint.getType().equals("2") || appoint.getType().equals("3")) {
            company.setText(appoint.getPkInfo().getPkTitle());
            if (appoint.getPkInfo().getPkImg() != null) {
                Glide.with(this).load(appoint.getPkInfo().getPkImg().getSmall()).error(R.drawable.personal_center_bg).into(iv_logo);
            }
        } else {
            company.setText(appoint.getCompany().getComName());
            // Logo
            if (appoint.getCompany().getLogo() != null) {
                Glide.with(this).load(appoint.getCompany().getLogo().getSmall()).error(R.drawable.personal_center_bg).into(iv_logo);
            }
        }
        // The price is set only when package info exists. Otherwise the money view keeps whatever
        // text it had before.
        if (appoint.getPkInfo()!=null){
            money.setText("¥"+appoint.getPkInfo().getPkPrice());
        }


        TextView statusStr = (TextView) findViewById(R.id.statusStr);
        // The margin is changed on this object inside the switch and only takes effect when it is
        // set back on the view after the switch.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPullRefreshScrollView.getLayoutParams();
        // Statuses "0", "5", "6" and "10" show the bottom bar with exactly one button (order, pay,
        // evaluate, book) and a 45dp bottom margin. The other known statuses hide the bar and set
        // the margin to 0. An unknown status only clears the status text and leaves visibility and
        // margin as they were.
        switch (appoint.getStatus()) {
            case "0":
                tvPrompt.setVisibility(View.VISIBLE);
                statusStr.setText("待支付");
                zfLayout.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnOrder.setVisibility(View.VISIBLE);// 立即下单
                btnConfirm.setVisibility(View.GONE);
                btnEvaluation.setVisibility(View.GONE);
                btnPayment.setVisibility(View.GONE);
                btnAppointment.setVisibility(View.GONE);
                // dip converts 45dp to pixels; on a density of 2.0 that is 90px, the room left for
                // the button bar.
                params.setMargins(0, 0, 0, dip(this, 45));
                break;
            case "1":
                tvPrompt.setVisibility(View.GONE);
                statusStr.setText("等待接单");
                zfLayout.setVisibility(View.GONE);
                params.setMargins(0, 0, 0, dip(this, 0));
                break;
            case "2":
                tvPrompt.setVisibility(View.GONE);
                statusStr.setText("订单过期");
                zfLayout.setVisibility(View.GONE);
                params.setMargins(0, 0, 0, dip(this, 0));
                break;
            case "3":
                tvPrompt.setVisibility(View.GONE);
                statusStr.setText("预约成功");
                params.setMargins(0, 0, 0, dip(this, 0));
                zfLayout.setVisibility(View.GONE);
                break;
            case "4":
                tvPrompt.setVisibility(View.GONE);
                statusStr.setText("退款成功");
                zfLayout.setVisibility(View.GONE);
                params.setMargins(0, 0, 0, dip(this, 0));
                break;
            case "5":
                tvPrompt.setVisibility(View.GONE);
                statusStr.setText("尾款支付");
                zfLayout.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnOrder.setVisibility(View.GONE);// 立即下单
                btnConfirm.setVisibility(View.GONE);
                btnEvaluation.setVisibility(View.GONE);
                btnPayment.setVisibility(View.VISIBLE);
                btnAppointment.setVisibility(View.GONE);
                params.setMargins(0, 0, 0, dip(this, 45));

                break;
            case "6":
                tvPrompt.setVisibility(View.GONE);
                statusStr.setText("已支付待评价");
                zfLayout.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnOrder.setVisibility(View.GONE);// 立即下单
                btnConfirm.setVisibility(View.GONE);
                btnEvaluation.setVisibility(View.VISIBLE);
                btnPayment.setVisibility(View.GONE);
                btnAppointment.setVisibility(View.GONE);
                params.setMargins(0, 0, 0, dip(this, 45));
                break;
            case "7":
                tvPrompt.setVisibility(View.GONE);
                statusStr.setText("订单完成");
                zfLayout.setVisibility(View.GONE);
                params.setMargins(0, 0, 0, dip(this, 0));
                break;
            case "8":
                tvPrompt.setVisibility(View.GONE);
                statusStr.setText("拒绝接单");
                zfLayout.setVisibility(View.GONE);
                params.setMargins(0, 0, 0, dip(this, 0));
                break;
            case "9":
                tvPrompt.setVisibility(View.GONE);
                statusStr.setText("接单成功");
                zfLayout.setVisibility(View.GONE);
                params.setMargins(0, 0, 0, dip(this, 0));
                break;
            case "10":
                tvPrompt.setVisibility(View.GONE);
                statusStr.setText("支付完成（待预约）");
                zfLayout.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                btnOrder.setVisibility(View.GONE);// 立即下单
                btnConfirm.setVisibility(View.GONE);
                btnEvaluation.setVisibility(View.GONE);
                btnPayment.setVisibility(View.GONE);
                btnAppointment.setVisibility(View.VISIBLE);
                params.setMargins(0, 0, 0, dip(this, 45));
                break;
            default:
                statusStr.setText("");
                break;
        }
        // 为底部按钮栏留出空间
        mPullRefreshScrollView.setLayoutParams(params);

        LinearLayout orderContent = (LinearLayout) findViewById(R.id.layout_add);
        // Clearing first keeps repeated loads from stacking duplicate rows.
        orderContent.removeAllViews();

        // The first section is titled as package information when package info exists, and as
        // booking information otherwise.
        if (appoint.getPkInfo() != null) {
            initViewTitle("套餐信息", orderContent);
        } else {
            initViewTitle("预约信息", orderContent);
        }

        // 录音棚
        if (appoint.getReName() != null) {
            // The studio name, post-production, recording type and producer are only checked for
            // null, so an empty string still produces a row. The date, time and content fields
            // also skip empty strings.
            initView("录音棚：", appoint.getReName(), orderContent);
        }

        String apDate = appoint.getApDate();
        if (apDate != null && !apDate.equals("")) {
            initView("预约日期：", apDate, orderContent);
        }

        String timeIds = appoint.getTimeIds();
        if (timeIds != null && !timeIds.equals("")) {
            initView("预约时间：", timeIds, orderContent);
        }

        String makeContent = appoint.getMakeContent();
        if (makeContent != null) {
            initView("后期制作：", makeContent, orderContent);
        }
        String reType = appoint.getReType();
        if (reType != null) {
            initView("录音类型：", reType, orderContent);
        }
        User producer= appoint.getProducer();
        if (producer!=null){
            initView("监制人：", producer.getName() , orderContent);
        }

        String reContent = appoint.getReContent();
        if (reContent != null && !reContent.equals("")) {
            initView("录音内容：", reContent, orderContent);
        }

        initViewTitle("订单信息", orderContent);
        String moneyDetail = appoint.getMoneyDetail();
        if (moneyDetail != null && !moneyDetail.equals("")) {
            initViewOrder("价格明细：", moneyDetail, orderContent);
        }
        String appointMoney = appoint.getMoney();
        if (appointMoney != null && !appointMoney.equals("")) {
            initViewOrder("订单价格：", "￥" + appointMoney, orderContent);
        }
        String apUsername = appoint.getApUsername();
        if (apUsername != null && !apUsername.equals("")) {
            initViewTitle("预约人信息", orderContent);
            initView("姓名：", apUsername, orderContent);
        }
        String apUsermobile = appoint.getApUsermobile();
        if (apUsermobile != null && !apUsermobile.equals("")) {
            initView("手机：", apUsermobile, orderContent);
        }
        String name = appoint.getName();
        if (name != null && !name.equals("")) {
            // initView returns the row it added, so this row alone can be tapped to open the
            // profile screen with the order's user id.
            initView("爆棚账号：", name, orderContent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderMusicDetailsActivity.this, PersonalDataActivity.class);
                    // 获取ID
                    intent.putExtra("uid", appoint.getUserid());
                    startActivity(intent);
                }
            });
        }
        // 支付信息
        List<AppointInfoDetail.Order> orders = appoint.getOrder();
        // Entry 0 is shown as the deposit section and entry 1 as the balance section. Both blocks
        // write bpBean, orderNum, apytypestr and moneys, so with entries A and B these end up
        // holding B's values. With no entries, they keep their earlier values (bpBean stays "0" on
        // a first load).
        if (orders.size() > 0) {
            initViewTitle("定金支付信息", orderContent);
            bpBean = orders.get(0).getBpBean();
            orderNum = orders.get(0).getOrderNum();
            if (orderNum != null && !orderNum.equals("")) {
                initView("订单编号：", orderNum, orderContent);
            }
            String orentTime = orders.get(0).getCreatetime();
            if (orentTime != null && !orentTime.equals("")) {
                initView("下单时间：", orentTime, orderContent);
            }
            String orpaytime = orders.get(0).getPaytime();
            if (orpaytime != null && !orpaytime.equals("")) {
                initView("支付时间：", orpaytime, orderContent);
            }
            apytypestr = orders.get(0).getApytypeStr();
            if (apytypestr != null && !apytypestr.equals("")) {
                initView("支付类型：", apytypestr, orderContent);
            }
            moneys = orders.get(0).getMoney();
            moneyss = orders.get(0).getOldMoney();
            if (moneyss != null && !moneyss.equals("")) {
                initView("支付金额：", "￥" + moneyss, orderContent);
            }
            String aporn = orders.get(0).getPaytypeStr();
            if (aporn != null && !aporn.equals("")) {
                initView("支付方式：", aporn, orderContent);
            }
            // Wallet and bean rows for the deposit are hidden while the order is still unpaid
            // (status "0").
            if (!appoint.getStatus().equals("0")) {
                String myMoney = orders.get(0).getMoney();
                if (myMoney != null && !myMoney.equals("")) {
                    initView("钱包支付：", "¥" + myMoney, orderContent);
                }
                String payMoney = orders.get(0).getBpBean();
                if (payMoney != null && !payMoney.equals("")) {
                    initView("爆棚豆支付：", "¥" + payMoney, orderContent);
                }
            }
            // The coupon row is added in each payment section, so it appears twice when there are
            // two entries.
            if (appoint.getCoupons() != null) {
                initView("优惠券:", appoint.getCoupons().getCouTitle(), orderContent);
            }
        }

        if (orders.size() > 1) {

            initViewTitle("尾款支付", orderContent);
            bpBean = orders.get(1).getBpBean();
            orderNum = orders.get(1).getOrderNum();
            if (orderNum != null && !orderNum.equals("")) {
                initView("订单编号：", orderNum, orderContent);
            }
            String orentTime = orders.get(1).getCreatetime();
            if (orentTime != null && !orentTime.equals("")) {
                initView("下单时间：", orentTime, orderContent);
            }
            String orpaytime = orders.get(1).getPaytime();
            if (orpaytime != null && !orpaytime.equals("")) {
                initView("支付时间：", orpaytime, orderContent);
            }
            apytypestr = orders.get(1).getApytypeStr();
            if (apytypestr != null && !apytypestr.equals("")) {
                initView("支付类型：", apytypestr, orderContent);
            }
            moneys = orders.get(1).getMoney();
            String oldMoney = orders.get(1).getOldMoney();
            if (oldMoney != null && !oldMoney.equals("")) {
                initView("支付金额：", "￥" + oldMoney, orderContent);
            }
            String aporn = orders.get(1).getPaytypeStr();
            if (aporn != null && !aporn.equals("")) {
                initView("支付方式：", aporn, orderContent);
            }
            // Wallet and bean rows for the balance are hidden while the balance is due (status
            // "5").
            if (!appoint.getStatus().equals("5")) {
                String myMoney = orders.get(1).getMoney();
                if (myMoney != null && !myMoney.equals("")) {
                    initView("钱包支付：", "¥" + myMoney, orderContent);
                }
                String payMoney = orders.get(1).getBpBean();
                if (payMoney != null && !payMoney.equals("")) {
                    initView("爆棚豆支付：", "¥" + payMoney, orderContent);
                }
            }
            if (appoint.getCoupons() != null) {
                initView("优惠券:", appoint.getCoupons().getCouTitle(), orderContent);
            }
        }
        // 评论信息
        if (appoint.getComment() != null && !appoint.getComment().equals("")) {
            initViewTitle("评价", orderContent);
            initView("评价：", appoint.getComment(), orderContent);
            initView("录音师评分：", appoint.getMixerCommentLevel() + "分", orderContent);
            initView("录音棚评分：", appoint.getMixroomCommentLevel() + "分", orderContent);
        }
    }


    /**
     * Converts dp to pixels with the screen's display metrics. The cast truncates, so 45dp at
     * density 1.5 gives 67.5, which becomes 67.
     */
    public int dip(Context context, int dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, metrics);
    }

    /**
     * Builds the same row layout as initView but colours the value, and it is used for the price
     * rows. It returns nothing, so these rows cannot take a listener.
     */
    @SuppressLint("ResourceAsColor")
    public void initViewOrder(String title, String data,
            LinearLayout layout) {
        // 订单信息布局
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_layout, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView name = (TextView) view.findViewById(R.id.name);

        name.setTextColor(getResources().getColor(R.color.blue_dark_press_color));

        tvTitle.setText(title);
        name.setText(data);
        layout.addView(view);

    }
    // title

    public void initViewTitle(String title, LinearLayout layout) {
        // Inflates a section header row and appends it. No parent is given, so the header's root
        // layout attributes are not applied and addView supplies the defaults.
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_layout_title, null);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        name.setText(title);

        layout.addView(view);

    }

    // 初始化布局

    public View initView(String title, String data,
            LinearLayout layout) {

        // Inflated without a parent for the same reason as the headers. The caller's layout
        // decides the row's size through addView's default parameters.
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_layout, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView name = (TextView) view.findViewById(R.id.name);

        tvTitle.setText(title);
        name.setText(data);

        layout.addView(view);

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A missing result Intent skips the reload even when the result code is 1, so the
        // evaluation screen must return data for the order to refresh.
        if (data == null) {
            return;
        }

        if (resultCode == 1) {
            new Thread(run).start();
        }

    }

}
