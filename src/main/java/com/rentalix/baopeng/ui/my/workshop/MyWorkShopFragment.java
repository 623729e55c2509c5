/*
 * Shows the current user's works in a pull-to-refresh, paged list and deletes one on long press.
 * Worker runnables fetch or delete on new threads and post the parsed result to MyHandler, which
 * updates the shared list, adapter and page counter. A full load (run) replaces the list and sets
 * pageNumber to 2. Each later page (pageRun) appends to that same list and bumps the counter, so
 * paging builds on a full load having happened first. Deletion stores the chosen sid in a field
 * that the handler reads when the result arrives.
 */
package com.rentalix.baopeng.ui.my.workshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.bean.WorksLibraryBean;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MyWorkShopFragment extends Fragment {
    /**
     * Static, so the loaded items outlive this instance and are reachable through getList and
     * setList. The handler both replaces and appends to it, and the adapter holds the same list
     * object.
     */
    private static List<WorkShowBean> list;
    private static MyListAdapter adapter;
    private PagedListView listView;
    private View mEmptyLayout;
    private PullToRefreshPagedListView pullToRefreshView;
    /**
     * Next page to request. The full load sets it to 2 and each successful extra page increments
     * it, so after pages 1 to 3 are loaded it is 4.
     */
    private int pageNumber = 1;
    /**
     * Items per request, sent as a string in the query.
     */
    private String pagesize = "100";
    private WorkShopMainActivity activity;
    /**
     * The default Handler constructor binds it to the looper of the thread that constructs the
     * fragment, so all result handling runs there.
     */
    private MyHandler handler = new MyHandler(getActivity());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The cast requires the host to be a WorkShopMainActivity. The workers use this field for
        // the user id, and the handler uses it for toasts.
        activity = (WorkShopMainActivity) getActivity();
        View view = null;
        view = inflater.inflate(R.layout.layout_listview, null);
        pullToRefreshView = (PullToRefreshPagedListView) view
                .findViewById(R.id.listview);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI needs pullToRefreshView from onCreateView and starts the first load. initListener
        // then wires load-more, pull-down, click and long-click.
        initUI();
        initListener();
    }

    private void initUI() {
        listView = pullToRefreshView.getRefreshableView();
        mEmptyLayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.listview_empty2, null);
        // The empty view is set before any data arrives. The handler later keeps or clears it
        // depending on whether the first page is empty.
        pullToRefreshView.setEmptyView(mEmptyLayout);
        ((TextView) mEmptyLayout.findViewById(R.id.textViewMessage))
                .setText("暂无作品");
        refresh();
    }

    public static void setList(List<WorkShowBean> list) {
        MyWorkShopFragment.list = list;
    }

    public static List<WorkShowBean> getList() {
        return list;
    }

    public void refresh() {
        // Shows the refresh spinner. The handler calls onRefreshComplete for every message it
        // gets.
        pullToRefreshView.setRefreshing();
        new Thread(run).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches page 1 and posts it as what 1000. A thrown exception or a null parse posts an empty
     * 1001, which the handler turns into an error toast because obj is null.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            WorksLibraryBean worksLibraryBean = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", activity.getUserID());
                map.put("pagesize", pagesize);
                // Always asks for page 1, whatever pageNumber holds.
                map.put("page", "1");
                worksLibraryBean = JsonParse
                        .getWorksLibraryBean(HttpUtil.getMsg("http://app.example/api/workshow/warehouse?"
                                + HttpUtil.getData(map)));

            } catch (Exception e) {
                handler.sendEmptyMessage(1001);
                return;
            }
            if (worksLibraryBean != null) {
                handler.sendMessage(handler.obtainMessage(1000,
                        worksLibraryBean));
            } else {
                handler.sendEmptyMessage(1001);
            }
        }
    };

    /**
     * Fetches page pageNumber and posts a success as 1001, the same code that failures use. The
     * handler tells them apart only by whether obj is null. Exceptions are just printed, so they
     * also end in the empty 1001.
     */
    private Runnable pageRun = new Runnable() {
        @Override
        public void run() {
            WorksLibraryBean worksLibraryBean = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", activity.getUserID());
                map.put("pagesize", pagesize);
                map.put("page", pageNumber + "");
                worksLibraryBean = JsonParse
                        .getWorksLibraryBean(HttpUtil.getMsg("http://app.example/api/workshow/warehouse?"
                                + HttpUtil.getData(map)));

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (worksLibraryBean != null) {
                handler.sendMessage(handler.obtainMessage(1001,
                        worksLibraryBean));
            } else {
                handler.sendEmptyMessage(1001);
            }
        }
    };

    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive while no host activity is stored.
            if (activity == null) {
                return;
            }
            // Runs before the switch, so the spinner stops on success, failure and deletion alike.
            pullToRefreshView.onRefreshComplete();
            switch (msg.what) {
            case 1000:
                WorksLibraryBean result = (WorksLibraryBean) msg.obj;
                if (result == null) {
                    activity.showErrorToast();
                    return;
                }
                if (result.isSuccess()) {
                    // Replaces the static list with the new first page and builds a fresh adapter
                    // around it, discarding any pages appended earlier.
                    list = result.getData().getItems();
                    // hasMore tells the paged list whether to offer another load-more.
                    listView.onFinishLoading(result.getData().hasMore());
                    adapter = new MyListAdapter(getActivity(), list);
                    listView.setAdapter(adapter);
                    // Page 1 is now loaded, so the next load-more asks for page 2.
                    pageNumber = 2;
                    pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout
                            : null);
                } else {
                    listView.onFinishLoading(false);
                    activity.showErrorToast(result.getMessage());
                }
                break;

            case 1001:
                WorksLibraryBean model = (WorksLibraryBean) msg.obj;
                if (model == null) {
                    activity.showErrorToast();
                    return;
                }
                if (model.isSuccess()) {
                    List<WorkShowBean> morelist = model.getData().getItems();
                    // Appends into the same list object the adapter holds, so notifying the
                    // adapter is enough to show the new rows.
                    list.addAll(morelist);
                    adapter.notifyDataSetChanged();
                    listView.onFinishLoading(model.getData().hasMore());
                    pageNumber++;
                } else {
                    listView.onFinishLoading(false);
                    activity.showErrorToast(model.getMessage());
                }
                break;
            // Any code other than 1000, 1001 and 3 shows a generic error and ends paging.
            default:
                activity.showErrorToast();
                listView.onFinishLoading(false);
                break;
            // Delete result: on success, removes items whose sid equals the sid field set when the
            // delete was confirmed, then refreshes the adapter. A response that is not a success
            // changes nothing and shows no message.
            case 3:
                BaseResponse delresult = (BaseResponse) msg.obj;
                if (delresult == null) {
                    activity.showErrorToast();
                    return;
                }
                if (delresult.isSuccess()) {
                    for (int i = 0; i < list.size(); i++) {
                        WorkShowBean workShowBean = list.get(i);
                        if (workShowBean.getSid().equals(sid)) {
                            list.remove(workShowBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    private void initListener() {
        // Load-more fetches the next page on a new thread.
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                new Thread(pageRun).start();
            }
        });
        pullToRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh() {
                        // Pull-down reloads page 1, which resets the list and pageNumber.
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
                // position is offset by one for the list header
                activity.getITopicApplication().getMyUserBeanManager()
                        .storeWorkMusicInfoAndNotity(list.get(position - 1));
                // Opens the player after the chosen work has been handed to the user bean manager.
                Intent intent = new Intent(getActivity(),
                        PlayMusicActivity.class);
                intent.putExtra("msg", "0");
                startActivity(intent);

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // Asks for confirmation before deleting. Returning true consumes the long press.
                new SureOrCancelDialog2(getActivity(), "是否删除作品？",
                        new SureOrCancelDialog2.SureButtonClick() {
                            @Override
                            public void onSureButtonClick() {
                                // Uses the same header offset as the click handler. The sid is
                                // kept in the field so the handler can match it when the result
                                // returns.
                                sid = list.get(position - 1).getSid();
                                new Thread(new DelwarehouseRun(activity
                                        .getUserID(), sid)).start();
                            }
                        }).show();
                return true;
            }
        });
    }

    /**
     * Last sid confirmed for deletion, read by the handler's case 3. A second delete confirmed
     * before the first result arrives overwrites it.
     */
    private String sid;

    /**
     * Sends the delete as a POST form. A parsed response goes out as what 3, while an exception or
     * a null parse sends an empty 1001, which the handler shows as an error toast.
     */
    private class DelwarehouseRun implements Runnable {
        private String userid;
        private String sid;

        public DelwarehouseRun(String userid, String sid) {
            this.userid = userid;
            this.sid = sid;
        }

        @Override
        public void run() {
            BaseResponse model = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", userid);
                map.put("sid", sid);
                model = JsonParse
                        .getBaseResponse(HttpUtil
                                .postMsg(
                                        HttpUtil.getData(map),
                                        "http://app.example/api/workshow/delwarehouse"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (model != null) {
                handler.sendMessage(handler.obtainMessage(3, model));
            } else {
                handler.sendEmptyMessage(1001);
            }
        }
    }

    /**
     * Binds each WorkShowBean to a row showing the song title, user name and poster thumbnail. It
     * reuses rows through a ViewHolders tag.
     */
    private class MyListAdapter extends BaseAdapter {
        private Context mContext;
        private List<WorkShowBean> list;
        private LayoutInflater mInflater;
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public MyListAdapter(Context mContext, List<WorkShowBean> list) {
            this.mContext = mContext;
            this.list = list;
            this.mInflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean. The click handlers read the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolders holder;
            // Inflates a row and looks up its views only for new rows. Recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolders();
                convertView = mInflater.inflate(
                        R.layout.listitem_worklibrary, null);
                holder.item_name = (TextView) convertView
                        .findViewById(R.id.item_name);
                holder.avator = (ImageView) convertView
                        .findViewById(R.id.avator);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }
            WorkShowBean info = list.get(position);
            holder.item_name.setText(info.getSong());
            holder.name.setText(info.getUser().getName());
            // No image request is made when the work has no poster.
            if (info.getPoster() != null) {
                imageLoader.displayImage(info.getPoster().getSmall(),
                        holder.avator, activity.getITopicApplication()
                                .getOtherManage().getRectDisplayImageOptions());
            }
            return convertView;
        }

        class ViewHolders {
            private TextView item_name;
            private ImageView avator;
            public TextView name;
            public TextView likecount;
        }

    }
}
