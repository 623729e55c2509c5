/*
 * Shows the user's 爆棚豆 balance in a list header above a paged statement of transactions.
 * onActivityCreated reads userid and bpbean from the arguments and starts `run` for page 1. It
 * then builds the header and registers load-more and pull-down listeners. Every result goes to
 * MyHandler: what 1 replaces the list and sets pageNumber to 2, what 2 appends a page and
 * increments it, what 3 comes from GetDataTask on each resume and rebuilds the header with the
 * fresh balance, and what 4 reports a failed request. pageRun reads pageNumber, so load-more only
 * fetches the right page after a page-1 response has arrived.
 */
package com.rentalix.baopeng.ui.my.wallet;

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
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.StatementResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.UserResponse;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 爆棚豆的Fragment
 */

public class BpBeanFragment extends Fragment {

    private PagedListView listView;
    private PullToRefreshPagedListView pullToRefreshView;
    /**
     * Static, shared by all instances of this fragment; the what 2 branch appends into `list` and
     * notifies `adapter`, so both must have been set by a what 1 response first.
     */
    private static MyListAdapter adapter;
    private static List<StatementResponse.Data.Items> list;
    private View mEmptyLayout;
    /**
     * The next page to request: set to 2 after page 1 loads and incremented after each appended
     * page.
     */
    private int pageNumber = 1;
    private String pagesize = "30";
    private String userid;
    private String bpbean;
    private View headerView;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_listview, null);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pullToRefreshView = (PullToRefreshPagedListView) mView.findViewById(R.id.listview);
        listView = pullToRefreshView.getRefreshableView();
        Bundle bundle = getArguments();
        // The fragment needs arguments carrying "userid" and "bpbean"; with no arguments,
        // getArguments returns null and this call throws.
        userid = bundle.getString("userid");
        bpbean = bundle.getString("bpbean");
        refresh();
        initUI();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches user info on every resume, so the header balance is rebuilt with the server's
        // value, for example after returning from top-up.
        new GetDataTask().execute();
    }

    private void initUI() {
        // initUI runs again on each what 3 message, so the previous header is removed first to
        // keep only one header in the list.
        if (listView.getHeaderViewsCount() > 0)
            listView.removeHeaderView(headerView);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.listhead_wallet, null);
        TextView moneyText = (TextView) headerView.findViewById(R.id.money_text);
        TextView headTitleTv = (TextView) headerView.findViewById(R.id.tv_subtitle);
        headTitleTv.setText("爆棚豆明细");
        TextView btnRecharge = (TextView) headerView.findViewById(R.id.btn_recharge);
        btnRecharge.setVisibility(View.VISIBLE);
        // The shared header layout has several buttons; only btn_recharge is shown, and it opens
        // TopUpBpActivity.
        headerView.findViewById(R.id.reflect_btn).setVisibility(View.GONE);
        headerView.findViewById(R.id.recharge_btn).setVisibility(View.GONE);
        // For example, a balance of "120" is shown as "120个".
        moneyText.setText(bpbean + "个");
        listView.addHeaderView(headerView);
        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TopUpBpActivity.class);
                startActivity(intent);
            }
        });
    }

    private void refresh() {
        pullToRefreshView.setRefreshing();
        new Thread(run).start();
    }

    /**
     * The weak reference passed here is not read; handleMessage checks the fragment's own
     * getActivity() instead. Being built during field initialisation binds the Handler to the main
     * thread that creates the fragment.
     */
    private MyHandler handler = new MyHandler(getActivity());

    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has left its activity are dropped before any
            // view is touched.
            if (getActivity() == null) {
                return;
            }
            pullToRefreshView.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    StatementResponse sResponse = (StatementResponse) msg.obj;
                    if (sResponse.isSuccess()) {
                        list = sResponse.getData().getItems();
                        // hasMore decides whether the list keeps calling load-more at the bottom.
                        listView.onFinishLoading(sResponse.getData().hasMore());
                        // Type "2" makes the adapter show each item's bean amount instead of its
                        // money amount.
                        adapter = new MyListAdapter(getActivity(), list, "2");
                        listView.setAdapter(adapter);
                        pageNumber = 2;
                    } else {
                        listView.onFinishLoading(false);
                        Toast.makeText(getActivity(), sResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    StatementResponse sResponse1 = (StatementResponse) msg.obj;
                    if (sResponse1.isSuccess()) {
                        List<StatementResponse.Data.Items> items = sResponse1.getData().getItems();
                        // Appends to the same list object the adapter holds, so
                        // notifyDataSetChanged is enough to show the new rows.
                        list.addAll(items);
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(sResponse1.getData().hasMore());
                        pageNumber++;
                    } else {
                        listView.onFinishLoading(false);
                        Toast.makeText(getActivity(), sResponse1.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A failed user-info response is ignored here; only a null response reaches the
                // default branch, through what 4.
                case 3:
                    UserResponse userResponse = (UserResponse) msg.obj;
                    if (userResponse.isSuccess()) {
                        User user = userResponse.getData().getUser();
                        bpbean = user.getBpBean();
                        initUI();
                    }
                    break;
                // what 4 is sent by all three background requests when they get no parsed
                // response.
                default:
                    listView.onFinishLoading(false);
            }
        }
    }

    private Runnable run = new Runnable() {
        public void run() {
            StatementResponse sResponse = null;
            try {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("userid", userid);
                hashMap.put("pagesize", pagesize);
                // A refresh always asks for page 1 and the handler then resets pageNumber to 2.
                hashMap.put("page", "1");
                String uri = "http://app.musicapp.example/api2/User/my_bpbean_statement?" + HttpUtil.getData(hashMap);
                String msg = HttpUtil.getMsg(uri);
                sResponse = JsonParse.getStatementResponse(msg);
            } catch (Exception e) {
                // The exception is only printed; sResponse stays null, so what 4 is sent below.
                e.printStackTrace();
            }
            if (sResponse != null) {
                handler.sendMessage(handler.obtainMessage(1, sResponse));
            } else {
                handler.sendEmptyMessage(4);
            }
        }
    };

    private void initListener() {
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                // Each load-more request starts a new thread running pageRun.
                new Thread(pageRun).start();
            }
        });
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            // 下拉刷新.
            @Override
            public void onPullDownToRefresh() {
                new Thread(run).start();
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh() {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    private Runnable pageRun = new Runnable() {
        public void run() {

            StatementResponse sResponse = null;
            try {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("userid", userid);
                hashMap.put("pagesize", pagesize);
                // pageNumber is written by the handler on the main thread and read here on the
                // worker thread.
                hashMap.put("page", pageNumber + "");
                String uri = "http://app.musicapp.example/api2/User/my_bpbean_statement?" + HttpUtil.getData(hashMap);
                String msg = HttpUtil.getMsg(uri);
                sResponse = JsonParse.getStatementResponse(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sResponse != null) {
                handler.sendMessage(handler.obtainMessage(2, sResponse));
            } else {
                handler.sendEmptyMessage(4);
            }
        }

    };

    /**
     * doInBackground reports through `handler` instead of returning a value, so the result is
     * always null and onPostExecute adds nothing.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {

            UserResponse userResponse = null;
            try {
                HashMap<String, String> mHashMap = new HashMap<String, String>();
                // Both "uid" and "userid" carry the same user id in the POST body built by
                // HttpUtil.getData.
                mHashMap.put("uid", userid);
                mHashMap.put("userid", userid);
                String url = "http://app.musicapp.example/api/user/userinfo";
                userResponse = JsonParse.getUserResponse(HttpUtil.postMsg(HttpUtil.getData(mHashMap), url));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userResponse != null) {
                handler.sendMessage(handler.obtainMessage(3, userResponse));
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

}
