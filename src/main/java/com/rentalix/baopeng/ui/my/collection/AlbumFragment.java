/*
 * Shows a paged, pull-to-refresh list of collected albums and opens an album's detail screen on
 * tap. Two background tasks fetch the collection list for the userid and type from the fragment
 * arguments: one always asks for page 1, the other for the current pageNumber. Each posts its
 * result to a shared handler as code 2 (first page), 3 (further page) or 4 (no response). The
 * handler then updates the list, adapter, page counter and indicators on the main thread. A
 * further page can be appended only after a first page has created the list and adapter.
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
import com.rentalix.baopeng.bean.Albums;
import com.rentalix.baopeng.bean.MyAlbumResponse;
import com.rentalix.baopeng.ui.my.MyAlbumInfoActivity;
import com.rentalix.baopeng.ui.my.adapter.MyAlbumAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class AlbumFragment extends Fragment implements View.OnClickListener{
    private View mView;
    private PullToRefreshPagedListView pullToRefreshView;
    private PagedListView listView;
    private View mEmptyLayout;
    private MyAlbumAdapter adapter;
    private List<Albums> list;
    private String userid,type;
    /**
     * Page to request on the next load-more; set to 2 after each first-page load and raised by one
     * after each further page.
     */
    private int pageNumber = 1;
    /**
     * Kept as text because it is sent as a query parameter.
     */
    private String pagesize = "30";
    private MyHandler handler = new MyHandler(getActivity());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_listview,null);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs arguments holding userid and type; both are read before initUI starts the first
        // fetch, which sends them to the server.
        userid = getArguments().getString("userid");
        type = getArguments().getString("type");
        initUI();
        initListener();
    }
    private void initUI() {
        pullToRefreshView = (PullToRefreshPagedListView) mView.findViewById(R.id.listview);
        listView = pullToRefreshView.getRefreshableView();
        mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty2, null);
        pullToRefreshView.setEmptyView(mEmptyLayout);
        refresh();
    }
    private void refresh() {
        // Shows the refresh indicator at once; the handler hides it when any result code arrives.
        pullToRefreshView.setRefreshing();
        new CompanyListGetDataTask().execute();
    }

    private void initListener() {
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {

            @Override
            public void onLoadMoreItems() {
                // Fetches the page named by pageNumber and appends it through code 3.
                new CompanyListPageGetDataTask().execute();
            }
        });
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // Pulling down reloads from page 1 and replaces the whole list and adapter.
                new CompanyListGetDataTask().execute();
            }
            @Override
            public void onPullUpToRefresh() {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), MyAlbumInfoActivity.class);
                // The clicked position is shifted down by one before indexing the album list, so
                // row 1 opens the first album.
                intent.putExtra("id", list.get(i-1).getAlbumId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after the fragment has lost its activity, since the toasts
            // and adapter below need it.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    pullToRefreshView.onRefreshComplete();
                    MyAlbumResponse response = (MyAlbumResponse) msg.obj;
                    if(response.isSuccess()) {
                        // A first page replaces the list and builds a new adapter rather than
                        // updating the old one. It then sets pageNumber to 2 so the next load-more
                        // asks for the second page.
                        list =  response.getData().getItems();
                        listView.onFinishLoading(response.getData().hasMore());
                        adapter = new MyAlbumAdapter(getActivity(),list);
                        listView.setAdapter(adapter);
                        pageNumber = 2;
                        // The empty layout stays attached only when the first page has no items.
                        pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                    } else {
                        listView.onFinishLoading(false);
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    pullToRefreshView.onRefreshComplete();
                    MyAlbumResponse response1 = (MyAlbumResponse) msg.obj;
                    if(response1.isSuccess()) {
                        List<Albums> mList = response1.getData().getItems();
                        // Appends to the same list the current adapter holds, so a notify is
                        // enough to show the new rows; if page 2 was just requested, pageNumber
                        // becomes 3 for the next load-more.
                        list.addAll(mList);
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(response1.getData().hasMore());
                        pageNumber++;
                    } else {
                        listView.onFinishLoading(false);
                        Toast.makeText(getActivity(), response1.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Code 4 is sent when the request or parsing threw, leaving no response; both
                // indicators stop and no more items are reported.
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
            HashMap<String, String> map = new HashMap<>();
            map.put("userid",userid);
            map.put("pagesize", pagesize);
            // Uses pageNumber as it stands when the task runs, which is the page the last
            // successful load pointed to.
            map.put("page", pageNumber + "");
            map.put("type",type);
            MyAlbumResponse response = null;
            try {
                String str = HttpUtil.getMsg("http://app.sample.example/api2/Collect/getCollectList?" + HttpUtil.getData(map));
                response = JsonParse.getMyAlbumResponse(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception leaves response null, which is reported as code 4 rather than 3.
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(3, response));
            } else {
                handler.sendEmptyMessage(4);
            }
            // The handler carries the result, so nothing is passed to onPostExecute.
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
            HashMap<String, String> map = new HashMap<>();
            map.put("userid",userid);
            map.put("pagesize", pagesize);
            // Always page 1, whatever pageNumber holds.
            map.put("page", "1");
            map.put("type", type);
            MyAlbumResponse response = null;
            try {
                String str = HttpUtil.getMsg("http://app.sample.example/api2/Collect/getCollectList?" + HttpUtil.getData(map));
                response = JsonParse.getMyAlbumResponse(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(2, response));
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
