/*
 * Shows orders recommended by the user whose id arrives in the fragment arguments under "userid".
 * They appear in a pull-to-refresh list loaded 30 at a time from the User/recommendedOrders
 * endpoint, with a header giving the order count and amounts. onActivityCreated reads the id,
 * builds the views, starts the page-1 load and then attaches the pull-down and load-more
 * listeners. Both request tasks work off the main thread and post to MyHandler: code 2 for page 1,
 * 3 for later pages and 4 for failures. The handler replaces or extends the list, rebuilds the
 * header after each successful first page, and drops messages while the fragment has no activity.
 */
package com.rentalix.baopeng.ui.my;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.RecommendedOrder;
import com.rentalix.baopeng.bean.RecommendedOrderResponse;
import com.rentalix.baopeng.ui.my.adapter.OrderDetailListAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class OrderDetailsFragment extends Fragment {
    private View mView;
    private PullToRefreshPagedListView pullToRefreshView;
    private  PagedListView     listView;
    /**
     * Static, so one list is shared by every instance of this fragment; it is replaced by each
     * successful first page and extended by later pages.
     */
    private static List<RecommendedOrder> list;
    /**
     * Next page for load-more: reset to 2 after page 1 and raised by one after each appended page.
     */
    private int               pageNumber = 1;
    private String pagesize= "30";
    private MyHandler handler    = new MyHandler(getActivity());
    private OrderDetailListAdapter adapter;
    private View mEmptyLayout;
    /**
     * Id of the user whose recommended orders are shown. It is read from the arguments, so the
     * fragment must be created with a bundle holding "userid".
     */
    private String userid;
    /**
     * Header currently in the list, kept so that the next rebuild can remove it.
     */
    private View headerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initUI later looks up the list inside this view.
        mView=inflater.inflate(R.layout.layout_listview,null);
        return mView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read before initUI, because the first request started there sends this id.
        userid = getArguments().getString("userid");

        initUI();
        initListener();
    }

    private void initUI(){
        pullToRefreshView = (PullToRefreshPagedListView) mView.findViewById(R.id.listview);
        listView=pullToRefreshView.getRefreshableView();

        // Uses listview_empty2 as the placeholder for an empty result.
        mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty2, null);
        pullToRefreshView.setEmptyView(mEmptyLayout);

        refresh();
    }

    private void refresh() {
        // Shows the refresh indicator; every handler branch clears it again.
        pullToRefreshView.setRefreshing();
        new CompanyListGetDataTask().execute();
    }


    /**
     * Called after each successful first page. It removes the previous header if the list has one,
     * then inflates a new header filled with the totals from data and adds it. A second pull-down
     * therefore replaces the first header instead of stacking another.
     */
    private void initHeaderView(RecommendedOrderResponse.Data data){

        // Any header present triggers removal of the stored one, so this method leaves at most one
        // header of its own in the list.
        if (listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.listhead_order_detail, null);

        TextView tv_count_order= (TextView) headerView.findViewById(R.id.tv_count_order);
        TextView tv_allpay_money= (TextView) headerView.findViewById(R.id.tv_allpay_money);
        TextView tv_realpay_money= (TextView) headerView.findViewById(R.id.tv_realpay_money);

        // Each value from the response is shown after its label text as the getter returns it.
        tv_count_order.setText("订单总数："+ data.getCountOrder());
        tv_allpay_money.setText("订单总金额："+ data.getAllPayMoney());
        tv_realpay_money.setText("订单实付总金额："+ data.getRealPayMoney());
        listView.addHeaderView(headerView);
    }


    private void   initListener(){
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            public void onLoadMoreItems() {
                // Requests pageNumber as it stands when the task runs.
                new CompanyListPageGetDataTask().execute();
            }
        });
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PagedListView>() {

            @Override
            public void onPullDownToRefresh() {
                // Reloads page 1; the reply replaces the list and rebuilds the header.
                new CompanyListGetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh() {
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
            // Replies can arrive after the fragment loses its activity. With no activity there is
            // nothing to build views or toasts against, so the message is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    pullToRefreshView.onRefreshComplete();
                    RecommendedOrderResponse response = (RecommendedOrderResponse) msg.obj;
                    if (response.isSuccess()) {
                        list = response.getData().getItems();
                        // hasMore decides whether the paged list keeps offering load-more.
                        listView.onFinishLoading(response.getData().hasMore());
                        adapter = new OrderDetailListAdapter(getActivity(), list);
                        listView.setAdapter(adapter);
                        // Page 1 is shown, so the next load-more asks for page 2.
                        pageNumber = 2;

                        // The placeholder shows only when the first page has no items.
                        pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                        // Built after the adapter is set, from the same response's totals.
                        initHeaderView(response.getData());
                    } else {
                        listView.onFinishLoading(false);
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                    break;
                case 3:
                    // Page replies carry no generation, so each is appended to whatever list is
                    // current when it arrives.
                    pullToRefreshView.onRefreshComplete();
                    RecommendedOrderResponse pageresponse = (RecommendedOrderResponse) msg.obj;
                    if (pageresponse.isSuccess()) {
                        List<RecommendedOrder> list2 = pageresponse.getData().getItems();
                        // Appends to the list object the adapter already holds, so
                        // notifyDataSetChanged shows the new rows.
                        list.addAll(list2);
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(pageresponse.getData().hasMore());
                        // For example, after page 2 is appended the next request is for page 3.
                        pageNumber++;
                    } else {
                        listView.onFinishLoading(false);
                        Toast.makeText(getActivity(), pageresponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    break;
                // Code 4 from either task ends the indicator, stops paging and shows a fixed
                // failure toast.
                default:
                    pullToRefreshView.onRefreshComplete();
                    listView.onFinishLoading(false);
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }


    private class CompanyListPageGetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            String url = "http://api.musicservice.example/api2/User/recommendedOrders?";
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("userid", userid);
            params2.put("pagesize",pagesize);
            // pageNumber is read on the background thread when the request runs, not when the task
            // is created.
            params2.put("page", pageNumber + "");
            RecommendedOrderResponse data2 = null;
            try {
                // The text HttpUtil.getData builds from params2 is appended after the '?' of the
                // base URL.
                url = url + HttpUtil.getData(params2);
                // request url
                String data = HttpUtil.getMsg(url);
                data2 = JsonParse.getRecommendedOrderResponse(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data2 != null) {
                handler.sendMessage(handler.obtainMessage(3, data2));
            } else {
                handler.sendEmptyMessage(4); // request data error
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
     * Always requests page 1 for userid and posts code 2; used by the first load and by pull-down.
     */
    private class CompanyListGetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            String url = "http://api.musicservice.example/api2/User/recommendedOrders?";
            HashMap<String, String> params2 = new HashMap<String, String>();
            params2.put("userid", userid);
            params2.put("pagesize",pagesize);
            params2.put("page", 1 + "");
            RecommendedOrderResponse data2 = null;
            try {
                url = url + HttpUtil.getData(params2);
                // request url
                String data = HttpUtil.getMsg(url);
                data2 = JsonParse.getRecommendedOrderResponse(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data2 != null) {
                handler.sendMessage(handler.obtainMessage(2, data2));
            } else {
                handler.sendEmptyMessage(4); // request data error
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }

    }



}
