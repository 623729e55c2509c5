/*
 * Lists the current user's song-writing services in a pull-to-refresh list fed 30 items at a time
 * from the Wmc/Myservices endpoint, and offers a button that opens the create screen. The first
 * load and each pull-down run CompanyListGetDataTask for page 1, and reaching the end of the list
 * runs CompanyListPageGetDataTask for pageNumber. Both tasks fetch and parse off the main thread
 * and post to MyHandler, which updates list, adapter, pageNumber and refreshGeneration. Here code
 * 2 carries a first page, 3 a further page tagged with its generation, and 1 a failed request or
 * parse.
 */
package com.rentalix.baopeng.ui.my;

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
import com.rentalix.baopeng.bean.SongWriting;
import com.rentalix.baopeng.bean.SongWritingResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.CreateSongWritingActivity;
import com.rentalix.baopeng.ui.service.SongWritingInfoActivity;
import com.rentalix.baopeng.ui.service.adapter.SonwritingAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MyservicesActivity extends BaseActivity {


    private PullToRefreshPagedListView pullToRefreshView;
    private PagedListView     listView;
    private String pagesize="30";
    private int               pageNumber = 1;
    /**
     * Raised only when a first page loads successfully. Page tasks capture it, so replies started
     * against an earlier list can be told apart.
     */
    private int               refreshGeneration = 0;
    private MyHandler         handler    = new MyHandler(MyservicesActivity.this);
    /**
     * Backing list for the adapter: replaced by each successful first page and appended to by
     * later pages.
     */
    private List<SongWriting> list;
    private SonwritingAdapter adapter;
    private View mEmptyLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myservices);

        BackButtonListener();//返回监听

        initUI();
        initListener();

    }


    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    private void initUI(){

        TextView tv_create= (TextView) findViewById(R.id.tv_create);

        // Opens CreateSongWritingActivity with no extras.
        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyservicesActivity.this,CreateSongWritingActivity.class);
                startActivity(intent);
            }
        });


        pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
        listView=pullToRefreshView.getRefreshableView();

        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
        pullToRefreshView.setEmptyView(mEmptyLayout);

        refresh();
    }

    private void refresh() {
        // Shows the refresh indicator before the request; each handler branch clears it.
        pullToRefreshView.setRefreshing();
        new CompanyListGetDataTask().execute();
    }


    private void initListener(){
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            public void onLoadMoreItems() {
                // Requests pageNumber; the task records refreshGeneration at this moment.
                new CompanyListPageGetDataTask().execute();
            }
        });
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PagedListView>() {

            @Override
            public void onPullDownToRefresh() {
                // Reloads page 1; a successful reply replaces the list and advances the
                // generation.
                new CompanyListGetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh() {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyservicesActivity.this, SongWritingInfoActivity.class);
                // Row positions are one ahead of list indexes, so position 1 opens list.get(0).
                // The details screen also receives type "1" with the id.
                intent.putExtra("wmc_id", list.get(position - 1).getWmcId());
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

    }


    private class MyHandler extends Handler {

        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each branch ends the refresh indicator itself, so a stale page reply is dropped
            // without touching it.
            switch (msg.what) {
                case 2:
                    pullToRefreshView.onRefreshComplete();
                    SongWritingResponse response = (SongWritingResponse) msg.obj;
                    if (response.isSuccess()) {
                        list = response.getData().getItems();
                        // hasMore decides whether the paged list keeps offering load-more.
                        listView.onFinishLoading(response.getData().hasMore());
                        adapter = new SonwritingAdapter(MyservicesActivity.this, list, 2);
                        listView.setAdapter(adapter);
                        // Page 1 is shown, so the next load-more asks for page 2.
                        pageNumber = 2;
                        // Only a successful first page advances the generation; after a failed
                        // one, page requests started earlier still count as current.
                        refreshGeneration++;

                        // The placeholder shows only when the first page has no items.
                        pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);

                    } else {
                        // A failed response turns off load-more without a message, and the
                        // previous list stays in place.
                        listView.onFinishLoading(false);

                    }
                    break;
                case 3:
                    // arg1 is the generation the page task captured. For example, a task created
                    // at 1 is followed by a successful pull-down that raises the generation to 2,
                    // so this page is discarded.
                    if (msg.arg1 != refreshGeneration) {
                        break;
                    }
                    pullToRefreshView.onRefreshComplete();
                    SongWritingResponse pageresponse = (SongWritingResponse) msg.obj;
                    if (pageresponse.isSuccess()) {
                        List<SongWriting> list2 = pageresponse.getData().getItems();
                        // Appends to the same list object the adapter holds, so
                        // notifyDataSetChanged is enough to show the new rows.
                        list.addAll(list2);
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(pageresponse.getData().hasMore());
                        // For example, after page 2 is appended the next request is for page 3.
                        pageNumber++;
                    } else {
                        listView.onFinishLoading(false);
                    }

                    break;
                // Code 1 from either task ends the indicator, stops paging and shows the base
                // class's error toast.
                default:
                    pullToRefreshView.onRefreshComplete();
                    listView.onFinishLoading(false);
                    showErrorToast();
                    break;
            }
        }

    }


    private class CompanyListPageGetDataTask extends AsyncTask<Void, Void, String[]> {
        /**
         * Read on the main thread when the task is constructed and sent back as arg1 for the
         * staleness check.
         */
        private final int generation = refreshGeneration;

        @Override
        protected String[] doInBackground(Void... params) {
            String url = "http://api.musicservice.example/api2/Wmc/Myservices?";
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("pagesize", pagesize);
            params2.put("page", pageNumber + "");
            params2.put("userid", getUserID());
            SongWritingResponse data2 = null;
            try {
                // The text HttpUtil.getData builds from params2 is appended after the '?' of the
                // base URL.
                url = url + HttpUtil.getData(params2);
                // request url
                String data = HttpUtil.getMsg(url);
                data2 = JsonParse.getSongWritingResponse(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data2 != null) {
                handler.sendMessage(handler.obtainMessage(3, generation, 0, data2));
            } else {
                handler.sendEmptyMessage(1); // request data error
            }
            // The return value is unused; results reach the UI only through the handler.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }

    }


    /**
     * Always requests page 1 and posts code 2 without a generation tag; used by the first load and
     * by pull-down.
     */
    private class CompanyListGetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            String url = "http://api.musicservice.example/api2/Wmc/Myservices?";
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("pagesize",pagesize);
            params2.put("page", 1 + "");
            params2.put("userid", getUserID());
            SongWritingResponse data2 = null;
            try {
                url = url + HttpUtil.getData(params2);
                // request url
                String data = HttpUtil.getMsg(url);
                data2 = JsonParse.getSongWritingResponse(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data2 != null) {
                handler.sendMessage(handler.obtainMessage(2, data2));
            } else {
                handler.sendEmptyMessage(1); // request data error
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }

    }




}
