/*
 * Loads the signed-in user's events from a paged HTTP endpoint on background threads and shows
 * them in a pull-to-refresh paged list. The `run` task always fetches page 1, and `pageRun`
 * fetches the page held in `pageNumber`. Each task parses the JSON into an `EventListBean` and
 * posts it to a static Handler that holds the activity only weakly. Message 1 replaces the list
 * and adapter, message 2 appends a page, and any other code shows a generic error toast. The
 * adapter and the page appends share the same static `List`, and tapping a row opens
 * `WebViewActivity` with that event's URL.
 */
package com.rentalix.baopeng.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Event;
import com.rentalix.baopeng.bean.EventListBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MyCampaingnActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The next page that load-more will request. It starts at 1 and becomes 2 after each
     * successful refresh. Each appended page adds one, so after a refresh and one load-more it is
     * 3.
     */
    private int pageNumber = 1;
    private PullToRefreshPagedListView pullToRefreshView;
    private PagedListView listView;
    private MyListAdapter adapter;
    private static String relation;
    /**
     * Static and shared: the adapter is built on this same List object, so `addAll` in message 2
     * shows up after `notifyDataSetChanged` without a new adapter.
     */
    private static List<Event> list;
    private String pagesize = "30";
    /**
     * Created during field initialisation with the no-argument Handler constructor, so it binds to
     * the Looper of the thread that constructs the activity, which is the main thread.
     */
    private MyHandler handler = new MyHandler(this);

    @SuppressLint("InflateParams")
    private View mEmptyLayout;

    /**
     * Static nested class holding only a `WeakReference`, so a queued message does not keep a
     * finished activity reachable. If the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            MyCampaingnActivity activity = (MyCampaingnActivity) reference
                    .get();
            if (activity == null) {
                return;
            }
            // The refresh spinner is stopped for every message code, errors included, before the
            // switch runs.
            activity.pullToRefreshView.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    EventListBean listBean = (EventListBean) msg.obj;
                    if (listBean.isSuccess()) {
                        // Replaces the shared list with the page-1 items, so any pages appended
                        // earlier are discarded.
                        list = listBean.getData().getItems();
                        activity.listView.onFinishLoading(listBean.getData()
                                .hasMore());
                        // A new adapter is needed here because the list reference itself changed
                        // and the old adapter still points at the old list.
                        activity.adapter = activity.new MyListAdapter(activity, list);
                        activity.listView.setAdapter(activity.adapter);
                        // Page 1 has just loaded, so the next load-more asks for page 2.
                        activity.pageNumber = 2;
                        // The empty layout is shown only when the first page has no items; passing
                        // null removes it.
                        activity.pullToRefreshView
                                .setEmptyView(list.isEmpty() ? activity.mEmptyLayout
                                        : null);
                    } else {
                        activity.listView.onFinishLoading(false);
                        activity.showErrorToast(listBean.getMessage());
                    }
                    break;
                case 2:
                    // `arg1` holds the page number the request was sent for. A reply for a page
                    // the counter has moved past is dropped. For example, page 3 is in flight, a
                    // refresh sets `pageNumber` to 2, and the reply with `arg1` 3 is ignored.
                    if (msg.arg1 != activity.pageNumber) {
                        break;
                    }
                    EventListBean listBean2 = (EventListBean) msg.obj;
                    if (listBean2.isSuccess()) {
                        List<Event> list2 = listBean2.getData().getItems();
                        // Appends to the very list object the adapter reads, which is why
                        // notifying is enough.
                        list.addAll(list2);
                        activity.adapter.notifyDataSetChanged();
                        activity.listView.onFinishLoading(listBean2.getData()
                                .hasMore());
                        activity.pageNumber++;
                    } else {
                        activity.listView.onFinishLoading(false);
                        activity.showErrorToast(listBean2.getMessage());
                    }
                    break;
                // Reached by code 5, which both tasks send when the request or the parsing
                // produced no bean.
                default:
                    activity.showErrorToast();
                    activity.listView.onFinishLoading(false);
                    break;
            }
        }
    }

    /**
     * Always requests page 1. Any exception from the request or the parsing is printed and leaves
     * `listBean` null, which becomes message 5.
     */
    private Runnable run = new Runnable() {
        public void run() {
            EventListBean listBean = null;
            try {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("userid", getUserID());
                data.put("pagesize", pagesize);
                data.put("page", "1");
                String result = HttpUtil.getMsg("http://app.events-host.example/api/event/user_event?"
                        + HttpUtil.getData(data));
                listBean = JsonParse.getEventListBean(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (listBean != null) {
                handler.sendMessage(handler.obtainMessage(1, listBean));
            } else {
                handler.sendEmptyMessage(5);

            }
        }
    };

    private Runnable pageRun = new Runnable() {
        public void run() {
            EventListBean listBean = null;
            // The page is copied before the request so the reply can be tagged with it even if
            // `pageNumber` changes meanwhile.
            int page = pageNumber;
            try {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("userid", getUserID());
                data.put("pagesize", pagesize);
                data.put("page", page + "");
                String result = HttpUtil.getMsg("http://app.events-host.example/api/event/user_event?"
                        + HttpUtil.getData(data));
                listBean = JsonParse.getEventListBean(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (listBean != null) {
                // `obtainMessage(what, arg1, arg2, obj)`: `arg1` carries the requested page for
                // the check in `handleMessage`.
                handler.sendMessage(handler.obtainMessage(2, page, 0, listBean));
            } else {
                handler.sendEmptyMessage(5);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ((TextView) findViewById(R.id.title)).setText("我的活动");
        BackButtonListener();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    private void initView() {
        initProgressDialog();
        pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
        listView = pullToRefreshView.getRefreshableView();
        listView.setDividerHeight(10);
        mEmptyLayout = LayoutInflater.from(this).inflate(
                R.layout.listview_empty, null);
        // The first load starts during creation: `setRefreshing` shows the spinner, then the
        // page-1 thread starts.
        refresh();
    }

    private void refresh() {
        pullToRefreshView.setRefreshing();
        new Thread(run).start();
    }

    private void initListener() {
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {

            @Override
            public void onLoadMoreItems() {
                // Every load-more callback starts a new thread running `pageRun` for the current
                // `pageNumber`.
                new Thread(pageRun).start();
            }
        });
        pullToRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh() {
                        // Pull-down reloads from page 1; the handler's message 1 then resets
                        // `pageNumber` to 2.
                        new Thread(run).start();
                    }

                    @Override
                    public void onPullUpToRefresh() {

                    }
                });
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
    }

    /**
     * An inner (non-static) class so it can call the activity's `startActivity` and
     * `getITopicApplication`.
     */
    private class MyListAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private List<Event> list;
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public MyListAdapter(Context context, List<Event> list) {
            mContext = context;
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as an Integer, not the `Event`; the rows read events straight
            // from `list`.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolders holder;
            // View-holder reuse: a row is inflated and its views looked up only when no recycled
            // view is offered; otherwise the holder is taken from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_campaign,
                        null);
                holder = new ViewHolders();
                holder.subtitle = (TextView) convertView
                        .findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.poster = (ImageView) convertView
                        .findViewById(R.id.poster);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }
            final Event event=list.get(position);
            holder.subtitle.setText(event.getSubtitle());
            holder.title.setText(event.getTitle());
            // Events without a poster load a bundled drawable URI through the same loader and
            // display options.
            if(event.getPoster()!=null){
                imageLoader.displayImage(event.getPoster().getOriginal(), holder.poster,
                        getITopicApplication().getOtherManage()
                                .getRectDisplayImageOptions());
            }else{
                imageLoader.displayImage("drawable://2131165328",
                        holder.poster, getITopicApplication().getOtherManage()
                        .getRectDisplayImageOptions());
            }
            // The listener is set again on every bind, so a recycled row opens the event it
            // currently shows, captured through the final `event`.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toWeb = new Intent(mContext, WebViewActivity.class);
                    toWeb.putExtra("url", event.getUrl());
                    startActivity(toWeb);
                }
            });
            return convertView;
        }

        class ViewHolders {
            public TextView subtitle;
            public TextView title;
            public ImageView poster;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back view's id is handled; clicks from any other view do nothing.
        if (id == R.id.back) {
            finish();
        }
    }
}
