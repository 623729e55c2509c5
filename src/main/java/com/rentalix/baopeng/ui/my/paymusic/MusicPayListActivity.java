/*
 * Shows the signed-in user's purchased music as a list where each row can be played or downloaded,
 * with buttons to play the whole list or open the pay area. Every onResume calls refresh, which
 * shows the pull-to-refresh spinner and starts `run` on a new thread. That worker requests one
 * page of up to 1000 items and posts either the parsed bean (what 1) or what 5 to MyHandler. The
 * handler runs on the main thread and replaces the static `list`, builds a new MyListAdapter,
 * updates the play-all count and toggles the empty view. The play-all button reads that same
 * static `list`, so it only has items after a load has succeeded.
 */
package com.rentalix.baopeng.ui.my.paymusic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.bean.WorksPayLibraryBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.find.PayAreaActivity;
import com.rentalix.baopeng.util.DownloadService1;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SDCardUtil;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MusicPayListActivity extends BaseActivity {
    private PullToRefreshPagedListView pullToRefreshView;
    private PagedListView listView;
    private LinearLayout mPlayAll;
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them; it
     * stays null until the first successful response and is replaced as a whole on each later one.
     */
    private static List<WorkShowBean> list;
    private MyListAdapter adapter;
    private View mEmptyLayout;
    private LinearLayout mPlayWall;
    private TextView mPlayAllTv;
    /**
     * Created during field initialisation, so the Handler binds to the looper of the thread that
     * builds the activity, the main thread; the worker's messages are therefore handled where
     * views may be touched.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * activity alive; if the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicPayListActivity theActivity = (MusicPayListActivity) reference.get();
            if (theActivity == null) {
                return;
            }
            // The spinner is stopped for every message, success or failure, before the branch on
            // msg.what.
            theActivity.pullToRefreshView.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    WorksPayLibraryBean myDataBean = (WorksPayLibraryBean) msg.obj;
                    if (myDataBean.isSuccess()) {
                        list = myDataBean.getData();
                        // Passing false tells the list that no further pages exist, because the
                        // whole library is fetched in a single request.
                        theActivity.listView.onFinishLoading(false);
                        // MyListAdapter is an inner class, so it is created through the activity
                        // instance.
                        theActivity.adapter = theActivity.new MyListAdapter(theActivity, list);
                        // For example, three returned songs give the label "全部播放(3)".
                        theActivity.mPlayAllTv.setText("全部播放(" + list.size() + ")");
                        theActivity.listView.setAdapter(theActivity.adapter);
                        // The empty layout is attached only when the list has no items; passing
                        // null removes an empty view set by an earlier load.
                        theActivity.pullToRefreshView.setEmptyView(list.isEmpty() ? theActivity.mEmptyLayout : null);
                    } else {
                        theActivity.listView.onFinishLoading(false);
                        theActivity.showErrorToast(myDataBean.getMessage());
                    }
                    break;
                // Reached by what 5, which the worker sends when the request throws or parsing
                // returns null.
                default:
                    theActivity.showErrorToast();
                    theActivity.listView.onFinishLoading(false);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_pay_list);
        BackButtonListener();
        setTitleValue("下载音乐");
        initView();
        initListener();

    }

    private void initView() {
        initProgressDialog();
        pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
        listView = pullToRefreshView.getRefreshableView();
        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
        mPlayAll = (LinearLayout) findViewById(R.id.id_play_all);
        mPlayWall = (LinearLayout) findViewById(R.id.id_play_wall);
        mPlayAllTv = (TextView) findViewById(R.id.id_play_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, so returning from the player or the pay area shows
        // current data.
        refresh();
        isPlay();
    }

    private void refresh() {
        pullToRefreshView.setRefreshing();
        new Thread(run).start();
    }

    /**
     * Runs on a plain thread, so it touches no views and reports back only through `handler`.
     */
    private Runnable run = new Runnable() {
        public void run() {
            WorksPayLibraryBean musiclibraryBean = null;
            try {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("userid", getUserID());
                // A length of 1000 on page 1 is the only request made; the pull-up callback below
                // does nothing, so nothing beyond these items is ever loaded.
                hashMap.put("length", "1000");
                hashMap.put("page", "1");
                String uri = "http://app.musicapp.example/api2/musicdownload/mymusic?" + HttpUtil.getData(hashMap);
                String msg = HttpUtil.getMsg(uri);
                musiclibraryBean = JsonParse.getWorksPayLibraryBean(msg);
            } catch (Exception e) {
                // Any exception while building the URL, fetching or parsing ends as what 5, which
                // shows a generic error toast.
                handler.sendEmptyMessage(5);
                return;
            }
            if (musiclibraryBean != null) {
                handler.sendMessage(handler.obtainMessage(1, musiclibraryBean));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };

    private void initListener() {
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            // 下拉刷新.
            @Override
            public void onPullDownToRefresh() {
                // A pull-down starts the same worker without calling setRefreshing, since the
                // widget is already refreshing; each completed request replaces the list.
                new Thread(run).start();
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh() {
            }
        });

        mPlayAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hands the whole current list to the user bean manager before opening the player
                // with extra "0"; if no load has succeeded yet, this passes null.
                getITopicApplication().getMyUserBeanManager().storeMisicListInfo(list);
                Intent intent = new Intent(MusicPayListActivity.this, PlayMusicActivity.class);
                intent.putExtra("msg", "0");
                startActivity(intent);

            }
        });
        mPlayWall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MusicPayListActivity.this, PayAreaActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * An inner class, so its row listeners can call getITopicApplication, startActivity and
     * startService on the activity.
     */
    private class MyListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private Context mContext;

        private ImageLoader imageLoader = ImageLoader.getInstance();

        private List<WorkShowBean> list;


        public MyListAdapter(Context context, List<WorkShowBean> list) {
            this.mContext = context;
            this.list = list;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the bean; callers must read the bean from `list`
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored, so rows are not
            // recycled; the tag is set but never read back here.
            final ViewHolders viewHolder = new ViewHolders();
            convertView = mInflater.inflate(R.layout.item_music_pay_list, null);
            viewHolder.avator = (ImageView) convertView.findViewById(R.id.avator);
            viewHolder.playIv = (ImageView) convertView.findViewById(R.id.id_play_iv);
            viewHolder.downIv = (ImageView) convertView.findViewById(R.id.id_down_iv);
            viewHolder.item_name = (TextView) convertView.findViewById(R.id.id_name_tv);
            viewHolder.authorTv = (TextView) convertView.findViewById(R.id.id_author_tv);
            viewHolder.priceTv = (TextView) convertView.findViewById(R.id.id_price_tv);
            viewHolder.orderTv = (TextView) convertView.findViewById(R.id.id_order_tv);
            convertView.setTag(viewHolder);

            final WorkShowBean workShowBean = list.get(position);
            viewHolder.item_name.setText(workShowBean.getSong());
            viewHolder.authorTv.setText(workShowBean.getMaker());
            // The price is formatted by HttpUtil.getfloat and prefixed with the yuan sign.
            viewHolder.priceTv.setText("￥" + HttpUtil.getfloat(workShowBean.getPrice()));
            viewHolder.orderTv.setText(workShowBean.getSn());

            // With no poster, the ImageView keeps whatever the row layout defines.
            if (workShowBean.getPoster() != null) {
                ImageLoader.getInstance().displayImage(workShowBean.getPoster().getSmall(),
                        viewHolder.avator, getITopicApplication().getOtherManage()
                                .getRectDisplayImageOptions());
            }


            viewHolder.playIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Stores just this one song and opens the player with the same "0" extra the
                    // play-all button uses.
                    getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(workShowBean);
                    Intent intent = new Intent(MusicPayListActivity.this, PlayMusicActivity.class);
                    intent.putExtra("msg", "0");
                    startActivity(intent);

                }
            });

            // A song counts as downloaded when a file named after its title plus ".mp3" exists, so
            // two songs with the same title map to one file name; the download icon is hidden in
            // that case.
            if (!SDCardUtil.fileIsExit(workShowBean.getSong() + ".mp3")) {
                viewHolder.downIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downIv.setVisibility(View.GONE);
            }

            viewHolder.downIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // This row's ImageView is handed to DownloadService1 before the service
                    // starts; the file name passed matches the one checked above, so a finished
                    // download hides the icon on the next rebind.
                    DownloadService1.setDownIv(viewHolder.downIv);
                    Intent intent = new Intent(MusicPayListActivity.this, DownloadService1.class);
                    intent.putExtra("down_url", workShowBean.getFileurl());
                    intent.putExtra("down_name", workShowBean.getSong() + ".mp3");
                    startService(intent);

                }
            });


            return convertView;
        }

        class ViewHolders {
            private ImageView avator;
            private ImageView playIv;
            private ImageView downIv;
            private TextView item_name;
            private TextView authorTv;
            private TextView priceTv;
            private TextView orderTv;

        }

    }

}
