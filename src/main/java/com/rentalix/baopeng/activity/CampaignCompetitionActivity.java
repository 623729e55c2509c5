/*
 * Shows a pull-to-refresh, paged list of campaign competitions fetched from the activity-list
 * endpoint. Background threads run either run (always page 1) or pageRun (page pageNumber), parse
 * the JSON and post the result to MyHandler as what 1, 2 or 3, meaning first page, next page or
 * failure. The handler replaces or extends the shared list, moves pageNumber, and bumps loadGen on
 * each successful first page, so a next-page result fetched before that refresh is dropped.
 * Tapping a row, once checkLogined finds a user id, opens CampaignWebViewActivity on a vote page
 * carrying the activity id, user id and a signature.
 */
package com.rentalix.baopeng.activity;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.CampaignCompetition;
import com.rentalix.baopeng.ui.common.CampaignWebViewActivity;
import com.rentalix.baopeng.ui.my.LoginActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

public class CampaignCompetitionActivity extends Fragment {
    private View mView;
    private PagedListView listView;
    /**
     * Page that the next load-more requests. It is set to 2 after a first page succeeds and
     * incremented after each successful extra page, so a refresh followed by two load-mores leaves
     * it at 4.
     */
    private int pageNumber=1;
    /**
     * Page size, kept as a string because it goes straight into the query parameters.
     */
    private String pagesize="30";
    private static String relation;
    private String status;
    private static MyListAdapter adapter;
    private String userid;
    private View mEmptyLayout;
    private boolean checklogin;
    private PullToRefreshPagedListView pullToRefreshView;
    private static List<CampaignCompetition.Data.ListData> list;
    /**
     * Generation of the current first-page load. It is volatile because pageRun reads it on a
     * worker thread while MyHandler increments it.
     */
    private volatile int loadGen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.layout_listview,null);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments bundle supplies userid, status and checklogin; checkLogined later
        // overwrites userid with the host activity's value.
        userid=getArguments().getString("userid");
        status=getArguments().getString("status");
        checklogin=getArguments().getBoolean("checklogin",false);
        initView();
        initListener();

    }
    private void initView() {
        pullToRefreshView= (PullToRefreshPagedListView) mView.findViewById(R.id.listview);
        listView=pullToRefreshView.getRefreshableView();
        listView.setDividerHeight(10);
        mEmptyLayout= LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty,null);
        // Starts the first page-1 fetch as soon as the views exist.
        refresh();
    }

    private void refresh() {
        // Shows the refresh indicator; MyHandler hides it again on every message, success or
        // failure.
        pullToRefreshView.setRefreshing();
        new Thread(run).start();
    }

    private void initListener() {
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                // Each load-more starts its own thread, which reads pageNumber when it runs.
                new Thread(pageRun).start();
            }
        });
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down reloads from page 1 with the same runnable used for the initial load.
                new Thread(run).start();
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });
    }
    private MyHandler handler=new MyHandler(getActivity());
    /**
     * Fetches page 1. Any exception from the request or from parsing leaves the result null, which
     * becomes message 3.
     */
    private Runnable run=new Runnable() {
        @Override
        public void run() {
            CampaignCompetition campaignCompetition=null;
            try {
                HashMap<String,String> parmas=new HashMap<>();
                parmas.put("userid",userid);
                parmas.put("pagesize",pagesize);
                parmas.put("page","1");
                String msg=HttpUtil.getMsg("http://app.example/api/Activity/getActivityList?"+ HttpUtil.getData(parmas));
                campaignCompetition=JsonParse.getCampaignCompetition(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(campaignCompetition!=null){
                handler.sendMessage(handler.obtainMessage(1,campaignCompetition));
            }else {
                handler.sendEmptyMessage(3);
            }
        }
    };
    private Runnable pageRun=new Runnable() {
        @Override
        public void run() {
            // Captures loadGen before the request so the handler can tell whether a refresh
            // finished meanwhile. For example, gen is 1 here, a refresh then raises loadGen to 2,
            // and this result is ignored.
            final int gen = loadGen;
            CampaignCompetition campaignCompetition=null;
            try {
                HashMap<String,String> parmas=new HashMap<>();
                parmas.put("userid",userid);
                parmas.put("pagesize",pagesize);
                parmas.put("page",pageNumber+"");
                String msg=HttpUtil.getMsg("http://app.example/api/Activity/getActivityList?"+ HttpUtil.getData(parmas));
                campaignCompetition=JsonParse.getCampaignCompetition(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(campaignCompetition!=null){
                // arg1 carries the captured generation; arg2 is unused.
                handler.sendMessage(handler.obtainMessage(2,gen,0,campaignCompetition));
            }else {
                handler.sendEmptyMessage(3);
            }
        }
    };

    private class MyHandler extends Handler {
        private WeakReference<Context> reference;
        public MyHandler(Context activity) {
            reference=new WeakReference<Context>(activity);//为activity设置弱引用
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the fragment is detached there is no activity, so the message is dropped
            // without touching the views.
            if (getActivity() == null) {
                return;
            }
            // Every outcome ends the pull-to-refresh indicator.
            pullToRefreshView.onRefreshComplete();
            switch (msg.what) {
                case 1://初始化数据
                    CampaignCompetition campaignCompetition = (CampaignCompetition) msg.obj;
                    if(campaignCompetition.isSuccess()){
                        // The adapter is rebuilt around this same list instance, which is why
                        // load-more can append to list and only call notifyDataSetChanged.
                        list=campaignCompetition.getData().getList();
                        // hasMore decides whether the paged list keeps firing load-more.
                        listView.onFinishLoading(campaignCompetition.getData().hasMore());
                        adapter=new MyListAdapter(getActivity(),list);
                        listView.setAdapter(adapter);
                        // Page 1 is now shown, so the next load-more asks for page 2.
                        pageNumber=2;
                        // Invalidates any next-page request started before this refresh.
                        loadGen++;
                        // The empty layout appears only for an empty first page; passing null
                        // clears it after a later non-empty refresh.
                        pullToRefreshView.setEmptyView(list.isEmpty()?mEmptyLayout:null);
                    }else {//失败
                        // A failed response stops further load-more and shows the server's
                        // message.
                        listView.onFinishLoading(false);
                        Toast.makeText(getActivity(), campaignCompetition.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2://加载更多
                    // A stale page from before the latest refresh is skipped, leaving list and
                    // pageNumber unchanged.
                    if (msg.arg1 != loadGen) {
                        break;
                    }
                    campaignCompetition = (CampaignCompetition) msg.obj;
                    if (campaignCompetition.isSuccess()){
                        List<CampaignCompetition.Data.ListData> items = campaignCompetition.getData().getList();
                        // Appends into the list the adapter holds, so the new rows show after the
                        // notify.
                        list.addAll(items);
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(campaignCompetition.getData().hasMore());
                        pageNumber++;
                    }else {
                        listView.onFinishLoading(false);
                        Toast.makeText(getActivity(),campaignCompetition.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Message 3, a failed request or parse, only stops load-more; nothing is shown to
                // the user.
                default:
                    listView.onFinishLoading(false);
                    break;
            }
        }
    }

    /**
     * Binds each ListData to a campaign row. It keeps the list by reference, so additions made by
     * the handler appear after notifyDataSetChanged.
     */
    private class MyListAdapter extends BaseAdapter {
        private List<CampaignCompetition.Data.ListData> list;
        private LayoutInflater mInflater;
        private Context mContext;
        /**
         * Every missing, loading or failed image shows the same placeholder. Resetting the view
         * before loading keeps a recycled row from briefly showing the previous row's poster.
         */
        private final DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheInMemory(true).showImageOnLoading(R.drawable.personal_center_bg)
                .showImageOnFail(R.drawable.personal_center_bg).showImageForEmptyUri(R.drawable.personal_center_bg)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).build();

        public MyListAdapter(Context context, List<CampaignCompetition.Data.ListData> list) {
            this.mContext = context;
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the item; getView reads the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolders holders;
            // A new row is inflated only when there is no view to recycle. Its holder is stored in
            // the tag so later binds skip findViewById.
            if (convertView == null) {
                holders = new ViewHolders();
                convertView = mInflater.inflate(R.layout.listview_campaign, null);
                holders.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holders.title = (TextView) convertView.findViewById(R.id.title);
                holders.starttime = (TextView) convertView.findViewById(R.id.starttime);
                holders.poster = (ImageView) convertView.findViewById(R.id.poster);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolders) convertView.getTag();
            }
            final CampaignCompetition.Data.ListData item = list.get(position);
            holders.subtitle.setText(item.getIntroduction());
            holders.title.setText(item.getTitle());
            holders.starttime.setText(item.getStartTime());
            // Rows without a cover load a fixed drawable URI through the same options.
            if(item.getCover()!=null){
                String poster=item.getCover().getOrigin();
                ImageLoader.getInstance().displayImage(poster, holders.poster, options);
            }else {
                ImageLoader.getInstance().displayImage("drawable://2131165328", holders.poster, options);
            }
            // A listener is set on every bind, so a recycled row opens the item it now shows, not
            // the one it was created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkLogined refreshes userid from the host activity before it goes into the
                    // URL and the signature.
                    if(checkLogined()){
                        Intent intent=new Intent(mContext, CampaignWebViewActivity.class);
                        try {
                            // sign is the MD5 of the user id followed by a fixed salt
                            intent.putExtra("url","http://app.example/vote/#/?activeid="+item.getId()+"&userid="+userid+"&sign="+HttpUtil.getMD5(userid+"SIGN_SALT_PLACEHOLDER"));
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        mContext.startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        class ViewHolders {
            public ImageView poster;
            public TextView subtitle;
            public TextView title;
            public TextView starttime;
        }
    }
    /**
     * Reads the current user id from the host, which must be a CampaignActivity for the cast to
     * succeed, and stores it in userid, so later fetches send it too. An empty or null id opens
     * LoginActivity and returns false.
     */
    public boolean checkLogined() {
        userid=((CampaignActivity)getActivity()).getUserID();
        if ("".equals(userid)||userid==null) {
            Intent intent=new Intent(getActivity(),LoginActivity.class);
            startActivity(intent);
            return false;
        } else {
            return true;
        }
    }
}
