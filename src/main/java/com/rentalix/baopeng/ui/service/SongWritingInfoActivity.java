/*
 * Shows the detail page for one item whose id arrives in the intent as wmc_id. Each network call
 * (loading the details, toggling the collect flag, deleting) runs off the main thread and posts
 * its parsed result to MyHandler. MyHandler switches on a message code: 1 for details, 3 for
 * collect, 6 for delete, and anything else for an error. A successful detail load runs initUI,
 * which stores the data and wires the share, chat, collect, delete and profile buttons. The scroll
 * listener fades the title bar in as the page scrolls.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.GalleryActivity;
import com.rentalix.baopeng.activity.MsgChatinfoActivity;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.Banner;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.SongWritingInfo;
import com.rentalix.baopeng.bean.SongWritingInfoResponse;
import com.rentalix.baopeng.bean.SongWritingMusics;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.adapter.SongWritingRecyclerViewAdapter;
import com.rentalix.baopeng.ui.service.adapter.SongwritingListviewAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.ShareUtil2;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.util.banner.CycleViewPager;
import com.rentalix.baopeng.util.banner.ViewFactory;
import com.rentalix.baopeng.view.MyListView;
import com.rentalix.baopeng.view.MyRecyclerView;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创作信息
 */

public class SongWritingInfoActivity extends BaseActivity implements ObservableScrollView.ScrollViewListener,
        View.OnClickListener {

    /**
     * The pull-to-refresh view wraps the scroll view; pulling it reloads the details through the
     * same task used at startup.
     */
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ObservableScrollView mScrollView;
    private DisplayImageOptions option;

    /**
     * Key sent with the detail, collect and delete requests; it comes from the intent, whereas
     * wmcid below comes from the loaded data.
     */
    private String wmc_id;
    private String type;
    /**
     * Null until the first successful load; the share, chat and profile handlers read it, and
     * their listeners are only attached in initUI, after it is set.
     */
    private SongWritingInfo sData;
    /**
     * Created during construction, on the main thread, so every message posted from background
     * work is handled there.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque; set in
     * onCreate from 200 dp.
     */
    private int height;
    private LinearLayout title_layout;
    private TextView tv_title;
    /**
     * Id taken from the server data in initUI and sent to the order screen; it stays null until a
     * load succeeds.
     */
    private String wmcid;

    private CycleViewPager cycleViewPager;
    /**
     * Reused across reloads; initialize clears it before refilling so banner images do not pile
     * up.
     */
    private List<ImageView> views = new ArrayList<>();
    private LinearLayout indicatorLayout;

    private ImageView iv_iscollect;
    /**
     * Holds the value to send with the next collect request, which is the opposite of the current
     * state: "1" means not yet collected, "0" means collected.
     */
    private String iscollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songwriting_info);
        BackButtonListener();
        // Display options passed to ViewFactory for every banner image.
        option = getITopicApplication().getOtherManage().getRectDisplayImageOptions();
        wmc_id = getIntent().getStringExtra("wmc_id");
        type = getIntent().getStringExtra("type");
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("详情");

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // The inner scroll view reports its offsets to onScrollChanged, which drives the title bar
        // fade.
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        height = dip2px(this, 200.0F);
        mScrollView.setScrollViewListener(this);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // Each pull starts a new task; that task's onPostExecute ends the refresh
                // animation.
                new GetDataTask().execute();

            }
        });
        new GetDataTask().execute();
        RelativeLayout rl_order_immediately = (RelativeLayout) findViewById(R.id.rl_order_immediately);
        // Wired here rather than in initUI, so it can be tapped before any data arrives; the order
        // screen then receives a null wmcid.
        rl_order_immediately.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just at creation, so the play indicator is updated again after
        // returning from another screen.
        isPlay();

    }

    // 请求服务器的数据
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            SongWritingInfoResponse response = null;
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("wmc_id", wmc_id);
            data.put("userid", getUserID());
            try {
                String json = HttpUtil.postMsg(HttpUtil.getData(data), "http://app.service.example/api2/Wmc/wmcInfo");
                response = JsonParse.getSongWritingInfoResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(1, response));
            } else
                handler.sendEmptyMessage(5);


            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // 请求动画结束的实现方法
            mPullRefreshScrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Message codes: 1 carries a SongWritingInfoResponse, 3 and 6 carry a BaseResponse for collect
     * and delete, and any other code, such as 5 on a failed request, shows a generic error.
     */
    private class MyHandler extends Handler {

        /**
         * 使用弱引用，防止内存泄露
         */
        private WeakReference<Context> reference;

        public MyHandler(Context context) {

            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Stops here if the activity has already been reclaimed.
            final SongWritingInfoActivity activity = (SongWritingInfoActivity) reference.get();
            if (activity == null) {
                // 该activity已经被回收了,你可以在这里进行相应的处理或者不处理
                return;
            }
            switch (msg.what) {

                case 3:
                    // No null check is needed here: only CollectRun sends code 3, and it is
                    // started only after onClick has created and shown the dialog.
                    progress.dismiss();
                    BaseResponse response2 = (BaseResponse) msg.obj;
                    if (response2.isSuccess()) {
                        // Flips the state after the server accepts it. Example: iscollect "1" is
                        // sent and succeeds, so the else branch stores "0" and shows the selected
                        // icon. The next request sends "0" and, on success, restores the normal
                        // icon and "1".
                        if (iscollect.equals("0")) {
                            iv_iscollect.setImageResource(R.mipmap.icon_user_collect_normal);
                            iscollect = "1";
                        } else {
                            iscollect = "0";
                            iv_iscollect.setImageResource(R.mipmap.icon_user_collect_selected);

                        }
                        showSuccessTips(response2.getMessage());
                    } else
                        showErrorToast(response2.getMessage());
                    break;

                case 1:
                    SongWritingInfoResponse response = (SongWritingInfoResponse) msg.obj;
                    if (response.isSuccess()) {
                        // Runs after every successful load, including each pull-to-refresh, and
                        // rebinds the whole page each time.
                        initUI(response.getData());
                    } else {
                        showErrorToast(response.getMessage());
                    }
                    break;
                case 6:
                    BaseResponse response3 = (BaseResponse) msg.obj;
                    if (response3.isSuccess()) {
                        showSuccessTips(response3.getMessage());
                        // Closes the screen once the item is deleted, since there is nothing left
                        // to show.
                        finish();

                    } else
                        showErrorToast(response3.getMessage());
                    break;
                default:
                    // The null check matters because this branch is also reached from load and
                    // delete failures, and neither of those creates the progress dialog.
                    if (progress != null)
                        progress.dismiss();
                    activity.showErrorToast();
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is created and shown before the thread starts, so the code 3 branch can
            // dismiss it.
            case R.id.l_collection:
                if (checkLogined()) {
                    initProgressDialog();
                    progress.show();
                    new CollectRun().start();
                }
                break;
            case R.id.l_delete_service:
                if (checkLogined()) {
                    // Deletion runs only after the user confirms in the dialog; the result comes
                    // back as code 6.
                    new SureOrCancelDialog2(this, "是否删除此服务？", new SureOrCancelDialog2.SureButtonClick() {
                        @Override
                        public void onSureButtonClick() {
                            new DeleteRun().start();
                        }
                    }).show();
                }
                break;

            case R.id.r_share:
                String imgUrl = null;
                // The share image is the small version of the first poster, or null when there are
                // no posters.
                if (sData.getWmcPoster() != null && sData.getWmcPoster().size() > 0) {
                    imgUrl = sData.getWmcPoster().get(0).getSmall();
                }
                ShareUtil2.intShare2(this, v, sData.getWmcIntro(), sData.getWmcName(), sData.getWmcShareurl(), imgUrl);
                break;
            case R.id.rl_chat:
                if (checkLogined()) {
                    Intent intent = new Intent(SongWritingInfoActivity.this, MsgChatinfoActivity.class);
                    intent.putExtra("touserid", sData.getUser().getUserid());
                    intent.putExtra("name", sData.getUser().getName());
                    startActivity(intent);
                }
                break;
            case R.id.rl_order_immediately:
                if (checkLogined()) {
                    Intent intent2 = new Intent(SongWritingInfoActivity.this, OrderImmediatelyActivity.class);
                    intent2.putExtra("wmc_id", wmcid);
                    startActivity(intent2);
                }
                break;
            case R.id.rl_manager:
                // Unlike chat and order, opening the owner's profile needs no login.
                Intent intent = new Intent(SongWritingInfoActivity.this, PersonalDataActivity.class);
                intent.putExtra("uid", sData.getUser().getUserid());
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * Stores the data, shows owner or visitor controls, sets the collect state, builds the banner,
     * fills the text fields and the attribute list, and sets up the horizontal music list.
     */
    private void initUI(SongWritingInfo data) {
        sData = data;
        wmcid = sData.getWmcId();
        LinearLayout l_other = (LinearLayout) findViewById(R.id.l_other);
        LinearLayout l_delete_service = (LinearLayout) findViewById(R.id.l_delete_service);
        // If the current user owns the item, only delete is offered; otherwise the chat, order and
        // collect area is shown and delete is hidden.
        if (sData.getUser().getUserid().equals(getUserID())) {
            l_other.setVisibility(View.GONE);
            l_delete_service.setVisibility(View.VISIBLE);
        } else {
            l_other.setVisibility(View.VISIBLE);
            l_delete_service.setVisibility(View.GONE);

        }
        l_delete_service.setOnClickListener(this);
        RelativeLayout rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);
        rl_chat.setOnClickListener(this);
        RelativeLayout rl_manager = (RelativeLayout) findViewById(R.id.rl_manager);
        rl_manager.setOnClickListener(this);
        // 收藏
        RelativeLayout l_collection = (RelativeLayout) findViewById(R.id.l_collection);
        RelativeLayout r_share = (RelativeLayout) findViewById(R.id.r_share);
        iv_iscollect = (ImageView) findViewById(R.id.iv_iscollect);
        l_collection.setOnClickListener(this);
        r_share.setOnClickListener(this);
        // A null or "0" from the server means not collected, so the next request should send "1".
        if (sData.getIscollect() == null || sData.getIscollect().equals("0")) {
            iscollect = "1";
            iv_iscollect.setImageResource(R.mipmap.icon_user_collect_normal);
        } else {
            iscollect = "0";
            iv_iscollect.setImageResource(R.mipmap.icon_user_collect_selected);

        }

        // Does nothing when the poster list is null or empty.
        initialize(sData.getWmcPoster());
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        TextView tv_title = (TextView) findViewById(R.id.tv_title2);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        tv_content.setText(sData.getWmcIntro());
        tv_title.setText(sData.getWmcName());
        // The price is shown with a leading yuan sign.
        tv_price.setText("￥" + sData.getWmctPrice());
        MyListView listview = (MyListView) findViewById(R.id.my_listview);
        listview.setAdapter(new SongwritingListviewAdapter(this, sData.getAttribute()));
        MyRecyclerView mRecyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager4 = new LinearLayoutManager(this);
        layoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager4);
        // Captured as final so the item click listener can index into the same list the adapter
        // shows.
        final List<SongWritingMusics> music = sData.getMusics();
        SongWritingRecyclerViewAdapter songWritingRecyclerViewAdapter = new SongWritingRecyclerViewAdapter(this, music);
        mRecyclerView.setAdapter(songWritingRecyclerViewAdapter);
        songWritingRecyclerViewAdapter.setOnItemClickLitener(new SongWritingRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the poster, file path, song name, creation time and id come from the tapped
                // music entry; every other field is set to an empty string or null, and collect is
                // set to "0".
                WorkShowBean bean = new WorkShowBean();
                bean.setPoster(music.get(position).getWmcmImg());
                bean.setFileurl(music.get(position).getWmcmFilepath());
                bean.setIslike("");
                bean.setUser(null);
                bean.setShareurl("");
                bean.setWid(null);
                bean.setSong(music.get(position).getWmcmName());
                bean.setLyric("");
                bean.setContent("");
                bean.setMaker("");
                bean.setLyricser("");
                bean.setComposer("");
                bean.setArrangement("");
                bean.setHarmony("");
                bean.setMixer("");
                bean.setRecordroom("");
                bean.setPlay("");
                bean.setMixing("");
                bean.setSinger("");
                bean.setCreattime(music.get(position).getCreattime());
                bean.setComentcount("");
                bean.setLikecount("");
                bean.setForwardcount("");
                bean.setIscollect("0");
                bean.setSid(music.get(position).getWmcmId());
                // The bean is stored before the player starts, so PlayMusicActivity, opened with
                // msg "0", can pick it up.
                getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(bean);
                Intent i = new Intent(SongWritingInfoActivity.this, PlayMusicActivity.class);
                i.putExtra("msg", "0");
                startActivity(i);
            }
        });

    }

    // 初始化轮播图
    private void initialize(List<AvatarBean> data) {
        // With no posters it returns early: indicatorLayout and cycleViewPager are not assigned
        // and the banner is left as it was.
        if (data == null || data.isEmpty()) {
            return;
        } else
            indicatorLayout = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        if (views != null)
            views.clear();
        // 首尾各多加一张，用于循环滚动
        views.add(ViewFactory.getImageView(this, data.get(data.size() - 1).getOriginal(), option));
        for (int i = 0; i < data.size(); i++) {
            ImageView imageView = ViewFactory.getImageView(this, data.get(i).getOriginal(), option);
            views.add(imageView);
        }
        views.add(ViewFactory.getImageView(this, data.get(0).getOriginal(), option));
        cycleViewPager.setCycle(true);
        cycleViewPager.setData(views, null, mAdCycleViewListener, indicatorLayout, R.drawable.discover_inactive,
                R.drawable.discover_active, 1);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(2000);
    }

    /**
     * Maps each poster to its original URL, keeping the order, and opens the gallery at the given
     * index within that list.
     */
    private void intentToGallery(Context context, List<AvatarBean> data, int index) {
        Intent intent = new Intent(context, GalleryActivity.class);
        List<String> imgs = new ArrayList<String>();
        for (AvatarBean a: data) {
            imgs.add(a.getOriginal());
        }
        intent.putExtra("image_urls", (ArrayList<String>) imgs);
        intent.putExtra("image_index", index);
        context.startActivity(intent);
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(Banner info, int position, View imageView) {


            if (cycleViewPager.isCycle()) {
                if (info.getNtype() == null) {

                }

            }

        }

        @Override
        public void onImageClick(int position, View imageView) {


        }

    };

    /**
     * Fades the title bar and its text in step with the vertical offset, from fully transparent at
     * the top to fully opaque past height.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y <= 0) {

            title_layout.setBackgroundColor(Color.argb(0, 240, 82, 75));
            tv_title.setTextColor(Color.argb(0, 254, 254, 254));
        } else if (y > 0 && y <= height) {
            // Alpha grows linearly. Example: with height 400 px and y 100, scale is 0.25 and alpha
            // is 63.75, which becomes 63 after the cast.
            float scale = (float) y / height;
            float alpha = 255 * scale;
            tv_title.setTextColor(Color.argb((int) alpha, 254, 254, 254));

            title_layout.setBackgroundColor(Color.argb((int) alpha, 240, 82, 75));
        } else if (y > height) {
            tv_title.setTextColor(Color.argb(255, 254, 254, 254));
            title_layout.setBackgroundColor(Color.argb((int) 255, 240, 82, 75));
        }
    }

    /**
     * Sends the user id, wmc_id as typeid, the intent's type and the pending iscollect value.
     * Success posts code 3 and any failure posts code 5.
     */
    public class CollectRun extends Thread {
        @Override
        public void run() {
            BaseResponse response;
            try {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("userid", getUserID());
                data.put("typeid", wmc_id);
                data.put("type", type);
                data.put("iscollect", iscollect);
                String json = HttpUtil.postMsg(HttpUtil.getData(data), "http://app.service.example/api2/workshow/collect");
                response = JsonParse.getBaseResponse(json);
            } catch (Exception e) {
                response = null;
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(3, response));
            } else
                handler.sendEmptyMessage(5);
        }

    }

    /**
     * Sends the user id and wmc_id. A parsed reply posts code 6 and any exception posts code 5.
     */
    public class DeleteRun extends Thread {
        @Override
        public void run() {
            BaseResponse response;
            try {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("userid", getUserID());
                data.put("wmc_id", wmc_id);
                String json = HttpUtil.postMsg(HttpUtil.getData(data), "http://app.service.example/api2/Wmc/deleteWmc");
                response = JsonParse.getBaseResponse(json);
            } catch (Exception e) {
                response = null;
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(6, response));
            } else
                handler.sendEmptyMessage(5);
        }

    }
}
