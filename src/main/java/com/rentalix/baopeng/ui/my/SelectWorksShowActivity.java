/*
 * Lets the user pick works from their own list and submit the picked ids to an album. Three
 * background Runnables do the HTTP work: the first page, the next page, and the submit. Each posts
 * its parsed response to the handler as message 1, 2 or 3, or posts message 5 when nothing was
 * parsed, so every UI change happens on the main thread in MyHandler. The handler replaces the
 * list and adapter on 1, appends rows on 2, and on a successful 3 finishes with result code 1.
 * Selected ids build up in wids through the adapter's callback and are joined into widss just
 * before submitting.
 */
package com.rentalix.baopeng.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.bean.WorkShowResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.adapter.SelectWorksAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加歌曲列表页
 */
public class SelectWorksShowActivity extends BaseActivity {

    private PullToRefreshPagedListView pullToRefreshView;
    private PagedListView listView;
    private View mEmptyLayout;
    private SelectWorksAdapter adapter;
    private List<WorkShowBean> list;
    /**
     * Page number that pageRun requests next. It becomes 2 after page 1 loads and goes up by one
     * only after a successful append, so a failed page is asked for again with the same number.
     */
    private int pageNumber = 1;
    /**
     * Sent as the "pagesize" query value by both list requests.
     */
    private String pagesize = "30";
    /**
     * Album that the chosen works are submitted to. It is read once from the launching intent.
     */
    private String album_id;
    /**
     * Ids of the currently selected works, in click order. The list is cleared each time page 1 is
     * reloaded and the adapter is rebuilt.
     */
    private List<String> wids = new ArrayList<String>();
    /**
     * Comma-joined copy of wids that chooseRun sends. It is rebuilt only in the submit click
     * handler.
     */
    private String widss = "";

    /**
     * Always loads page 1, whatever pageNumber holds. userid and uid both carry the current user.
     * Any exception, such as a network or parse failure, leaves response null and is reported as
     * message 5.
     */
    private Runnable run = new Runnable() {
        public void run() {
            WorkShowResponse response = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", getUserID());
                map.put("pagesize", pagesize);
                map.put("page", "1");
                map.put("isuser", "1");
                map.put("uid", getUserID());
                String result = HttpUtil.getMsg("http://music-app.example/api/workshow/getlist?" + HttpUtil.getData(map));
                response = JsonParse.getWorkShowResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(1, response));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * 提交
     */
    private Runnable chooseRun = new Runnable() {

        @Override
        public void run() {
            // Sends widss for album_id and parses the reply with the same work-show parser. The
            // result goes out as message 3, or as message 5 when nothing could be parsed. With no
            // selections, widss is sent as an empty value.
            WorkShowResponse response = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", getUserID());
                map.put("album_id", album_id);
                map.put("wids", widss);
                String result = HttpUtil.getMsg("http://music-app.example/api2/Album/ChooseMusic?" + HttpUtil.getData(map));
                response = JsonParse.getWorkShowResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(3, response));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * Load-more request for page pageNumber, delivered as message 2. pageNumber is read here on
     * the worker thread, while the handler changes it on the main thread.
     */
    private Runnable pageRun = new Runnable() {
        public void run() {
            WorkShowResponse response = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", getUserID());
                map.put("pagesize", pagesize);
                map.put("page", pageNumber + "");
                map.put("isuser", "1");
                map.put("uid", getUserID());
                String result = HttpUtil.getMsg("http://music-app.example/api/workshow/getlist?" + HttpUtil.getData(map));
                response = JsonParse.getWorkShowResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(2, response));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * Refers to the activity only through a weak reference, so a message that arrives after the
     * activity is gone is dropped.
     */
    private MyHandler handler = new MyHandler(SelectWorksShowActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_workshow);
        BackButtonListener();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择歌曲");
        // Null when the launching intent carries no "album_id" extra.
        album_id = getIntent().getStringExtra("album_id");
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rebuild the comma separated id list on every submit
                widss = "";
                // A comma goes after every id except the last. For example ["3","8","5"] gives
                // "3,8,5", one id gives just that id, and an empty wids gives "".
                for (int i = 0; i < wids.size(); i++) {
                    widss += wids.get(i);
                    if (i != wids.size() - 1) {
                        widss += "" + ",";
                    }
                }
                Log.e("log", "wid:---" + widss);
                // The dialog is dismissed by the handler on message 3 or 5.
                initProgressDialog();
                progress.show();
                progress.setMessage("正在提交...");
                new Thread(chooseRun).start();
            }
        });
        // initView already starts the first load. Its result is handled later on the main thread,
        // after onCreate returns, so the listeners set next are in place by then.
        initView();
        initListener();
    }

    private void initView() {
        pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
        listView = pullToRefreshView.getRefreshableView();
        // Empty-state view that the handler attaches when page 1 returns no items.
        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
        refresh();
    }

    private void refresh() {
        // Shows the refresh indicator. Any handler message clears it through onRefreshComplete.
        pullToRefreshView.setRefreshing();
        new Thread(run).start();
    }

    private void initListener() {
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {

            @Override
            public void onLoadMoreItems() {
                // Each load-more call starts a new worker thread running pageRun.
                new Thread(pageRun).start();
            }
        });
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {
                // Reloads page 1, which replaces the list and adapter. wids is cleared when the
                // new adapter is built.
                new Thread(run).start();
            }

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

    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, and then the message is ignored.
            SelectWorksShowActivity activity = (SelectWorksShowActivity) reference.get();
            if (activity == null) {
                return;
            }
            // Every message code ends the pull-to-refresh indicator, whichever request sent it.
            activity.pullToRefreshView.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    WorkShowResponse response = (WorkShowResponse) msg.obj;
                    if (response.isSuccess()) {
                        list = response.getData().getWorkshow().getItems();
                        // hasMore tells the list whether to keep offering load-more.
                        activity.listView.onFinishLoading(response.getData().getWorkshow().hasMore());
                        // The old selections are dropped because the rows are rebuilt with a new
                        // adapter.
                        wids.clear();
                        adapter = new SelectWorksAdapter(activity, list);
                        adapter.setOnItemClickLitener(new SelectWorksAdapter.OnItemClickLitener() {

                            @Override
                            public void onItemClick(View view, String id, boolean isSelect) {
                                // Selecting adds the id to the end of wids. Deselecting removes
                                // the first equal id.
                                if (isSelect) {
                                    wids.add(id);
                                } else {
                                    wids.remove(id);
                                }
                            }
                        });
                        listView.setAdapter(adapter);
                        // Page 1 is now shown, so the next load-more asks for page 2.
                        pageNumber = 2;
                        // Shows the empty layout only when page 1 had no items. Otherwise the
                        // empty view is set to null.
                        pullToRefreshView.setEmptyView(activity.list.isEmpty() ? activity.mEmptyLayout : null);
                    } else {
                        // A rejected request also stops further load-more.
                        listView.onFinishLoading(false);
                        showErrorToast(response.getMessage());
                    }
                    break;
                case 2:
                    WorkShowResponse responseData = (WorkShowResponse) msg.obj;
                    if (responseData.isSuccess()) {
                        List<WorkShowBean> listData = responseData.getData().getWorkshow().getItems();
                        // Appends into list, the object given to the adapter on message 1, and
                        // then notifies the adapter so the new rows appear.
                        list.addAll(listData);
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(responseData.getData().getWorkshow().hasMore());
                        pageNumber++;
                    } else {
                        listView.onFinishLoading(false);
                        showErrorToast(responseData.getMessage());
                    }
                    break;
                case 3:
                    progress.dismiss();
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    if (baseResponse.isSuccess()) {
                        Intent intent2 = new Intent();
                        // Result code 1 with an empty intent tells the caller that the submit
                        // succeeded.
                        setResult(1, intent2);
                        finish();
                    } else {
                        showErrorToast(baseResponse.getMessage());
                    }
                    break;
                case 5:
                    // The dialog may not exist when a list load fails before any submit has run.
                    if (progress != null) {
                        progress.dismiss();
                    }
                    showErrorToast();
                    // Ends the load-more state and stops further paging after any failed request.
                    listView.onFinishLoading(false);
                    break;
            }
        }
    }
}
