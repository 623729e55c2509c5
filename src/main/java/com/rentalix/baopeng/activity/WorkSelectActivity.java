/*
 * Shows a paged, pull-to-refresh list of work-show items and returns the one the user taps to the
 * caller as an "id" and "name" result, then closes. Loading runs on background threads. A full
 * refresh sends a POST for the first page, and each load-more sends a GET for the page held in
 * pageNumber. Both post their parsed response to MyHandler on the main thread, tagged 1 for a
 * refresh, 2 for a later page or 5 for a failure. The handler rebuilds or extends the static list
 * that the adapter and the click listener both read.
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
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.bean.WorkShowResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class WorkSelectActivity extends BaseActivity {
    private PullToRefreshPagedListView pullToRefreshView;
    private PagedListView listView;
    private MyListAdapter adapter;
    /**
     * Static, so every instance shares it. A page-1 load replaces it, later pages append to it,
     * and item clicks index into it.
     */
    private static List<WorkShowBean> list;
    private View mEmptyLayout;
    /**
     * The next page to request on load-more. A successful refresh resets it to 2, and each
     * successful extra page adds one.
     */
    private int pageNumber = 1;
    private String pagesize = "30";
	private String type;
    /**
     * Created while the activity is constructed, so it runs on the main thread's looper. UI
     * changes from the loader threads must go through it.
     */
    private MyHandler handler = new MyHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption_detail);
        // Picks the result form in the click listener: "1" builds an explicit Intent, anything
        // else a bare Intent.
        type=getIntent().getStringExtra("type");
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
        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty,
                null);
        // Starts the first load as soon as the views exist, so the list fills without user action.
        refresh();
    }

    private void refresh() {
        // Shows the refresh indicator before the load thread starts. MyHandler hides it again
        // whatever the outcome.
        pullToRefreshView.setRefreshing();
        new Thread(run).start();
    }

    private void initListener() {
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {

            @Override
            public void onLoadMoreItems() {
                // Each load-more request runs pageRun on its own new thread.
                new Thread(pageRun).start();
            }
        });

        pullToRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

                    @Override
                    public void onPullDownToRefresh() {
                        new Thread(run).start();
                    }

                    @Override
                    public void onPullUpToRefresh() {
                    }

                });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Both branches return result code 1 with the same extras and finish. They differ
            	// only in how the Intent is built.
            	if(type.equals("1")){
                    Intent intent = new Intent(WorkSelectActivity.this,InvitationExpertActivity.class);
                    // The row index is one ahead of the data index here, so position - 1 is used
                    // to reach the matching bean.
                    intent.putExtra("id", list.get(position - 1).getWid());
                    intent.putExtra("name", list.get(position - 1).getSong());
                    setResult(1, intent);
                    finish();
            	}else{
                    Intent intent = new Intent();
                    intent.putExtra("id", list.get(position - 1).getWid());
                    intent.putExtra("name", list.get(position - 1).getSong());
                    setResult(1, intent);
                    finish();            		
            		
            	}

            }
        });
    }

    /**
     * Loads the first page. Any exception leaves response null, which is reported as message 5.
     */
    private Runnable run = new Runnable() {
        public void run() {
            WorkShowResponse response = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // Page and size are literals here, not the pageNumber and pagesize fields, so a
                // refresh always asks for page 1 with 30 items.
                map.put("page", "1");
                map.put("pagesize", "30");
                map.put("userid", getUserID());
                map.put("isuser", "1");
                map.put("uid", getUserID());
                String data = HttpUtil.getData(map);
                String json = HttpUtil.postMsg(data, "http://app.musicshow.example/api/workshow/getlist");
                response = JsonParse.getWorkShowResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null)
                handler.sendMessage(handler.obtainMessage(1, response));
            else
                handler.sendEmptyMessage(5);
        }

    };

    /**
     * Static, holding the activity only weakly, so queued messages do not keep a finished activity
     * alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {

        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            WorkSelectActivity activity = (WorkSelectActivity) reference.get();
            if (activity == null) {
                return;
            }
            // Runs before the switch, so the refresh indicator stops for success, server error and
            // failure alike.
            activity.pullToRefreshView.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    WorkShowResponse list1Response = (WorkShowResponse) msg.obj;
                    if (list1Response.isSuccess()) {
                        // A refresh replaces the list and builds a new adapter rather than
                        // notifying the old one. hasMore() tells the paged list whether to offer
                        // load-more.
                        list = list1Response.getData().getWorkshow().getItems();
                        activity.listView.onFinishLoading(list1Response.getData().getWorkshow().hasMore());
                        activity.adapter = activity.new MyListAdapter(activity, list);
                        activity.listView.setAdapter(activity.adapter);
                        // Page 1 is now loaded, so the next load-more asks for page 2. For
                        // example, after two extra pages succeed, pageNumber is 4.
                        activity.pageNumber = 2;

                        // The empty placeholder is shown only when page 1 came back with no items,
                        // and cleared otherwise.
                        activity.pullToRefreshView.setEmptyView(list.isEmpty() ? activity.mEmptyLayout : null);
                    } else {
                        activity.listView.onFinishLoading(false);
                        activity.showErrorToast(list1Response.getMessage());
                    }
                    break;
                case 2:
                    WorkShowResponse list2Response = (WorkShowResponse) msg.obj;
                    if (list2Response.isSuccess()) {
                        List<WorkShowBean> list2;
                        list2 = list2Response.getData().getWorkshow().getItems();
                        // Appends in place. This works because the adapter holds the same list
                        // object that case 1 passed to it.
                        list.addAll(list2);
                        activity.adapter.notifyDataSetChanged();
                        activity.listView.onFinishLoading(list2Response.getData().getWorkshow().hasMore());
                        activity.pageNumber++;
                    } else {
                        activity.listView.onFinishLoading(false);
                        activity.showErrorToast(list2Response.getMessage());
                    }
                    break;
                default:
                    // Reached for code 5, meaning no parsed response. Load-more is switched off
                    // until a later success turns it back on.
                    activity.showErrorToast();
                    activity.listView.onFinishLoading(false);
                    break;
            }
        }
    }

    /**
     * Fetches page pageNumber with a GET whose parameters go in the query string. The refresh uses
     * a POST body instead.
     */
    private Runnable pageRun = new Runnable() {

        @Override
        public void run() {
            WorkShowResponse response = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", getUserID());
                map.put("isuser", "1");
                map.put("uid", getUserID());
                map.put("pagesize", pagesize);
                map.put("page", pageNumber + "");
                String data = HttpUtil.getData(map);
                String httpUrl = "http://app.musicshow.example/api/workshow/getlist" + "?" + data;
                String json = HttpUtil.getMsg(httpUrl);
                response = JsonParse.getWorkShowResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null)
                handler.sendMessage(handler.obtainMessage(2, response));
            else
                handler.sendEmptyMessage(5);
        }

    };

    /**
     * A plain ViewHolder adapter over the list it was given. Rows show song, owner name and
     * poster.
     */
    @SuppressLint("ResourceAsColor")
    private class MyListAdapter extends BaseAdapter {
        private List<WorkShowBean> list;
        private Context mContext;
        private LayoutInflater mInflater;

        public MyListAdapter(Context context, List<WorkShowBean> list) {
            this.mContext = context;
            this.list = list;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean. Callers needing data read the list directly, as
            // the click listener does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolders holder = null;
            // Inflates and caches child views only for new rows. Recycled rows reuse the holder
            // stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolders();
                convertView = mInflater.inflate(R.layout.listitem_worklibrary,
                        null);
                holder.item_name = (TextView) convertView
                        .findViewById(R.id.item_name);
                holder.avator = (ImageView) convertView.findViewById(R.id.avator);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }
            WorkShowBean bean = list.get(position);
            holder.item_name.setText(bean.getSong());
            holder.name.setText(bean.getUser().getName());
            // The poster image is loaded only when a poster exists.
            if (bean.getPoster() != null) {
                ImageLoader.getInstance().displayImage(bean.getPoster().getSmall(), holder.avator, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
            }
            return convertView;
        }

        class ViewHolders {
            private TextView item_name;
            public TextView name;
            private ImageView avator;
        }

    }
}
