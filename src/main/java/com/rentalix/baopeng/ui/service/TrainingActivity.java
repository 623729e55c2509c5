/*
 * Shows a paged list of trainings of one type, chosen by the "train_type" extra, 30 per request.
 * The first load and pull-down run CompanyListGetDataTask for page 1. Reaching the list's end runs
 * CompanyListPageGetDataTask for the page held in pageNumber. Both tasks post to MyHandler: 2
 * replaces the list, 3 appends to it, and 5 reports a failure. After a replace, pageNumber is set
 * to 2 and each successful append moves it up by one. Tapping a row opens TraingClubActivity with
 * that entry.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Training;
import com.rentalix.baopeng.bean.TrainingResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.adapter.TrainingAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 培训
 */
public class TrainingActivity extends BaseActivity {

    private PagedListView listView;
    /**
     * Shared by the adapter and the row-click listener; stays null until the first successful
     * page-1 load.
     */
    private List<Training> list;
    private TrainingAdapter adapter;
    private PullToRefreshPagedListView pullToRefreshView;
    private View mEmptyLayout;
    private String train_type;

    private String pagesize = "30";
    /**
     * The page that the next load-more asks for. It is 2 after a refresh and 3 after one
     * successful append.
     */
    private int pageNumber = 1;
    private MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        // The extra must be present, because switching on a null String throws, and the same value
        // is sent with every request.
        train_type = getIntent().getStringExtra("train_type");
        TextView title = (TextView) findViewById(R.id.title);
        // Any value other than "1", "2" or "3" leaves the title text from the layout.
        switch (train_type){
            case "1":
                title.setText("声乐培训");
                break;
            case "2":
                title.setText("器乐培训");
                break;
            case "3":
                title.setText("其他培训");
                break;
        }

        BackButtonListener();
        initUI();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
        listView = pullToRefreshView.getRefreshableView();
        // 提示页
        mEmptyLayout = LayoutInflater.from(this).inflate(
                R.layout.listview_empty, null);
        // Shown until the first load; case 2 then keeps it only for an empty result.
        pullToRefreshView.setEmptyView(mEmptyLayout);

        initListener();

        // Listeners are set first so the first load's callbacks find them in place.
        refresh();
    }

    private void initListener() {
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                // Asks for the page in pageNumber, and the handler appends it.
                new CompanyListPageGetDataTask().execute();

            }
        });

        // Set a listener to be invoked when the list should be refreshed.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {

                // Pull-down always reloads from page 1 and replaces the list.
                new CompanyListGetDataTask().execute();

            }

            @Override
            public void onPullUpToRefresh() {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(TrainingActivity.this, TraingClubActivity.class);
                Bundle bundle = new Bundle();
                // The row position is shifted down by one before indexing list, so row 1 opens
                // list entry 0.
                bundle.putSerializable("item", (Serializable) list.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void refresh() {
        // Shows the refresh indicator for the first load, matching the pull-down path, before the
        // page-1 task starts.
        pullToRefreshView.setRefreshing();
        new CompanyListGetDataTask().execute();
    }

    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // 下拉刷新
                    pullToRefreshView.onRefreshComplete();

                    TrainingResponse response3 = (TrainingResponse) msg.obj;

                    if (response3.isSuccess()) {
                        list = response3.getData().getItems();
                        // hasMore tells the paged list whether to fire further load-more requests.
                        listView.onFinishLoading(response3.getData().hasMore());
                        // A fresh adapter is built around the new list, so the append path can
                        // mutate that same list and notify it.
                        adapter = new TrainingAdapter(TrainingActivity.this,list);
                        listView.setAdapter(adapter);

                        // Page 1 is now loaded, so the next load-more asks for page 2.
                        pageNumber = 2;
                        pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout
                                : null);
                    } else {
                        listView.onFinishLoading(false);
                        showErrorToast(response3.getMessage());
                    }

                    break;
                case 3:
                    // 加载更多
                    pullToRefreshView.onRefreshComplete();

                    TrainingResponse response2 = (TrainingResponse) msg.obj;

                    if (response2.isSuccess()) {
                        List<Training> oList = response2.getData().getItems();
                        // Appends into the list object the adapter holds, so a successful refresh
                        // must come first.
                        list.addAll(oList);
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(response2.getData().hasMore());
                        // Moves forward only on success, so a failed page is requested again next
                        // time.
                        pageNumber += 1;

                    } else {
                        listView.onFinishLoading(false);
                        showErrorToast(response2.getMessage());
                    }
                    break;



                // Case 5 falls through to default. It stops the indicator and shows a toast but
                // leaves the load-more state as it is.
                case 5:
                default:
                    pullToRefreshView.onRefreshComplete();
                    showErrorToast();
                    break;
            }
        }

    }

    private class CompanyListPageGetDataTask extends
            AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", getUserID());
            map.put("pagesize", pagesize);
            // pageNumber is read on the background thread while the handler updates it on the main
            // thread.
            map.put("page", pageNumber + "");
            map.put("train_type", train_type);

            TrainingResponse response = null;

            try {

                //从接口获取
                String api_url = "http://app.service.example/api2/Train/getTrainList?";
                String dataJson = HttpUtil.getData(map);
                // The encoded parameters go after the address's trailing "?" as a GET query.
                String url = api_url + dataJson;
                String mResult = HttpUtil.getMsg(url);

                response = JsonParse.getTrainingResponse(mResult);


            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response != null) {
                // A parsed page goes to the append case; null from a request or parse failure
                // becomes message 5.
                handler.sendMessage(handler.obtainMessage(3, response));
            } else {
                handler.sendEmptyMessage(5);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            super.onPostExecute(result);
        }
    }

    private class CompanyListGetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {

            Map<String, String> map = new HashMap<String, String>();

            map.put("userid", getUserID());
            map.put("pagesize", pagesize);
            // The page is fixed at 1 here; pageNumber is only reset when the handler processes the
            // result.
            map.put("page", "1");
            map.put("train_type", train_type);

            TrainingResponse response = null;

            try {

                //从接口获取
                String api_url = "http://app.service.example/api2/Train/getTrainList?";
                String dataJson = HttpUtil.getData(map);
                String url = api_url + dataJson;
                String mResult = HttpUtil.getMsg(url);

                response = JsonParse.getTrainingResponse(mResult);


            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response != null) {
                // A parsed response goes to the replace case.
                handler.sendMessage(handler.obtainMessage(2, response));
            } else {
                handler.sendEmptyMessage(5);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }
}
