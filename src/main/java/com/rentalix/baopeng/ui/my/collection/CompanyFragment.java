/*
 * Shows a user's collected companies as a pull-to-refresh, paged list, and opens a detail or
 * appointment screen from a row. onActivityCreated reads the userid argument, builds the views and
 * starts a first-page load. Pull-down reloads page one, and load-more fetches the page held in
 * pageNumber. Both loaders send the same GET request on an AsyncTask background thread and post
 * the parsed CompanyResponse to MyHandler as message 2 (first page), 3 (next page) or 4 (no
 * response). As a result, list, adapter and pageNumber are written only inside handleMessage, and
 * a later page appends to the list that page one created.
 */
package com.rentalix.baopeng.ui.my.collection;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Company;
import com.rentalix.baopeng.bean.CompanyResponse;
import com.rentalix.baopeng.ui.service.AppointmentMusicActivity;
import com.rentalix.baopeng.ui.service.ProfessionalRecordingInfoActivity;
import com.rentalix.baopeng.ui.service.adapter.ProfessionalRecordingAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyFragment extends Fragment implements View.OnClickListener {

    /**
     * Built during field initialization, so it is bound to the looper of the thread that
     * constructs the fragment; the background tasks post their results here so that all view
     * updates run on that thread.
     */
    private MyHandler handler = new MyHandler(getActivity());
    private PullToRefreshPagedListView pullToRefreshView;
    private PagedListView listView;
    private View mView,mEmptyLayout;
    private ProfessionalRecordingAdapter adapter;
    /**
     * Backs the adapter; each first-page result replaces it, later pages extend it in place, and
     * both click listeners index into it.
     */
    private List<Company> list;

    /**
     * Next page to request on load-more: it is set to 2 once page one arrives and advanced after
     * each further page, so it goes 2, then 3, and so on.
     */
    private int pageNumber = 1;
    private String userid;
    /**
     * Sent as the query's page size, so each request asks for 30 items.
     */
    private String pagesize = "30";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_listview, null);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created with an arguments Bundle holding userid, because every
        // request sends that value.
        userid = getArguments().getString("userid");

        // initUI has to run first: it assigns pullToRefreshView and listView, which initListener
        // then registers listeners on.
        initUI();
        initListener();
    }

    private void initUI() {
        pullToRefreshView = (PullToRefreshPagedListView) mView.findViewById(R.id.listview);
        listView = pullToRefreshView.getRefreshableView();
        mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty2, null);
        // The empty layout shows until data arrives; the first-page handler removes it when the
        // list has items.
        pullToRefreshView.setEmptyView(mEmptyLayout);

        refresh();
    }

    private void refresh() {
        // Shows the pull indicator before loading; every handler branch closes it with
        // onRefreshComplete.
        pullToRefreshView.setRefreshing();
        new CompanyListGetDataTask().execute();
    }

    private void initListener() {

        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                // The result comes back as message 3 and is appended to the current list.
                new CompanyListPageGetDataTask().execute();
            }
        });

        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down reloads page one, which replaces the list and resets pageNumber to 2.
                new CompanyListGetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProfessionalRecordingInfoActivity.class);
                // The row listener subtracts one from position, so position 1 opens list item 0,
                // and the detail screen receives that company's comid.
                intent.putExtra("comid", list.get(position-1).getComid());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Loads page one with a fixed page value and ignores pageNumber, so a pull-down always starts
     * over.
     */
    private class CompanyListGetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            CompanyResponse companyResponse = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("userid", userid);
                map.put("pagesize", pagesize);
                map.put("page", "1");
                map.put("type", "2");
                // Encodes the map as a query string on a GET request; any exception from the
                // request or the parsing leaves companyResponse null.
                companyResponse = JsonParse.getCompanyResponse(HttpUtil.getMsg("http://app.studio.example/api2/Collect/getCollectList?" + HttpUtil.getData(map)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(companyResponse != null) {
                // Results go through the handler rather than onPostExecute, which receives null
                // and only calls super.
                handler.sendMessage(handler.obtainMessage(2, companyResponse));
            } else {
                // No parsed response becomes message 4, which the default branch handles.
                handler.sendEmptyMessage(4);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Same request as the first-page task, except that the page comes from pageNumber, read on
     * this background thread when the task runs.
     */
    private class CompanyListPageGetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            CompanyResponse companyResponse = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("userid", userid);
                map.put("pagesize", pagesize);
                map.put("page", pageNumber + "");
                map.put("type", "2");
                companyResponse = JsonParse.getCompanyResponse(HttpUtil.getMsg("http://app.studio.example/api2/Collect/getCollectList?" + HttpUtil.getData(map)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(companyResponse != null) {
                handler.sendMessage(handler.obtainMessage(3, companyResponse));
            } else {
                handler.sendEmptyMessage(4);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }

    }

    private class MyHandler extends Handler {
        // 定义一个"程序外部类"的弱引用
        private WeakReference<Context> reference;

        // 在构造方法中创建一个该"程序外部类"对象的弱引用
        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after the fragment has left its activity, because the
            // branches below need the activity for the adapter, toasts and intents.
            if (getActivity() == null) {
                return;
            }
            switch(msg.what) {
                case 2:
                    // The response can still report isSuccess false; in that case the else branch
                    // ends paging and toasts the server's message.
                    pullToRefreshView.onRefreshComplete();
                    CompanyResponse companyResponse = (CompanyResponse)msg.obj;
                    if(companyResponse.isSuccess()) {
                        list = companyResponse.getData().getItems();
                        // Passes hasMore to the paged list so it knows whether another page
                        // exists.
                        listView.onFinishLoading(companyResponse.getData().hasMore());
                        adapter = new ProfessionalRecordingAdapter(getActivity(),list, true);
                        listView.setAdapter(adapter);
                        // Page one has been consumed, so the next load-more requests page 2.
                        pageNumber = 2;
                        // Shows the empty layout only when page one has no items.
                        pullToRefreshView.setEmptyView(list.isEmpty()?mEmptyLayout:null);

                        // The row's button opens the appointment screen; unlike the row click
                        // listener, it uses position directly as the list index.
                        adapter.setOnItemClickLitener(new ProfessionalRecordingAdapter.OnItemButtonClickLitener() {
                            @Override
                            public void onItemButton(View view, int position) {
                                Intent intent = new Intent(getActivity(), AppointmentMusicActivity.class);
                                intent.putExtra("title","专业录音");
                                intent.putExtra("name", list.get(position).getComName());
                                intent.putExtra("id", list.get(position).getComid());
                                startActivity(intent);
                            }
                        });
                    } else {
                        listView.onFinishLoading(false);
                        Toast.makeText(getActivity(), companyResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    pullToRefreshView.onRefreshComplete();
                    CompanyResponse companyResponse2 = (CompanyResponse)msg.obj;
                    if(companyResponse2.isSuccess()) {
                        List<Company> companies = companyResponse2.getData().getItems();
                        // Appends to the same list the current adapter wraps, so
                        // notifyDataSetChanged redraws the rows without a new adapter.
                        list.addAll(companies);
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(companyResponse2.getData().hasMore());
                        // Advanced only on success, so after a failed page the next load-more
                        // requests the same page again.
                        pageNumber++;
                    } else {
                        listView.onFinishLoading(false);
                        Toast.makeText(getActivity(), companyResponse2.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    // Handles message 4: stops both indicators, reports no more pages and shows a
                    // fixed failure toast.
                    pullToRefreshView.onRefreshComplete();
                    listView.onFinishLoading(false);
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

}
