/*
 * Loads producers from the makerlist API page by page into a pull-to-refresh list and returns the
 * tapped producer to the caller. A full load (run) always asks for page 1 and a load-more
 * (pageRun) asks for pageNumber. Both run on new threads, parse the JSON and post the response to
 * MyHandler on the main thread with what 1 or 2, or an empty message with what 5 when nothing was
 * parsed. The handler replaces or extends the shared static list, advances pageNumber and tells
 * the paged list whether more pages exist. refreshCount ties each page request to the full load it
 * follows, so a late page from an earlier load is dropped.
 */
package com.rentalix.baopeng.activity;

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
import com.rentalix.baopeng.bean.MakerlistResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.AppointmentMusicActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class AppointmentSelectMakerActivity extends BaseActivity implements View.OnClickListener {
    private MyListAdapter adapter;
    /**
     * Static, so it is shared by every instance; case 1 replaces it and case 2 appends to it, and
     * the adapter holds the same reference, so appended rows appear after notifyDataSetChanged.
     */
    private static List<User> list;
    private PagedListView listView;
    private PullToRefreshPagedListView pullToRefreshView;
    private View mEmptyLayout;
    /**
     * Next page to request; set to 2 after page 1 arrives and incremented after each further page
     * loads.
     */
    private int pageNumber = 1;
    private boolean isFansList = true;
    /**
     * Rows per request, sent as the "pagesize" parameter.
     */
    private String pagesize = "30";
    private String memberid;
    private static String relation;
    private static String item_id;

    /**
     * Request kind from the "result" extra, used as the result code when a producer is picked.
     */
    private int result;
    /**
     * Counts completed full loads; volatile because pageRun reads it on a worker thread while the
     * handler increments it on the main thread.
     */
    private volatile int refreshCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followscount);
        BackButtonListener();
        TextView tv_tittle = (TextView) findViewById(R.id.title);
        Intent i = getIntent();
        // The "result" extra must be a decimal string or parseInt throws.
        result = Integer.parseInt(i.getStringExtra("result"));
        tv_tittle.setText("制作人");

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

        // Inflated once and handed to setEmptyView only when page 1 comes back empty.
        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
        refresh();
    }

    /**
     * Shows the refresh spinner first; the handler ends it with onRefreshComplete for every
     * message it handles.
     */
    private void refresh() {
        pullToRefreshView.setRefreshing();
        new Thread(run).start();
    }

    /**
     * Holds the activity weakly so pending messages do not keep it alive; once it has been
     * collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            AppointmentSelectMakerActivity activity = (AppointmentSelectMakerActivity) reference.get();
            if (activity == null) {
                return;
            }
            // Runs for every message, including a discarded stale page, so the spinner does not
            // stay up.
            activity.pullToRefreshView.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    MakerlistResponse makerlistResponse = (MakerlistResponse) msg.obj;
                    if (makerlistResponse.isSuccess()) {
                        list = makerlistResponse.getData().getItems();
                        activity.listView.onFinishLoading(makerlistResponse.getData().hasMore());
                        activity.adapter = activity.new MyListAdapter(activity, list);
                        activity.listView.setAdapter(activity.adapter);
                        // Page 1 is in hand, so the next load-more asks for page 2.
                        activity.pageNumber = 2;
                        // Bumping the count invalidates any page request started before this load.
                        activity.refreshCount++;
                        activity.pullToRefreshView.setEmptyView((list.isEmpty()) ? activity.mEmptyLayout : null);
                    } else {

                        activity.listView.onFinishLoading(false);
                        activity.showErrorToast(makerlistResponse.getMessage());
                    }
                    break;
                case 2:
                    MakerlistResponse makerlistResponse2 = (MakerlistResponse) msg.obj;
                    // Example: pageRun starts while refreshCount is 1, the user pulls to refresh
                    // and the count becomes 2; the late page carries arg1 1 and is ignored rather
                    // than appended to the new list.
                    if (msg.arg1 != activity.refreshCount) {
                        break;
                    }
                    if (makerlistResponse2.isSuccess()) {
                        List<User> list1 = makerlistResponse2.getData().getItems();
                        // Appends to the list the adapter already wraps; this path relies on an
                        // earlier successful case 1, where adapter and list are set.
                        list.addAll(list1);
                        activity.adapter.notifyDataSetChanged();
                        activity.listView.onFinishLoading(makerlistResponse2.getData().hasMore());
                        activity.pageNumber++;
                    } else {

                        activity.listView.onFinishLoading(false);
                        activity.showErrorToast(makerlistResponse2.getMessage());
                    }
                    break;
                // Reached by what 5, which both runnables send when the request or parsing threw
                // and left the response null.
                default:
                    activity.showErrorToast();
                    activity.listView.onFinishLoading(false);
            }
        }

    }

    private Runnable run = new Runnable() {

        @Override
        public void run() {
            MakerlistResponse makerlistResponse = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", getUserID());
                map.put("pagesize", pagesize);
                // Full loads always restart from page 1 regardless of pageNumber.
                map.put("page", "1");
                String data = HttpUtil.getData(map);
                String msg = HttpUtil.getMsg("http://app.musicstudio.example/api/appoint/makerlist?" + data);
                makerlistResponse = JsonParse.getMakerlistResponse(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (makerlistResponse != null) {
                handler.sendMessage(handler.obtainMessage(1, makerlistResponse));
            } else {

                handler.sendEmptyMessage(5);
            }
        }
    };

    private Runnable pageRun = new Runnable() {

        @Override
        public void run() {
            MakerlistResponse makerlistResponse = null;
            // Captured before the request so the reply can be matched against the full load that
            // was current when it was sent.
            int requestCount = refreshCount;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", getUserID());
                map.put("pagesize", pagesize);
                map.put("page", pageNumber + "");
                String data = HttpUtil.getData(map);
                String msg = HttpUtil.getMsg("http://app.musicstudio.example/api/appoint/makerlist?" + data);
                makerlistResponse = JsonParse.getMakerlistResponse(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (makerlistResponse != null) {
                // arg1 carries the captured count for the stale check in the handler.
                handler.sendMessage(handler.obtainMessage(2, requestCount, 0, makerlistResponse));
            } else {

                handler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * Set by the field initialisers before onCreate runs, so it exists when refresh starts the
     * first thread.
     */
    private MyHandler handler = new MyHandler(this);

    private void initListener() {
        // Called by the paged list when it needs more rows; each call starts a new thread for the
        // next page.
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {

            @Override
            public void onLoadMoreItems() {
                new Thread(pageRun).start();
            }
        });
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PagedListView>() {

            @Override
            public void onPullDownToRefresh() {
                // A pull restarts from page 1 through the same runnable as the first load.
                new Thread(run).start();
            }

            @Override
            public void onPullUpToRefresh() {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


            }
        });
    }


    private class MyListAdapter extends BaseAdapter {
        private Context mContext;
        private List<User> list;
        private LayoutInflater mInflater;
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public MyListAdapter(Context mContext, List<User> list) {
            this.mContext = mContext;
            this.list = list;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int i) {

            // Returns the position itself; rows are read from list directly in getView.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolders holder = null;
            // Reuses a recycled row and its holder when one is passed in, inflating only for new
            // rows.
            if (view == null) {
                holder = new ViewHolders();

                view = mInflater.inflate(R.layout.item_user, null);
                holder.item_name = (TextView) view.findViewById(R.id.item_name);
                holder.avator = (ImageView) view.findViewById(R.id.avator);
                view.setTag(holder);
            } else {
                holder = (ViewHolders) view.getTag();
            }
            final User user = list.get(i);

            holder.item_name.setText(user.getName() + "");
            // Loads the small avatar asynchronously with the app's circular display options.
            imageLoader.displayImage(user.getAvatar().getSmall(), holder.avator, getITopicApplication()
                    .getOtherManage().getCircleOptionsDisplayImageOptions());
            // Selection is handled by this per-row listener, set again on each bind so a recycled
            // row returns the user it now shows.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppointmentSelectMakerActivity.this, AppointmentMusicActivity.class);
                    intent.putExtra("id", user.getUserid());
                    intent.putExtra("name", user.getName());
                    // Returns the producer's user id and name to the caller with the request kind
                    // as result code, then closes.
                    setResult(result, intent);
                    finish();

                }
            });


            return view;
        }


        class ViewHolders {

            private TextView item_name;

            private ImageView avator;


        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
