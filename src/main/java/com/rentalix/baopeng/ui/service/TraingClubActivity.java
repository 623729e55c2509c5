/*
 * Shows the full details of one training entry. The entry arrives as the "item" extra and is later
 * replaced by the server's copy. GetDataTask sends the entry's train id and the user id on a
 * background thread, parses the reply and posts it to MyHandler. MyHandler stores the returned
 * entry in item and calls initView on the main thread. initView fills the teacher and student
 * strips, the photo carousel, the company name and the content text. The item field is shared
 * across these steps, so it must hold an entry before the first task starts. A pull-down gesture
 * re-runs the same task.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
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
import com.rentalix.baopeng.activity.WebViewActivity;
import com.rentalix.baopeng.bean.Avatar;
import com.rentalix.baopeng.bean.Banner;
import com.rentalix.baopeng.bean.Mentor2;
import com.rentalix.baopeng.bean.Training;
import com.rentalix.baopeng.bean.TrainingInfoResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.common.ContextWebViewActivity;
import com.rentalix.baopeng.ui.service.adapter.TraingTeacherAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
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
import java.util.Map;

/**
 * 培训详情
 */
public class TraingClubActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshScrollView mPullRefreshScrollView;
    private DisplayImageOptions option;
    /**
     * Set from the intent, then overwritten by each successful response, so later refreshes and
     * clicks use the id, content and lists of the latest loaded copy.
     */
    private Training item;
    private LinearLayout indicatorLayout;
    /**
     * Image views handed to the carousel; rebuilt on every initialize call.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private CycleViewPager cycleViewPager;
    /**
     * Created during construction on the main thread, so messages posted from the task's
     * background thread are handled on the main thread where views can be touched.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club);

        ((TextView) findViewById(R.id.title)).setText("培训详情");

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_ljsq);
        TextView tv_ljsq = (TextView) findViewById(R.id.tv_ljsq);
        relativeLayout.setOnClickListener(this);
        tv_ljsq.setText("详细介绍");

        // The extra must be a non-null Training, since the first GetDataTask reads its train id
        // and the button below reads its content.
        item = (Training) getIntent().getSerializableExtra("item");

        option = getITopicApplication().getOtherManage()
                .getRectDisplayImageOptions();

        BackButtonListener();
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.onRefreshComplete();
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ObservableScrollView> refreshView) {
                        // Pull-down repeats the full details request.
                        new GetDataTask().execute();
                    }
                });

        // The first load starts right away and uses the train id from the intent entry.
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
            case R.id.rl_ljsq:
                Intent intent = new Intent(TraingClubActivity.this, ContextWebViewActivity.class);
                intent.putExtra("title", "详情");
                // The entry's content field is passed on as the page address for the web view
                // screen.
                intent.putExtra("url", item.getContent());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 初始化
    private void initView() {
        // Runs only from the handler after item has been replaced by server data, so it fills
        // views from the server's copy.
        MyRecyclerView myListView = (MyRecyclerView) findViewById(R.id.recycler_view_tutor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myListView.setLayoutManager(layoutManager);
        // The adapter and the click callback both read item.getTeachers(), so a clicked position
        // indexes the same list the adapter shows.
        TraingTeacherAdapter mentorAdapter = new TraingTeacherAdapter(this, item.getTeachers());
        myListView.setAdapter(mentorAdapter);
        mentorAdapter.setOnItemClickLitener(new TraingTeacherAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(TraingClubActivity.this, WebViewActivity.class);
                // Each element is cast to Mentor2, so the teacher list must hold Mentor2 objects.
                intent.putExtra("url", ((Mentor2) item.getTeachers().get(position)).getTtUrl());
                intent.putExtra("title", "导师风采");
                startActivity(intent);
            }
        });


        MyRecyclerView myListView2 = (MyRecyclerView) findViewById(R.id.recycler_view_member);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        myListView2.setLayoutManager(layoutManager2);
        TraingTeacherAdapter mentorAdapter2 = new TraingTeacherAdapter(this, item.getStudents());
        myListView2.setAdapter(mentorAdapter2);
        mentorAdapter2.setOnItemClickLitener(new TraingTeacherAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(TraingClubActivity.this, WebViewActivity.class);
                intent.putExtra("url", ((Mentor2) item.getStudents().get(position)).getTtUrl());
                intent.putExtra("title", "学员风采");
                startActivity(intent);
            }
        });

        //图片列表
        MyListView mylistview = (MyListView) findViewById(R.id.my_listview);
        LinearLayout l_school = (LinearLayout) findViewById(R.id.l_school);
        // The school section and the image list are hidden on every load.
        l_school.setVisibility(View.GONE);
        mylistview.setVisibility(View.GONE);


        // initialize reads the first and last photo, so it is skipped when there are no photos.
        if (item.getPhotos() != null && !item.getPhotos().isEmpty()) {
            initialize(item.getPhotos());
        }


        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_comname = (TextView) findViewById(R.id.tv_comname);

        // The entry must carry a company object.
        tv_comname.setText(item.getCompany().getComName());
        tv_title.setText(item.getTrainContent());

        // Clears the refresh indicator once the views are filled; onPostExecute clears it too,
        // which also covers failed loads.
        mPullRefreshScrollView.onRefreshComplete();
    }

    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // The task sends 1 with a parsed response, or 5 when the request or parsing produced
            // nothing.
            switch (msg.what) {
                case 1:

                    TrainingInfoResponse response = (TrainingInfoResponse) msg.obj;

                    if (response.isSuccess()) {
                        // Replacing item here is what later refreshes and item clicks depend on.
                        item = response.getData();
                        initView();
                    } else {
                        // A parsed reply that reports failure shows the server's message, and the
                        // current views stay as they are.
                        showErrorToast(response.getMessage());
                    }

                    break;
                // Case 5 falls through to the generic error toast.
                case 5:
                default:
                    showErrorToast();
                    break;
            }
        }

    }

    /**
     * Delivers its result through the handler, not through its return value; doInBackground
     * returns null, so onPostExecute only ends the refresh indicator.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {

            Map<String, String> map = new HashMap<>();
            // Reads item on the background thread, taking whichever entry was stored last.
            map.put("train_id", item.getTrainId());
            map.put("userid", getUserID());

            TrainingInfoResponse response = null;

            try {
                //从接口获取
                String api_url = "http://app.service.example/api2/train/train_info";
                String dataJson = HttpUtil.getData(map);
                String mResult = HttpUtil.postMsg(dataJson, api_url);
                // Any exception from the request or the parsing leaves response null, and that
                // case is reported as message 5.
                response = JsonParse.getTrainingInfoResponse(mResult);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response != null) {
                handler.sendMessage(handler.obtainMessage(1, response));
            } else {
                handler.sendEmptyMessage(5);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread whether the load succeeded or failed, so the pull indicator
            // never stays stuck.
            mPullRefreshScrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * 图片轮播视图
     */
    private void initialize(final List<Avatar> models) {
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);
        cycleViewPager = (CycleViewPager) getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        // views belongs to this instance. It is cleared first so each reload does
        // not append duplicates.
        if (views != null) {
            views.clear();
        }
        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(this, models.get(models.size() - 1).getOrigin(),
                option));
        for (int i = 0; i < models.size(); i++) {
            views.add(ViewFactory.getImageView(this, models.get(i)
                    .getOrigin(), option));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(this, models.get(0).getOrigin(),
                option));
        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        // No banner list is passed. Clicks go to the listener field, and the indicator switches
        // between the inactive and active drawables.
        cycleViewPager.setData(views, null, mAdCycleViewListener,
                indicatorLayout, R.drawable.discover_inactive,
                R.drawable.discover_active, 1);
        // 设置轮播
        cycleViewPager.setWheel(true);
        // 设置轮播时间
        cycleViewPager.setTime(2000);
    }

    // 图片轮播点击监听
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(Banner mBanner, int postion, View imageView) {
            if (cycleViewPager.isCycle() && mBanner.getNtype() == null) {
            }
        }

        @Override
        public void onImageClick(int postion, View imageView) {

        }
    };

}
