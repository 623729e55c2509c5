/*
 * Shows a user's collected items of a given type as a pull-to-refresh list that loads more pages
 * on demand. Once the activity exists, the "type" and "userid" arguments are read and initUI
 * starts a refresh. Two AsyncTasks query the same collect-list endpoint off the main thread. One
 * always asks for page 1 and the other for pageNumber; each posts the parsed response to the
 * handler with what 2 or 3, or what 1 on failure. The handler does every UI update: a refresh
 * replaces the list and adapter and resets pageNumber to 2, while a load-more appends and advances
 * pageNumber.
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
import com.rentalix.baopeng.bean.SongWriting;
import com.rentalix.baopeng.bean.SongWritingResponse;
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

public class SongFragment extends Fragment{
    private View mView;//页面布局
    private String pagesize = "30";// 每页显示的条数
    /**
     * Next page the load-more task asks for. It is set to 2 after each successful refresh and
     * advanced only after a successful append, so a page that fails is requested again.
     */
    private int pageNumber = 1;//默认的页码
    /**
     * Items on screen; null until the first successful refresh, then read by the click listener
     * and handed to the adapter.
     */
    private List<SongWriting> list;
    private PagedListView listView;
    private PullToRefreshPagedListView pullToRefreshView;
    private Context context;
    private SonwritingAdapter adapter;
    private String type;
    private String url;
    private String userid;
    private View mEmptyLayout;
    /**
     * A Handler built with no Looper argument binds to the thread that constructs the fragment, so
     * messages posted from the background tasks run there; handleMessage checks getActivity()
     * rather than the stored reference.
     */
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
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle; both values are sent with every request.
        type = getArguments().getString("type");
        userid = getArguments().getString("userid");
        initUI();
        initListener();
    }

    private void initUI() {
        pullToRefreshView = (PullToRefreshPagedListView) mView.findViewById(R.id.listview);
        listView = pullToRefreshView.getRefreshableView();
        mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty,null);
        // The empty view is attached before any data arrives; the refresh branch of the handler
        // later shows or clears it.
        pullToRefreshView.setEmptyView(mEmptyLayout);
        refresh();
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Shows the spinner in code; every handler branch calls onRefreshComplete to hide it
        // again.
        pullToRefreshView.setRefreshing();
        new CompanyListGetDataTask().execute();
    }

    private void initListener() {
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                // Fetches page pageNumber and lets the handler append it through what 3.
                new CompanyListPageGetDataTask().execute();
            }
        });
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down reloads page 1 and replaces the whole list through what 2.
                new CompanyListGetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SongWritingInfoActivity.class);
                // The clicked position is shifted down by one before indexing list, so adapter
                // position 1 maps to list item 0; list must already hold a successful refresh.
                intent.putExtra("wmc_id", list.get(position-1).getWmcId());
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
    }


    /**
     * 异步刷新数据对象
     */
    private class CompanyListGetDataTask extends AsyncTask<Void, Void, String[]> {


        @Override
        protected String[] doInBackground(Void... params) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("pagesize", pagesize);
            // A refresh always fetches the first page, whatever pageNumber is.
            map.put("page", "1");
            map.put("type",type);
            map.put("userid",userid);
            url = "http://music.example/api2/Collect/getCollectList?";
            SongWritingResponse response = null;
            try {
                // The string from HttpUtil.getData(map) is appended after the URL's trailing '?'.
                // A network or parse exception is printed and leaves response null, which takes
                // the failure path below.
                String data = HttpUtil.getMsg(url + HttpUtil.getData(map));
                response = JsonParse.getSongWritingResponse(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                // what 2 marks a refresh result and carries the parsed response as obj.
                handler.sendMessage(handler.obtainMessage(2, response));
            } else {
                // what 1 matches no case, so the handler's default branch reports the failure.
                handler.sendEmptyMessage(1);
            }
            // Results go to the handler, not to onPostExecute, so the return value is never used.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            super.onPostExecute(result);
        }
    }

    /**
     * 异步加载对象
     */
    private class CompanyListPageGetDataTask extends AsyncTask<Void, Void, String[]> {


        @Override
        protected String[] doInBackground(Void... params) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("pagesize", pagesize);
            // Unlike a refresh, this sends the current pageNumber, for example "2" right after a
            // refresh.
            map.put("page", pageNumber + "");
            map.put("type",type);
            map.put("userid",userid);
            SongWritingResponse response = null;
            url = "http://music.example/api2/Collect/getCollectList?";
            try {
                String data = HttpUtil.getMsg(url + HttpUtil.getData(map));
                response = JsonParse.getSongWritingResponse(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(3, response));
            } else {
                handler.sendEmptyMessage(1);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            super.onPostExecute(result);
        }
    }
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context activity) {
            reference = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // When the fragment is no longer attached, the message is dropped so no view or Toast
            // is touched.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // Handles what 1 and any other code besides 2 and 3: it stops both spinners, tells
                // the list no more pages follow, and shows a Toast.
                default:
                    //请求数据异常
                    pullToRefreshView.onRefreshComplete();
                    listView.onFinishLoading(false);
                    Toast.makeText(getActivity(),"数据异常", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    //刷新数据
                    pullToRefreshView.onRefreshComplete();
                    SongWritingResponse writingResponse = (SongWritingResponse) msg.obj;
                    if (writingResponse.isSuccess()) {
                        // Replaces the list and builds a new adapter over it, discarding
                        // everything loaded earlier.
                        list = writingResponse.getData().getItems();
                        listView.onFinishLoading(writingResponse.getData().hasMore());
                        adapter = new SonwritingAdapter(getActivity(), list,1);
                        listView.setAdapter(adapter);
                        // With pagesize 30, a refresh shows items 1–30; the next load-more asks
                        // for page 2 (items 31–60), and success raises pageNumber to 3.
                        pageNumber = 2;
                        // Passing null removes the empty view when the list has items.
                        pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                    } else {
                        // The server reported failure: loading stops and the previous list stays
                        // as it was.
                        listView.onFinishLoading(false);
                    }
                    break;
                case 3:
                    //加载更多数据
                    pullToRefreshView.onRefreshComplete();
                    SongWritingResponse writingResponse2 = (SongWritingResponse) msg.obj;
                    if (writingResponse2.isSuccess()) {
                        List<SongWriting> data = writingResponse2.getData().getItems();
                        // Appends to the same List object that was handed to the adapter at
                        // refresh, then tells the adapter the data changed instead of creating a
                        // new one.
                        list.addAll(data);
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(writingResponse2.getData().hasMore());
                        pageNumber++;
                    } else {
                        listView.onFinishLoading(false);
                    }
                    break;
            }
        }
    }
}
