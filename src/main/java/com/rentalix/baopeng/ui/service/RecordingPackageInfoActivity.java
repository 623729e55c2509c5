/*
 * Shows one recording package, loads it from the server in the background and lets the user browse
 * its poster banner, call or visit the company, share, toggle a favourite and place an order. Each
 * network call (GetDataTask, CollectRun, the run order task) runs off the main thread and reports
 * to MyHandler with a message code: 1 for loaded details, 3 for the favourite result, 4 for the
 * order result and 5 for any failure. The handler then updates the views on the main thread. The
 * loaded package is kept in cData, and every click action reads it, so listeners are only attached
 * in initUI after cData is set.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.GalleryActivity;
import com.rentalix.baopeng.activity.WebViewActivity;
import com.rentalix.baopeng.bean.AppointInfoDetailResponse;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.Banner;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.RecordingPackage;
import com.rentalix.baopeng.bean.RecordingPackageInfoResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.order.OrderMusicDetailsActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.ShareUtil2;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.util.banner.CycleViewPager;
import com.rentalix.baopeng.util.banner.ViewFactory;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录音套餐详情
 */
public class RecordingPackageInfoActivity extends BaseActivity implements ObservableScrollView.ScrollViewListener, View.OnClickListener {

    /**
     * Title bar whose background and text fade in as the page scrolls down, driven by
     * onScrollChanged.
     */
    private LinearLayout title_layout;
    /**
     * Scroll distance in pixels (200 dp converted for the screen density) over which the title
     * goes from fully transparent to fully opaque.
     */
    private int height;
    private TextView tv_title;
    private ObservableScrollView mScrollView;
    private PullToRefreshScrollView mPullRefreshScrollView;

    private DisplayImageOptions option;
    /**
     * Image views handed to the banner pager; rebuilt on each load, with one extra view at each
     * end for looping.
     */
    private List<ImageView> views = new ArrayList<>();//列表
    private LinearLayout indicatorLayout;//广告对应的视图组件
    private CycleViewPager cycleViewPager;//下方圈圈

    /**
     * Static, so it is shared by every instance of this activity and holds whichever package was
     * loaded most recently.
     */
    public static RecordingPackage cData;
    /**
     * Passed in by the starting intent and sent unchanged as the "type" field of the favourite
     * request.
     */
    private String type;
    private ImageView iv_iscollect;
    /**
     * The favourite value to send on the next toggle, not the current state: "1" means the next
     * tap adds a favourite and "0" means it removes one.
     */
    private String iscollect;
    private String pk_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_package_info);
        BackButtonListener();
        option = getITopicApplication().getOtherManage().getRectDisplayImageOptions();
        pk_id = getIntent().getStringExtra("pk_id");
        type = getIntent().getStringExtra("type");
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("详情");
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // The inner scroll view reports scroll offsets to onScrollChanged, while the outer wrapper
        // handles the pull-down gesture.
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        height = dip2px(RecordingPackageInfoActivity.this, 200);
        //设置滚动监听
        mScrollView.setScrollViewListener(this);
        //设置下拉监听
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // A pull-down refresh reloads the whole package; onPostExecute then clears the
                // refresh indicator.
                new GetDataTask().execute();
            }
        });
        // Initial load; the detail views stay empty until handler code 1 arrives and calls initUI.
        new GetDataTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l_com:
                Intent intent2 = new Intent(RecordingPackageInfoActivity.this, BrandPavilionInfoActivity.class);
                // Opens the company's brand page using the comid of the loaded package.
                intent2.putExtra("comid", cData.getCompany().getComid());
                startActivity(intent2);
                break;
            case R.id.l_phone:
                new SureOrCancelDialog2(RecordingPackageInfoActivity.this, "是否联系客服？", new SureOrCancelDialog2.SureButtonClick() {
                    @Override
                    public void onSureButtonClick() {
                        // ACTION_DIAL only opens the dialer with the company number filled in; the
                        // user still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cData.getCompany().getTelephone()));
                        startActivity(intent);
                    }
                }).show();
                break;
            case R.id.l_collection://收藏
                // Favourite toggling needs a logged-in user; the progress dialog shown here is
                // dismissed by handler case 3 or by the default failure case.
                if (checkLogined()) {
                    initProgressDialog();
                    progress.show();
                    CollectRun collectRun = new CollectRun();
                    collectRun.start();
                }
                break;
            case R.id.rl_submit:
                if (checkLogined()) {
                    new SureOrCancelDialog2(this, "确定购买该套餐？", new SureOrCancelDialog2.SureButtonClick() {
                        @Override
                        public void onSureButtonClick() {
                            initProgressDialog();
                            progress.show();
                            progress.setMessage("正在下单...");
                            // Places the order on a background thread; the result comes back as
                            // handler code 4, or 5 on failure.
                            Thread t = new Thread(run);
                            t.start();
                        }
                    }).show();
                }
                break;
            case R.id.tv_my_appointment:
                Intent intent = new Intent(RecordingPackageInfoActivity.this, WebViewActivity.class);
                intent.putExtra("title", "图文详情");
                intent.putExtra("url", cData.getPkContentUrl());
                startActivity(intent);
                break;
            case R.id.r_share:
                // The share image stays null when the package has no image, and ShareUtil2
                // receives that null.
                String um = null;
                if(cData.getPkImg()!=null)
                um=cData.getPkImg().getSmall();
                ShareUtil2.intShare2(this, v, cData.getPkIntro(), cData.getPkTitle(), cData.getShareurl(), um);
                break;
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            RecordingPackageInfoResponse response = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("pk_id", pk_id);
                map.put("userid", getUserID());
                String result = HttpUtil.postMsg(HttpUtil.getData(map), "http://app.studio.example/api2/Package/package_info");
                response = JsonParse.getRecordingPackageInfoResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                // Code 5 covers both a network or parse exception and a null parse result.
                handler.sendMessage(handler.obtainMessage(1, response));
            } else {
                handler.sendEmptyMessage(5);
            }
            // The String[] result is unused; onPostExecute only needs to know that the task has
            // finished.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread after every load, success or failure, so the pull-to-refresh
            // spinner always stops.
            mPullRefreshScrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Stores the package in cData, builds the banner, fills the text views and only then registers
     * the click listeners, so no click can read cData before it is set.
     */
    private void initUI(RecordingPackage response) {
        cData = response;
        initialize(response.getCompany().getPoster());
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        TextView tv_service = (TextView) findViewById(R.id.tv_service);
        TextView tv_comname = (TextView) findViewById(R.id.tv_comname);
        TextView tv_telephone = (TextView) findViewById(R.id.tv_telephone);
        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        TextView tv_business_day = (TextView) findViewById(R.id.tv_business_day);
        TextView tv_title= (TextView) findViewById(R.id.tv_title2);
        TextView tv_price= (TextView) findViewById(R.id.tv_price);

        tv_business_day.setText(cData.getCompany().getBusinessDay()+" "+cData.getCompany().getBusinessTime());
        tv_address.setText(cData.getCompany().getAddress());
        tv_telephone.setText(cData.getCompany().getTelephone());
        tv_comname.setText(cData.getCompany().getComName());
        tv_content.setText(cData.getPkIntro());
        tv_service.setText(cData.getCompany().getEmploymentInfo());
        tv_title.setText(cData.getPkTitle());
        // The price is shown with a yuan sign in front, for example "￥99".
        tv_price.setText("￥"+cData.getPkPrice());

        LinearLayout l_com = (LinearLayout) findViewById(R.id.l_com);
        LinearLayout l_phone = (LinearLayout) findViewById(R.id.l_phone);
        l_com.setOnClickListener(this);
        l_phone.setOnClickListener(this);
        RelativeLayout l_collection = (RelativeLayout) findViewById(R.id.l_collection);//收藏
        RelativeLayout r_share = (RelativeLayout) findViewById(R.id.r_share);//分享
        iv_iscollect = (ImageView) findViewById(R.id.iv_iscollect);
        TextView tv_my_appointment = (TextView) findViewById(R.id.tv_my_appointment);//图文详情
        View rl_submit = findViewById(R.id.rl_submit);//立即预约
        rl_submit.setOnClickListener(this);
        l_collection.setOnClickListener(this);
        tv_my_appointment.setOnClickListener(this);
        r_share.setOnClickListener(this);
        // A server value of "0" (not a favourite) shows the empty icon and makes the next request
        // add the favourite ("1"); any other value shows the filled icon and makes the next
        // request remove it ("0").
        if (cData.getIscollect().equals("0")) {
            iscollect = "1";
            iv_iscollect.setImageResource(R.mipmap.icon_user_collect_normal);
        } else { //取消收藏
            iscollect = "0";
            iv_iscollect.setImageResource(R.mipmap.icon_user_collect_selected);
        }
    }

    private void initialize(List<AvatarBean> posters) {
        // With no posters the banner is left as it was and no image views are built.
        if (posters == null || posters.isEmpty()) return;
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        // Clearing first stops a refresh from appending a second set of images to the previous
        // ones.
        if (views != null)
            views.clear();
        // For looping, the last poster is placed in front and the first poster at the end: posters
        // A, B, C become views C, A, B, C, A, so n posters give n + 2 views.
        views.add(ViewFactory.getImageView(RecordingPackageInfoActivity.this, posters.get(posters.size() - 1).getOriginal(), option));
        for (int i = 0; i < posters.size(); i++) {
            views.add(ViewFactory.getImageView(RecordingPackageInfoActivity.this, posters.get(i).getOriginal(), option));
        }
        views.add(ViewFactory.getImageView(RecordingPackageInfoActivity.this, posters.get(0).getOriginal(), option));
        //设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        //加载轮播数据
        cycleViewPager.setData(views, null, mAdCycleViewListener, indicatorLayout, R.drawable.discover_inactive, R.drawable.discover_active, 1);
        //设置轮播
        cycleViewPager.setWheel(true);
        //设置轮播时间
        cycleViewPager.setTime(2000);
    }

    /**
     * 轮播图监听
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(Banner info, int position, View imageView) {
            // The position is shifted down by one to match the extra copy of the last poster
            // placed in front of views; the gallery gets the unpadded poster list.
            intentToGallery(RecordingPackageInfoActivity.this, cData.getCompany().getPoster(), position - 1);
        }

        @Override
        public void onImageClick(int position, View imageView) {
        }
    };

    /**
     * 查看大图
     *
     * @param context 上下文
     * @param urls    大图
     * @param index   初始页
     */
    private void intentToGallery(Context context, List<AvatarBean> urls, int index) {
        // Passes the original-size URL of each poster and the starting index to GalleryActivity.
        Intent intent = new Intent(context, GalleryActivity.class);
        ArrayList<String> list = new ArrayList<>();
        for (AvatarBean s : urls) {
            list.add(s.getOriginal());
        }
        intent.putExtra("image_urls", list);
        intent.putExtra("image_index", index);
        context.startActivity(intent);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // For y between 0 and height, alpha = 255 * y / height; for example, with height 600 px
        // and y = 300 the scale is 0.5 and the alpha is 127 after truncation. Past height both
        // colours stay fully opaque.
        if (y <= 0) {   //设置标题的背景颜色
            title_layout.setBackgroundColor(Color.argb(0, 240, 82, 75));
            tv_title.setTextColor(Color.argb(0, 254, 254, 254));
        } else if (y > 0 && y <= height) { //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
            float scale = (float) y / height;
            float alpha = (255 * scale);
            tv_title.setTextColor(Color.argb((int) alpha, 254, 254, 254));
            title_layout.setBackgroundColor(Color.argb((int) alpha, 240, 82, 75));
        } else {
            tv_title.setTextColor(Color.argb(255, 254, 254, 254));
            title_layout.setBackgroundColor(Color.argb(255, 240, 82, 75));
        }
    }

    /**
     * Order request: posts userid and pk_id, then sends code 4 with the parsed response, or code 5
     * if nothing could be parsed.
     */
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            AppointInfoDetailResponse ainfoDetailre = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("userid", getUserID());
                map.put("pk_id", pk_id);
                String result = HttpUtil.postMsg(HttpUtil.getData(map), "http://app.studio.example/api2/Package/package_order_post");
                ainfoDetailre = JsonParse.getAppointInfoDetailResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ainfoDetailre != null) {
                handler.sendMessage(handler.obtainMessage(4, ainfoDetailre));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * Created while the activity is constructed, so its messages are handled on the main thread;
     * the weak reference lets a collected activity be skipped.
     */
    private MyHandler handler = new MyHandler(this);

    private class MyHandler extends Handler {

        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordingPackageInfoActivity activity = (RecordingPackageInfoActivity) reference.get();
            // A message that arrives after the activity has been collected is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    RecordingPackageInfoResponse response = (RecordingPackageInfoResponse) msg.obj;
                    if (response.isSuccess()) {
                        initUI(response.getData());
                    } else {
                        // A response that parsed but reports failure shows the server's message;
                        // the views keep their previous contents.
                        showErrorToast(response.getMessage());
                    }
                    break;
                case 3:
                    progress.dismiss();
                    BaseResponse response5 = (BaseResponse) msg.obj;
                    if (response5.isSuccess()) {
                        // After a successful toggle iscollect is flipped: "0" means a favourite
                        // was just removed, so the empty icon is shown and the next request will
                        // add it again, and the reverse for "1".
                        if (iscollect.equals("0")) { //收藏
                            iv_iscollect.setImageResource(R.mipmap.icon_user_collect_normal);
                            iscollect="1";
                        } else { //取消收藏
                            iscollect="0";
                            iv_iscollect.setImageResource(R.mipmap.icon_user_collect_selected);
                        }
                        showSuccessTips(response5.getMessage());
                    } else {
                        showErrorToast(response5.getMessage());
                    }
                    break;
                case 4:
                    progress.dismiss();
                    AppointInfoDetailResponse response4 = (AppointInfoDetailResponse) msg.obj;
                    if (response4.isSuccess()) {
                        // A successful order opens the music order details page using the aid
                        // returned by the server.
                        Intent intent = new Intent(RecordingPackageInfoActivity.this, OrderMusicDetailsActivity.class);
                        if (response4.getData().getOrder().size() >= 0) {
                            intent.putExtra("aid", response4.getData().getAid());
                            startActivity(intent);
                        }
                    } else {
                        showErrorToast(response4.getMessage());
                    }
                    break;
                default:
                    // progress is checked for null here because a failed initial load can arrive
                    // before any progress dialog was created.
                    if (progress != null) progress.dismiss();
                    activity.showErrorToast();
                    break;
            }

        }

    }

    /**
     * Favourite toggle request: sends the current iscollect value together with pk_id as typeid
     * and the type from the intent, then reports code 3, or 5 on failure.
     */
    public class CollectRun extends Thread {

        @Override
        public void run() {
            BaseResponse response = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("userid", getUserID());
                map.put("typeid", pk_id);
                map.put("type", type);
                map.put("iscollect", iscollect);
                String result = HttpUtil.postMsg(HttpUtil.getData(map), "http://app.studio.example/api2/workshow/collect");
                response = JsonParse.getBaseResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(3, response));
            } else {
                handler.sendEmptyMessage(5);
            }
        }

    }
}
