/*
 * Shows the current user's service orders in a pull-to-refresh list that loads 30 items per page
 * from the order_list endpoint. The first load and each pull-down run CompanyListGetDataTask for
 * page 1, and reaching the end of the list runs CompanyListPageGetDataTask for pageNumber. Both
 * tasks fetch and parse off the main thread, then post the result to MyHandler, which replaces or
 * extends the shared list and adapter on the UI thread. Message code 1 carries a first page, 2 a
 * further page tagged with the refresh count it was started under, and 3 any request or parse
 * failure.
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
import com.rentalix.baopeng.bean.ServiceOrder;
import com.rentalix.baopeng.bean.ServiceOrderResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.order.adapter.ServiceOrderListAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MyServicesOrderActivity extends BaseActivity {

    private PullToRefreshPagedListView pullToRefreshView;
    private PagedListView     listView;
    /**
     * Sent as the pagesize query value by both tasks.
     */
    private String            pagesize   = "30";
    /**
     * Next page that load-more asks for: set to 2 when a first page arrives, then raised by one
     * after each appended page, so requests go 1, 2, 3 and so on.
     */
    private int               pageNumber = 1;
    /**
     * Counts first-page replies handled; each page task copies it when created, so a page started
     * before a newer refresh can be recognised and dropped.
     */
    private int               refreshCount = 0;
    /**
     * Built with the activity, so its messages are handled on the main thread that constructs the
     * activity.
     */
    private MyHandler         handler    = new MyHandler(MyServicesOrderActivity.this);
    /**
     * Backing list for the adapter: replaced by each first page and appended to by later pages. It
     * stays null until a first page succeeds.
     */
    private List<ServiceOrder> list;
    private ServiceOrderListAdapter adapter;
    private View mEmptyLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myservices);

        ((TextView) findViewById(R.id.title)).setText("我的服务单");

        BackButtonListener();//返回监听

        initUI();
        initListener();

    }


    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    /**
     * Finds the pull-to-refresh wrapper and its inner paged list, installs the empty placeholder,
     * and starts the first load. The reply is only handled later through the handler's queue,
     * after initListener has run.
     */
    private void initUI(){
        pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
        listView=pullToRefreshView.getRefreshableView();

        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
        pullToRefreshView.setEmptyView(mEmptyLayout);

        refresh();
    }

    private void refresh() {
        // Shows the refresh indicator before the request; MyHandler clears it with
        // onRefreshComplete for whichever reply comes back.
        pullToRefreshView.setRefreshing();
        new CompanyListGetDataTask().execute();
    }


    private void initListener(){
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            public void onLoadMoreItems() {
                // Requests the page in pageNumber; the task captures refreshCount at this moment.
                new CompanyListPageGetDataTask().execute();
            }
        });
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PagedListView>() {

            @Override
            public void onPullDownToRefresh() {
                // Reloads page 1; the reply replaces the list rather than appending to it.
                new CompanyListGetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh() {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MyServicesOrderActivity.this,MyServiceOrderDetailsActivity.class);
                // Row positions are one ahead of list indexes, so tapping position 1 opens
                // list.get(0).
                intent.putExtra("wo_id",list.get(position-1).getWoId());
                startActivity(intent);
            }
        });

    }


    /**
     * Applies task results on the main thread. Every message first ends the refresh indicator,
     * then branches on msg.what.
     */
    private class MyHandler extends Handler {

        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            pullToRefreshView.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    // Counted before the success check, so even a failed refresh makes any page
                    // request started earlier stale.
                    refreshCount++;
                    ServiceOrderResponse response = (ServiceOrderResponse) msg.obj;
                    if (response.isSuccess()) {
                        list = response.getData().getItems();
                        // hasMore tells the paged list whether to keep offering load-more.
                        listView.onFinishLoading(response.getData().hasMore());
                        adapter = new ServiceOrderListAdapter(MyServicesOrderActivity.this, list);
                        listView.setAdapter(adapter);
                        // Page 1 is now shown, so the next load-more asks for page 2.
                        pageNumber = 2;

                        // The placeholder shows only when the first page has no items.
                        pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);

                    } else {
                        listView.onFinishLoading(false);
                        showErrorToast(response.getMessage());

                    }
                    break;
                case 2:
                    // arg1 holds the count the page task captured. For example, a task made at
                    // count 1 is followed by a pull-down reply that raises the count to 2; this
                    // page belongs to the old list and is ignored.
                    if (msg.arg1 != refreshCount) {
                        break;
                    }
                    // No first page has loaded, so there is nothing to append to, and load-more is
                    // switched off.
                    if (list == null) {
                        listView.onFinishLoading(false);
                        break;
                    }
                    ServiceOrderResponse pageresponse = (ServiceOrderResponse) msg.obj;
                    if (pageresponse.isSuccess()) {
                        List<ServiceOrder> list2 = pageresponse.getData().getItems();
                        list.addAll(list2);
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(pageresponse.getData().hasMore());
                        // For example, after page 2 is appended the next request is for page 3.
                        pageNumber++;
                    } else {
                        listView.onFinishLoading(false);
                        showErrorToast(pageresponse.getMessage());
                    }

                    break;
                default:
                    // Code 3 from either task. Load-more stays on only if a list is already shown,
                    // so a failed first load turns paging off.
                    listView.onFinishLoading(list != null);
                    showErrorToast();
                    break;
            }
        }

    }


    private class CompanyListPageGetDataTask extends AsyncTask<Void, Void, String[]> {
        /**
         * Read on the main thread when the task object is constructed, before doInBackground runs,
         * and returned to the handler as arg1.
         */
        private final int generation = refreshCount;

        @Override
        protected String[] doInBackground(Void... params) {
            String url = "http://api.musicservice.example/api2/Musicman/order_list?";
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("pagesize", pagesize);
            params2.put("page", pageNumber + "");
            params2.put("userid", getUserID());
            ServiceOrderResponse data2 = null;
            try {
                // The text HttpUtil.getData builds from params2 is appended after the '?' of the
                // base URL.
                url = url + HttpUtil.getData(params2);
                // request url
                String data = HttpUtil.getMsg(url);
                data2 = JsonParse.getServiceOrderResponse(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data2 != null) {
                // Posted from the background thread and applied by the handler on the main thread.
                handler.sendMessage(handler.obtainMessage(2, generation, 0, data2));
            } else {
                handler.sendEmptyMessage(3); // request data error
            }
            // The return value is unused; all output goes through the handler.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }

    }


    /**
     * Always requests page 1 and posts code 1 with no generation tag; used by the first load and
     * by pull-down.
     */
    private class CompanyListGetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            String url = "http://api.musicservice.example/api2/Musicman/order_list?";
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("pagesize",pagesize);
            params2.put("page", 1 + "");
            params2.put("userid", getUserID());
            ServiceOrderResponse data2 = null;
            try {
                url = url + HttpUtil.getData(params2);
                // request url
                String data = HttpUtil.getMsg(url);
                data2 = JsonParse.getServiceOrderResponse(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data2 != null) {
                handler.sendMessage(handler.obtainMessage(1, data2));
            } else {
                handler.sendEmptyMessage(3); // request data error
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }

    }



}
