/*
 * Runs the checkout screen for an appointment order: the user may pick a coupon, picks one payment
 * method, then taps the pay button. The choice is held in the iszfb, iswx and isyl flags and the
 * isbalance string, and each row's click branch clears the others, so at most one is set. The pay
 * button starts GetDataTask, whose user-info result reaches MyHandler as message 5. There the
 * order's bpBean is checked against the user's. Then the wallet path opens the password popup, the
 * Alipay path starts zfbPost, and the WeChat path starts post. Worker threads report back through
 * message codes 1, 3, 4 and 5, and the matching handler case closes the progress dialog.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.msp.PayBaseActivity;
import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.BuyResponse;
import com.rentalix.baopeng.bean.BuyZfbResponse;
import com.rentalix.baopeng.bean.ChangeOrderBean;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.UserResponse;
import com.rentalix.baopeng.layout.SelectPicPopupWindow;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.ActivityPageManager;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.OnPasswordInputFinish;
import com.rentalix.baopeng.view.PasswordView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for clicks itself, so every tappable row is routed through onClick. progress,
 * initProgressDialog, getUserID, showErrorToast and payFor are not declared here and come from its
 * ancestors.
 */
public class AppointmentMusicPayActivity extends PayBaseActivity implements View.OnClickListener {

    private SelectPicPopupWindow menuWindow;
    private Button dd_btn;
    private TextView cou_title, bean_title;
    /**
     * Static, so it is shared by every instance and outlives the screen. Only message 1, from the
     * change_order reply, writes it.
     */
    private static String money_detail;
    /**
     * Static. Read from the intent and shown as the title; message 4 compares it to decide whether
     * to also close the invitation screen.
     */
    private static String apytypestr;
    private String couid;//所用抵用券id
    private String orderNum;//订单号
    private String money;//总金额
    /**
     * Amount actually charged. It starts as the formatted total, is lowered by a chosen coupon,
     * and is compared with usermoney before any wallet payment.
     */
    private String orderMoey;//实际支付金额
    private ImageView user_money_img, zfb, wx, yl;
    /**
     * Kept as the string "0" or "1" and compared with equals; refresh sends it to change_order as
     * it stands.
     */
    private String isbalance = "0", usermoney;//0不使用爆棚钱包余额，1使用
    /**
     * 0 or 1 each. Together with isbalance, at most one of these four is selected at a time.
     */
    private int iszfb = 0;
    private int iswx = 0;
    private int isyl = 0;
    private String aid;
    private String ordername;
    /**
     * The user's current bpBean from the userinfo reply. bpBean is the amount the order requires,
     * taken from the intent.
     */
    private String bpBean2;
    private String bpBean;

    //微信
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointmentmusic_pay);
        // Registered once here with the application's app id; post later sends its PayReq through
        // this instance.
        api = WXAPIFactory.createWXAPI(AppointmentMusicPayActivity.this, null);
        api.registerApp(BaoPengApplication.WXappId);

        TextView mNavtitle = (TextView) findViewById(R.id.title);
        TextView tvordername = (TextView) findViewById(R.id.ordername);
        Intent intent = getIntent();
        // money, usermoney and bpBean are later passed to Double.parseDouble, so they must hold
        // numeric text; null or non-numeric text throws there.
        apytypestr = intent.getStringExtra("apytypestr");
        orderNum = intent.getStringExtra("orderNum");
        usermoney = intent.getStringExtra("usermoney");
        aid = intent.getStringExtra("aid");
        money = intent.getStringExtra("money");
        bpBean = intent.getStringExtra("bpBean");
        mNavtitle.setText(apytypestr);
        BackButtonListener();

        dd_btn = (Button) findViewById(R.id.dd_btn);

        RelativeLayout coupons_btn = (RelativeLayout) findViewById(R.id.coupons_btn);
        RelativeLayout user_money_btn = (RelativeLayout) findViewById(R.id.user_money_btn);
        user_money_img = (ImageView) findViewById(R.id.user_money_img);
        zfb = (ImageView) findViewById(R.id.zfb);
        wx = (ImageView) findViewById(R.id.wx);
        yl = (ImageView) findViewById(R.id.yl);
        RelativeLayout rl_zfb = (RelativeLayout) findViewById(R.id.zfb_btn);
        RelativeLayout rl_wx = (RelativeLayout) findViewById(R.id.wx_btn);
        RelativeLayout rl_yl = (RelativeLayout) findViewById(R.id.yl_btn);

        coupons_btn.setOnClickListener(this);
        dd_btn.setOnClickListener(this);
        user_money_btn.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
        rl_yl.setOnClickListener(this);

        // Runs last because iniView writes to dd_btn, which must already be looked up.
        iniView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    private void iniView() {
        // Until a coupon is chosen, the charged amount equals the full total.
        orderMoey = HttpUtil.getfloat(money);
        dd_btn.setText("订单：￥" + orderMoey + " | 立即支付");
        TextView orderNum1 = (TextView) findViewById(R.id.orderNum);
        orderNum1.setText(orderNum);
        TextView total_money = (TextView) findViewById(R.id.total_money);
        total_money.setText("￥" + HttpUtil.getfloat(money));
        TextView user_money = (TextView) findViewById(R.id.user_money);
        user_money.setText("￥" + HttpUtil.getfloat(usermoney));
        cou_title = (TextView) findViewById(R.id.cou_title);
        bean_title = (TextView) findViewById(R.id.bean_title);
        bean_title.setText(bpBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupons_btn:
                Intent coupons = new Intent(AppointmentMusicPayActivity.this, AppointmentCouponsActivity.class);
                // Passes the order number under the "aid" key, not the aid field. The chosen
                // coupon comes back in onActivityResult.
                coupons.putExtra("aid", orderNum);
                coupons.putExtra("type", "0");
                startActivityForResult(coupons, 1);
                break;
            case R.id.dd_btn:
                // Paying needs one selected method. Otherwise only a toast is shown and no request
                // is made.
                if (iszfb == 1 || iswx == 1 || isyl == 1 || isbalance.equals("1")) {
                    new GetDataTask().execute();
                } else {
                    Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.user_money_btn:
                // The wallet is selectable only if it covers the order. For example, usermoney 50
                // and orderMoey 80 give -30, so nothing changes and no message is shown. Tapping
                // again while selected also does nothing.
                if (Double.parseDouble(usermoney) - Double.parseDouble(orderMoey) >= 0 && isbalance.equals("0")) {
                    user_money_img.setImageResource(R.mipmap.icon_pay_selected);
                    isbalance = "1";
                    zfb.setImageResource(0);
                    wx.setImageResource(0);
                    yl.setImageResource(0);
                    iszfb = 0;
                    iswx = 0;
                    isyl = 0;
                }
                break;
            case R.id.zfb_btn:
                // Only acts when not yet selected, so a second tap cannot deselect. The row icons
                // are cleared with resource 0.
                if (iszfb == 0) {
                    zfb.setImageResource(R.mipmap.icon_pay_selected);
                    wx.setImageResource(0);
                    yl.setImageResource(0);
                    yl.setImageResource(0);
                    user_money_img.setImageResource(0);
                    isbalance = "0";
                    iszfb = 1;
                    iswx = 0;
                    isyl = 0;
                }
                break;
            case R.id.wx_btn:
                if (iswx == 0) {
                    wx.setImageResource(R.mipmap.icon_pay_selected);
                    zfb.setImageResource(0);
                    yl.setImageResource(0);
                    user_money_img.setImageResource(0);
                    isbalance = "0";
                    iswx = 1;
                    iszfb = 0;
                    isyl = 0;
                }
                break;
            case R.id.yl_btn:
                if (isyl == 0) {
                    yl.setImageResource(R.mipmap.icon_pay_selected);
                    zfb.setImageResource(0);
                    wx.setImageResource(0);
                    user_money_img.setImageResource(0);
                    isbalance = "0";
                    isyl = 1;
                    iswx = 0;
                    iszfb = 0;
                }
                break;
        }
    }

    /**
     * Builds the wallet password popup. When all digits are entered it shows the progress dialog
     * and verifies the password on a worker thread; the result returns as message 3.
     */
    public void popuwindowPayment() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.popuwindow_payment, null);
        menuWindow = new SelectPicPopupWindow(this, mMenuView);

        final PasswordView pwdView = (PasswordView) mMenuView.findViewById(R.id.pwd_view);
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                String s = pwdView.getStrPassword();
                initProgressDialog();
                progress.show();
                new Thread(new PwdRun(getUserID(), s)).start();
            }
        });
        //关闭密码框
        pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        //触摸密码框以外苑关闭密码框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The popup area above the top edge of the password view counts as outside.
                int height = mMenuView.findViewById(R.id.pwd_view).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        menuWindow.dismiss();
                    }
                }
                // Returns true, so every touch on the popup's root view is consumed, not only
                // those that dismiss it.
                return true;
            }
        });

        //显示窗口
        menuWindow.showAtLocation(AppointmentMusicPayActivity.this.findViewById(R.id.dd_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

    }

    /**
     * Posts the user id and the typed password to the verify endpoint off the main thread.
     */
    private class PwdRun implements Runnable {
        private String pwd;
        private String id;

        public PwdRun(String id, String pwd) {
            this.pwd = pwd;
            this.id = id;
        }

        @Override
        public void run() {
            BaseResponse baseResponse = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("userid", getUserID());
                map.put("pay_password", pwd);
                String str = HttpUtil.postMsg(HttpUtil.getData(map), "https://app.musicpay.example/api/user/verify_pay_pwd");
                baseResponse = JsonParse.getBaseResponse(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parsed reply goes to message 3. A failed request or parse sends an empty message
            // 5, which case 5 treats as an error.
            if (baseResponse != null) {
                handler.sendMessage(handler.obtainMessage(3, baseResponse));
            } else {
                progress.dismiss();
                handler.sendEmptyMessage(5);

            }
        }

    }

    /**
     * Hops to the UI thread, so worker threads can call it to close the dialog and toast the
     * failure.
     */
    private void showPayFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    progress.dismiss();
                }
                Toast.makeText(AppointmentMusicPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * WeChat payment. The server creates the order and returns signed prepay fields, which are
     * handed to the WeChat app through api.
     */
    public void post() {
        initProgressDialog();
        progress.show();
        final Map<String, String> map = new HashMap<String, String>();
        map.put("ordernum", orderNum);
        map.put("userid", getUserID());
        map.put("couid", couid);
        // Always sends isbalance "0", whatever the wallet flag holds.
        map.put("isbalance", "0");


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String r = HttpUtil.postMsg(HttpUtil.getData(map), "http://app.musicpay.example/api/weixinpay/addwxorder");
                    BuyResponse buyResponse = JsonParse.getBuyResponse(r);
                    if (buyResponse == null) {
                        // Toasts must be shown from the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                Toast.makeText(AppointmentMusicPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    BuyResponse.CommunityData data = buyResponse.getData();


                    // Every field except the fixed package value comes from the server reply; the
                    // sign is not computed here.
                    PayReq req = new PayReq();
                    req.appId = data.getAppid();
                    req.partnerId = data.getParentid();
                    req.prepayId = data.getPrepayid();
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = data.getNoncestr();
                    req.timeStamp = data.getTimestamp();
                    req.sign = data.getSign();

                    api.sendReq(req);

                    progress.dismiss();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    showPayFailed();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    showPayFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    showPayFailed();
                }
            }
        }).start();

    }


    /**
     * Receives the coupon picked in the screen started from onClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The coupon screen can finish without returning data; then nothing changes.
        if (data == null) {
            return;
        }
        String id = data.getStringExtra("id");
        String name = data.getStringExtra("name");
        String money = data.getStringExtra("money");
        // Only result code 1 applies a coupon; the request code is not checked.
        if (resultCode == 1) {
            cou_title.setText(name);
            couid = id;
            // An empty coupon value still stores the name and id but leaves the price as it was.
            if (!money.equals("")) {
                // this.money is the order total and the local money is the coupon value. Each
                // coupon is subtracted from the full total, so a second choice replaces the first
                // instead of stacking: 100 minus 20 gives 80, then choosing 30 gives 70, not 50.
                orderMoey = HttpUtil.getfloat(Double.parseDouble(this.money) - Double.parseDouble(money) + "");
                dd_btn.setText("订单：￥" + orderMoey + " | 立即支付");
            }
        }
    }


    /**
     * Fetches the user's current info when pay is tapped, so the bpBean check uses fresh server
     * data.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... strings) {
            UserResponse userResponse = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("uid", getUserID());
                map.put("userid", getUserID());
                String str = HttpUtil.postMsg(HttpUtil.getData(map), "http://app.musicpay.example/api/user/userinfo");
                userResponse = JsonParse.getUserResponse(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userResponse != null) {
                // Both outcomes go to message 5. On failure obj is null, and case 5 checks for
                // that before reading it.
                handler.sendMessage(handler.obtainMessage(5, userResponse));
            } else {
                handler.sendEmptyMessage(5);
            }
            // The result travels through the handler, so nothing is returned and onPostExecute
            // does nothing extra.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the handler runs on the
     * main looper. That lets handleMessage touch views even when the message comes from a worker
     * thread.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Holds the activity weakly and drops messages once it is gone. The cases also read this
     * activity's fields directly.
     */
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;


        public MyHandler(Context context) {
            reference = new WeakReference<>(context);

        }

        @Override
        public void handleMessage(Message msg) {
            final AppointmentMusicPayActivity activity = (AppointmentMusicPayActivity) reference.get();
            if (activity == null) {
                return;
            }
            // 1 is the change_order reply, 3 password verification, 4 the wallet payment result,
            // and 5 user info or a failure signal. Any other code shows a generic error.
            switch (msg.what) {
                case 1:
                    // Updates the button with the server-recalculated price and stores the money
                    // breakdown.
                    ChangeOrderBean changeOrderBean = (ChangeOrderBean) msg.obj;
                    if (changeOrderBean.isSuccess()) {
                        dd_btn.setText("订单：￥" + HttpUtil.getfloat(changeOrderBean.getData().getItems().getMoney()) + " | 立即支付");
                        money_detail = changeOrderBean.getData().getItems().getMoney_detail();
                    } else {
                        activity.showErrorToast(changeOrderBean.getMessage());
                    }
                    progress.dismiss();
                    break;
                default:
                    activity.showErrorToast();
                    progress.dismiss();
                    break;
                case 3://密码验证
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    if (baseResponse.isSuccess()) {
                        // A successful reply still needs code 1 to mean the password matched; any
                        // other code shows the server's message.
                        if (baseResponse.getCode() == 1) {//密码正确
                            menuWindow.dismiss();
                            // Checks the balance again before charging. The amount could have
                            // changed since selection, through a coupon or refresh.
                            if (isbalance.equals("1")) {
                                if (Double.parseDouble(usermoney) - Double.parseDouble(orderMoey) >= 0) {
                                    new Thread(ChangeWalletrun).start();
                                } else {
                                    progress.dismiss();
                                    Toast.makeText(activity, "爆棚钱包余额不足，请选择其它支付方式", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Checked separately from the wallet branch above. The Alipay branch
                            // closes the dialog itself, since zfbPost opens none.
                            if (iszfb == 1) {
                                progress.dismiss();
                                zfbPost();
                            } else if (iswx == 1) {
                                activity.post();
                            } else if (isyl == 1) {
                                Toast.makeText(activity, "银联支付尚未开通", Toast.LENGTH_SHORT).show();
                            }
                        } else {//密码错误
                            activity.showErrorToast(baseResponse.getMessage());
                            progress.dismiss();
                        }
                    } else {
                        activity.showErrorToast("密码有误");
                        progress.dismiss();
                    }
                    break;
                case 4://钱包支付结果
                    // Reply from changeWallet. On success it shows the server's message, then
                    // closes this screen.
                    BaseResponse base = (BaseResponse) msg.obj;
                    if (base.isSuccess()) {
                        activity.showErrorToast(base.getMessage());
                        // For invitation payments, the invitation screen held by
                        // ActivityPageManager is closed as well.
                        if (apytypestr.equals("邀请点评")) {
                            ActivityPageManager.getInstance().getActivity(InvitationExpertActivity.class).finish();
                        }
                        activity.finish();

                    } else {
                        activity.showErrorToast(base.getMessage());
                    }
                    progress.dismiss();
                    break;
                case 5://验证bpBean，成功后进入order接口
                    UserResponse response = (UserResponse) msg.obj;
                    // Null comes from any failing request that sends an empty message 5. This case
                    // also gets messages that other requests send on failure.
                    if (response == null) {
                        activity.showErrorToast();
                        if (progress != null) {
                            progress.dismiss();
                        }
                        break;
                    }
                    if (response.isSuccess()) {
                        User user = response.getData().getUser();
                        bpBean2 = user.getBpBean();
                        // The order's required bpBean must not exceed the user's. For example, 30
                        // against 50 proceeds, while 60 against 50 asks the user to go back and
                        // refresh the order.
                        if (Double.parseDouble(bpBean) <= Double.parseDouble(bpBean2)) {
                            if (isbalance.equals("1")) {//使用余额
                                if (Double.parseDouble(usermoney) - Double.parseDouble(orderMoey) >= 0) {
                                    // Wallet payment needs the password popup first. Alipay and
                                    // WeChat below start at once, without a password.
                                    popuwindowPayment();
                                } else {
                                    Toast.makeText(activity, "爆棚钱包余额不足，请选择其它支付方式", Toast.LENGTH_SHORT).show();
                                }
                            }

                            if (iszfb == 1) {
                                zfbPost();
                            } else if (iswx == 1) {
                                activity.post();
                            } else if (isyl == 1) {
                                Toast.makeText(activity, "银联支付尚未开通", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(activity, "请返回订单详情页面刷新重新支付", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Asks the server to recalculate the order with the current coupon and wallet choice; the
     * reply arrives as message 1.
     */
    private void refresh() {
        initProgressDialog();
        progress.show();
        new Thread(run).start();
    }

    private Runnable run = new Runnable() {
        @Override
        public void run() {
            ChangeOrderBean base = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("userid", getUserID());
                map.put("order_num", orderNum);
                map.put("couid", couid);
                // Sends the wallet flag as it stands, so the recalculated price reflects whether
                // the wallet is used.
                map.put("isbalance", isbalance);
                map.put("aid", aid);
                String json = HttpUtil.postMsg(HttpUtil.getData(map), "http://app.musicpay.example/api/appoint/change_order");
                base = JsonParse.getChangeOrderBean(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (base != null) {
                handler.sendMessage(handler.obtainMessage(1, base));
            } else {
                // Failure is reported as an empty message 5, which shows the generic error and
                // closes the dialog.
                handler.sendEmptyMessage(5);
            }
        }
    };

    //支付宝支付
    public void zfbPost() {
        // Alipay payment. The server creates the order, and its trade number, amount, name and
        // description go to payFor from the ancestor class.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("ordernum", orderNum);
        map.put("userid", getUserID());
        map.put("couid", couid);
        map.put("isbalance", "0");


        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    String r = HttpUtil.postMsg(HttpUtil.getData(map), "http://app.musicpay.example/api/AliPay/addaipayorder");
                    BuyZfbResponse buyResponse = JsonParse.getBuyZfbResponse(r);
                    if (buyResponse == null) {
                        showPayFailed();
                        return;
                    }
                    String TradeNO = buyResponse.getData().getTradeNO();
                    String Amount = buyResponse.getData().getAmount();
                    String ProductName = buyResponse.getData().getProductName();
                    String ProductDescription = buyResponse.getData().getProductDescription();
                    // Called on this worker thread with empty strings for the last two arguments;
                    // anything after that happens inside payFor.
                    payFor(ProductName, ProductDescription, TradeNO, Amount, "", "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    showPayFailed();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    showPayFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    showPayFailed();
                }
            }
        }).start();

    }

    /**
     * Charges the order to the wallet after the password is verified; the reply becomes message 4.
     */
    private Runnable ChangeWalletrun = new Runnable() {
        @Override
        public void run() {
            BaseResponse base = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("ordernum", orderNum);
                map.put("userid", getUserID());
                map.put("couid", couid);
                // Fixed to "1" because this runnable is started only from the wallet branch of
                // message 3.
                map.put("isbalance", "1");
                String json = HttpUtil.postMsg(HttpUtil.getData(map), "http://app.musicpay.example/api2/user/changeWallet");
                base = JsonParse.getBaseResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (base != null) {
                // A missing reply sends an empty message 5 instead, which shows the generic error.
                handler.sendMessage(handler.obtainMessage(4, base));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };

}
