/*
 * Shows one work's detail screen. It reads a WorkShowBean from the launching intent, loads the
 * full work and the first page of comments on background tasks, and lets the user like, collect,
 * share or delete the work and delete their own comments. Each network request runs off the main
 * thread and posts its parsed response to one of two Handlers under a message code. Those handlers
 * update the shared fields workshow, list, commentAdapter, pageNumber, iscollect and cid, and then
 * the views. initViews reads workshow, so it runs only after a detail response has filled it, and
 * leaving the screen hands the current workshow back to the caller as the result.
 */
package com.rentalix.baopeng.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.adapter.CommentAdapter;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.CommentListResponse;
import com.rentalix.baopeng.bean.LikeResponse;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.bean.WorkShowDetailResponse;
import com.rentalix.baopeng.layout.PraiseTextView;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.common.TourLogActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.PlayTourWindow;
import com.rentalix.baopeng.util.ShareUtil;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.util.morewindow.MoreWindow;
import com.rentalix.baopeng.view.MyListView;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品详情页
 */
public class WorkShowDetailActivity extends BaseActivity implements PullToRefreshScrollView.OnScrollListener, View.OnClickListener {
    private TextView forwardcount;
    /**
     * Holds the iscollect value to send on the next collect request, which is always the opposite
     * of the shown state. A work the server reports as not collected ("0") stores "1" here.
     */
    private String iscollect;
    private TextView commentcount;
    private TextView likecount;
    private MyListView lv_user_comment_replys;
    /**
     * The comments currently shown, and the same object the adapter is built on. A first-page load
     * replaces it, paging appends to it and deletion removes from it, so notifyDataSetChanged
     * reflects each change.
     */
    public List<CommentListResponse.Data.Items> list;
    public CommentAdapter commentAdapter;
    private PraiseTextView zan_count_btn;
    private LinearLayout hoveringLayout;
    /**
     * Id of the work taken from the intent bean. Every request on this screen sends it.
     */
    private String wid;
    /**
     * Next comment page to request. A first-page load sets it to 2, and each successful page load
     * adds 1.
     */
    private int pageNumber = 1;
    private String pagesize = "10";
    private ImageView iv_collection;
    private TextView tv_collection;
    /**
     * Id of the comment picked for deletion. It is set before the request starts so MyHandlers can
     * find and drop that entry when the result arrives.
     */
    private String cid;
    private PullToRefreshScrollView hoveringScrollview;
    /**
     * Full work record from the detail request. It stays null until a DetailTask succeeds.
     */
    private WorkShowBean workshow;
    /**
     * Receives codes 1 to 5: first comment page, next page, like result, delete result, and detail
     * result or failure.
     */
    private MyHandler handler = new MyHandler(this);
    private LinearLayout search01;
    private LinearLayout search02;
    /**
     * Scroll offset at which the hovering bar pins. It is the bottom of rlayout, read once the
     * window has focus.
     */
    private int searchLayoutTop;
    private MoreWindow mMoreWindow;
    private RelativeLayout rlayout;
    /**
     * Receives comment-deletion results (code 1) and collect results (code 3). Any other code
     * falls through to a generic error toast.
     */
    private MyHandlers handlers = new MyHandlers(this);
    private TextView tv_play;
    private Button btn_dsjl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the play counter and base views, then starts loading if the intent carries a work.
        // Only the play count and wid come from the intent bean; everything else waits for
        // DetailTask.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workshow_detail);
        tv_play = (TextView) findViewById(R.id.tv_play);
        btn_dsjl = (Button) findViewById(R.id.btn_dsjl);
        init();
        final WorkShowBean show = (WorkShowBean) getIntent().getSerializableExtra("workshow");
        if (show != null && show.getExceptNum() != null) {
            tv_play.setText(show.getExceptNum());
        } else {
            tv_play.setText("0");
        }
        tv_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the play window with type "1", the intent bean's work id, the current
                // user's id and that user's BpBean.
                new PlayTourWindow(WorkShowDetailActivity.this, "1", show.getWid(), getUserID(), getUser_2().getBpBean()).show();
            }
        });
        // Without an intent bean there is no work id to load, so the screen closes at once.
        if (show == null || show.equals("")) {
            finish();
        } else {
            wid = show.getWid();
            // The detail request and the first comment page run in parallel, and their results
            // reach handler as codes 5 and 1 in either order.
            new DetailTask().execute();
            new GetDataTask().execute();
        }

        findViewById(R.id.back).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
    }

    private void init() {
        // Binds the views that exist before any data arrives and wires pull-to-refresh and the
        // comment long-press. The header views that depend on workshow are bound later, in
        // initViews.
        likecount = (TextView) findViewById(R.id.likecount);
        commentcount = (TextView) findViewById(R.id.commentcount);
        forwardcount = (TextView) findViewById(R.id.forwardcount);
        lv_user_comment_replys = (MyListView) findViewById(R.id.lv_user_comment_replys);
        LinearLayout like_layout = (LinearLayout) findViewById(R.id.like_layout);
        hoveringLayout = (LinearLayout) findViewById(R.id.hoveringLayout);
        hoveringScrollview = (PullToRefreshScrollView) findViewById(R.id.hoveringScrollview);
        search01 = (LinearLayout) findViewById(R.id.search01);
        search02 = (LinearLayout) findViewById(R.id.search02);
        rlayout = (RelativeLayout) findViewById(R.id.rlayout);
        hoveringScrollview.setOnScrollListener(this);
        // Pulling down reloads page 1, which replaces the whole list. Pulling up fetches the page
        // held in pageNumber and appends it.
        hoveringScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                refresh();
            }
        });
        like_layout.setOnClickListener(this);
        lv_user_comment_replys.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, which works because the adapter is built on this
                // same list object.
                final CommentListResponse.Data.Items bean = list.get(position);
                // Only the comment's own author gets the delete dialog. The long press returns
                // true, so it is consumed either way.
                if (bean.getUser().getUserid().equals(getUserID())) {
                    new SureOrCancelDialog2(WorkShowDetailActivity.this, "是否删除此评论？",
                            new SureOrCancelDialog2.SureButtonClick() {
                                @Override
                                public void onSureButtonClick() {
                                    // cid is stored before the thread starts, because MyHandlers
                                    // matches the returned result against this field.
                                    cid = bean.getCid();
                                    new Thread(new DelworkcommentRun(bean.getUser().getUserid(), bean.getCid(), "workshow/delworkcomment")).start();
                                }
                            }).show();
                }
                return true;
            }
        });
    }

    private void initViews() {
        // Fills the header from workshow and wires its buttons. It runs again after every
        // successful detail load, so views are refreshed and the same listeners are simply set
        // again.
        RelativeLayout work_layout = (RelativeLayout) findViewById(R.id.work_layout);
        ImageView avator = (ImageView) findViewById(R.id.avator);
        ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
        TextView header_name = (TextView) findViewById(R.id.header_name);
        TextView content = (TextView) findViewById(R.id.content);
        TextView text = (TextView) findViewById(R.id.text);
        TextView delete_btn = (TextView) findViewById(R.id.delete_btn);
        TextView createtime = (TextView) findViewById(R.id.createtime);
        LinearLayout collection_btn = (LinearLayout) findViewById(R.id.collection_btn);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        // Maps the server state to an icon and to the inverted request value. Server "0" (not
        // collected) gives the gray icon and iscollect "1"; any other value gives the selected
        // icon and iscollect "0".
        if (workshow.getIscollect().equals("0")) {
            iscollect = "1";
            iv_collection.setImageResource(R.mipmap.icon_workshow_collection);
            tv_collection.setTextColor(getResources().getColor(R.color.gray));
        } else {
            iscollect = "0";
            iv_collection.setImageResource(R.mipmap.icon_workshow_select_collection);
            tv_collection.setTextColor(getResources().getColor(R.color.blue_dark_press_color2));
        }
        collection_btn.setOnClickListener(this);
        // The delete button appears only when the work's author id equals the current user's id.
        delete_btn.setVisibility(workshow.getUser().getUserid().equals(getUserID()) ? View.VISIBLE : View.GONE);
        forwardcount.setText(workshow.getForwardcount());
        commentcount.setText(workshow.getComentcount());
        likecount.setText(workshow.getLikecount());
        content.setText(workshow.getContent());
        header_name.setText(workshow.getUser().getName());
        text.setText(workshow.getSong());
        String avatar = workshow.getUser().getAvatar().getSmall();
        ImageLoader.getInstance().displayImage(avatar, avator, getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
        // The poster image is optional; without one, imageView2 keeps whatever it already shows.
        if (workshow.getPoster() != null) {
            ImageLoader.getInstance().displayImage(workshow.getPoster().getSmall(), imageView2, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
        }
        createtime.setText(workshow.getTimeString());
        LinearLayout pl_btn = (LinearLayout) findViewById(R.id.pl_btn);
        LinearLayout praise_ll = (LinearLayout) findViewById(R.id.praise_ll);
        LinearLayout zf_btn = (LinearLayout) findViewById(R.id.zf_btn);
        zan_count_btn = (PraiseTextView) findViewById(R.id.zan_count_btn);
        //设置点赞与不点赞不同的效果
        zan_count_btn.setPraiseStates(this, workshow.getIslike(), workshow.getZanColor());
        pl_btn.setOnClickListener(this);
        praise_ll.setOnClickListener(this);
        zf_btn.setOnClickListener(this);
        avator.setOnClickListener(this);
        work_layout.setOnClickListener(this);
        delete_btn.setOnClickListener(this);
		// Wired here rather than in onCreate, so the tour-log button does nothing until a detail
		// load succeeds.
		btn_dsjl.setOnClickListener(this);
    }

    private void refresh() {
        // Loads the page in pageNumber, which handler code 2 appends to the list.
        new PageGetDataTask().execute();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // 一定要在onWindowFocusChanged中获取高度，如果在onCreat()中，那么只能获取为0
            searchLayoutTop = rlayout.getBottom();
        }
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onScroll(int scrollY) {
        // 滚动的距离大于头视图高度时，悬浮栏显示
        if (scrollY >= searchLayoutTop) {
            // The parent check makes each move happen once per crossing. The view is removed from
            // the other container first because adding a view that still has a parent throws
            // IllegalStateException.
            if (hoveringLayout.getParent() != search01) {
                search02.removeView(hoveringLayout);
                // The background color is set only on pinning and is never reset when the bar
                // returns.
                hoveringLayout.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                search01.addView(hoveringLayout);
            }
        } else {
            if (hoveringLayout.getParent() != search02) {
                search01.removeView(hoveringLayout);
                search02.addView(hoveringLayout);
            }
        }
    }

    public void clickListenerMe(View view) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press returns result code 2 with the current workshow, the same result as
        // the back button. Repeats from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(this, WorkShowActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("workshow", workshow);
            intent.putExtras(bundle);
            setResult(2, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click on this screen, including the share popup's buttons, which
        // showMoreWindow routes here.
        switch (v.getId()) {
            case R.id.back:
                Intent intent = new Intent(this, WorkShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("workshow", workshow);
                intent.putExtras(bundle);
                setResult(2, intent);
                finish();
                break;
            case R.id.like_layout:
                // Each checkLogined-guarded action simply does nothing when the check fails.
                if (checkLogined()) {
                    Intent intent_likelist = new Intent(this, LikelistActivity.class);
                    intent_likelist.putExtra("type", "0");
                    intent_likelist.putExtra("id", wid);
                    startActivity(intent_likelist);
                }
                break;
            case R.id.avator:
                Intent intent_avator = new Intent(this, PersonalDataActivity.class);
                intent_avator.putExtra("uid", workshow.getUser().getUserid());
                startActivity(intent_avator);
                break;
            case R.id.collection_btn:
                if (checkLogined()) {
                    // Collect runs on its own thread and reports to handlers with code 3.
                    new CollectRun().start();
                }
                break;
            case R.id.zf_btn:// 转发按钮布局
                showMoreWindow(hoveringLayout);
                break;
            case R.id.work_layout:
                // workshow is stored with the user bean manager before PlayMusicActivity starts,
                // because the intent itself carries only msg "0".
                getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(workshow);
                Intent playIntent = new Intent(this, PlayMusicActivity.class);
                playIntent.putExtra("msg", "0");
                startActivity(playIntent);
                break;
            case R.id.more_window_local:// 弹出分享后本地转发
                if (checkLogined()) {
                    Intent intent_share = new Intent(this, WorkShowForwardActivity.class);
                    Bundle bundle_share = new Bundle();
                    bundle_share.putSerializable("workshow", workshow);
                    intent_share.putExtras(bundle_share);
                    intent_share.putExtra("type", "2");
                    startActivity(intent_share);
                }
                break;
            case R.id.more_window_delete:
                // Every share case passes singer, share url, song, poster, the "workshow" kind and
                // the work id, but the argument order differs between ShareUtil methods.
                ShareUtil.wxCircleShare(this, workshow.getSinger(),
                        workshow.getShareurl(), workshow.getSong(),
                        workshow.getPoster(),
                        "workshow", workshow.getWid());
                break;
            case R.id.more_window_online:
                ShareUtil.wxShare(this, workshow.getSinger(),workshow.getShareurl(),
                        workshow.getSong(),workshow.getPoster(),
                        "workshow", workshow.getWid());
                break;
            case R.id.qqkj_btn:
                ShareUtil.qqQzoneShare(this, workshow.getSinger(), workshow.getSong(),
                        workshow.getPoster(),
                        workshow.getShareurl(),"workshow", workshow.getWid());
                break;
            case R.id.wb_btn:
                ShareUtil.sharePicture(this, workshow.getSinger(),
                        workshow.getSong(),workshow.getPoster(),
                        workshow.getShareurl(),
                        "workshow", workshow.getWid());
                break;
            case R.id.pl_btn:
                if (checkLogined()) {
                    Intent intent_reply = new Intent(this, ReplyActivity.class);
                    intent_reply.putExtra("type", "0");
                    intent_reply.putExtra("wid", wid);
                    intent_reply.putExtra("sta", "2");
                    // Started for a result so that onActivityResult reloads the detail and
                    // comments after the reply screen closes.
                    startActivityForResult(intent_reply, 0);
                }
                break;
            case R.id.praise_ll:
                if (checkLogined()) {
                    // The praise view toggles at once. Handler code 3 then either confirms it from
                    // the server data or restores it from workshow.
                    zan_count_btn.clickPraise(this);
                    // The requested state is the opposite of workshow's current one: islike "0"
                    // sends "1", and any other value sends "0".
                    String islike = workshow.getIslike().equals("0") ? "1" : "0";
                    new Thread(new PraiseTopicRun(islike)).start();
                }
                break;
            case R.id.delete_btn:
                if (checkLogined()) {
                    new SureOrCancelDialog2(WorkShowDetailActivity.this,
                            "是否删除该秀秀？",
                            new SureOrCancelDialog2.SureButtonClick() {
                                @Override
                                public void onSureButtonClick() {
                                    // A successful delete comes back as handler code 4, which
                                    // finishes with result code 1.
                                    new Thread(new DeleteRun()).start();
                                }
                            }).show();
                }
                break;

            case R.id.btn_dsjl:
                Intent intent_dsjl = new Intent(this, TourLogActivity.class);
                intent_dsjl.putExtra("type", "1");
                intent_dsjl.putExtra("typeid", wid);
                startActivity(intent_dsjl);
                break;
        }
    }

    /**
     * 弹出分享窗口
     * @param v
     */
    private void showMoreWindow(View v) {
        // The MoreWindow is created and initialized once and then reused. The popup layout is
        // inflated anew on each call, so its click listeners are set every time.
        if (mMoreWindow == null) {
            mMoreWindow = new MoreWindow(this);
            mMoreWindow.init();
        }
        RelativeLayout pupView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.forward_pup_, null);
        ImageView close_pup = (ImageView) pupView
                .findViewById(R.id.center_music_window_close);
        TextView more_window_local = (TextView) pupView
                .findViewById(R.id.more_window_local);// 本地转发
        TextView more_window_delete = (TextView) pupView
                .findViewById(R.id.more_window_delete);// 朋友圈分享
        TextView more_window_online = (TextView) pupView
                .findViewById(R.id.more_window_online);// 微信分享
        TextView qqkj_btn = (TextView) pupView
                .findViewById(R.id.qqkj_btn);
        TextView wb_btn = (TextView) pupView.findViewById(R.id.wb_btn);

        mMoreWindow.showMoreWindow(v, 100, pupView, close_pup);
        more_window_local.setOnClickListener(this);
        more_window_delete.setOnClickListener(this);
        more_window_online.setOnClickListener(this);
        qqkj_btn.setOnClickListener(this);
        wb_btn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads both the comments and the detail after any returning activity, whatever its
        // request or result code.
        super.onActivityResult(requestCode, resultCode, data);
        new GetDataTask().execute();
        new DetailTask().execute();
    }

    /**
     * 获取作品评论数据，
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            // Always requests page 1. The result goes to handler rather than through
            // onPostExecute, and a failed request or parse sends an empty code 5, which ends in an
            // error toast.
            CommentListResponse response = null;
            try {
                Map<String, String> data = new HashMap<String, String>();
                data.put("userid", getUserID());
                data.put("pagesize", pagesize);
                data.put("page", "1");
                data.put("wid", wid);
                String json = HttpUtil.postMsg(HttpUtil.getData(data),
                        "http://api.example/api/workshow/commentlist");
                response = JsonParse.getCommentListResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(1, response));
            } else {
                handler.sendEmptyMessage(5);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }

    private class PageGetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            // Sends the current pageNumber. It is read here on the background thread but only
            // changed by handler code 2, so two overlapping pull-ups can ask for the same page.
            CommentListResponse response = null;
            try {
                Map<String, String> data = new HashMap<String, String>();
                data.put("userid", getUserID());
                data.put("pagesize", pagesize);
                data.put("page", "" + pageNumber);
                data.put("wid", wid);
                String json = HttpUtil.postMsg(HttpUtil.getData(data),
                        "http://api.example/api/workshow/commentlist");
                response = JsonParse.getCommentListResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(2, response));
            } else {
                handler.sendEmptyMessage(5);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }


    private class DetailTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Fetches the full work record. Success and failure share code 5, and the handler
            // tells them apart by whether msg.obj is a WorkShowDetailResponse.
            WorkShowDetailResponse response = null;
            try {
                Map<String, String> data = new HashMap<>();
                data.put("userid", getUserID());
                data.put("wid", wid);
                String json = HttpUtil.postMsg(HttpUtil.getData(data),
                        "http://api.example/api/workshow/getworkshow");
                response = JsonParse.getWorkShowDetailResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(5, response));
            } else {
                handler.sendEmptyMessage(5);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep a closed
     * activity alive; messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            WorkShowDetailActivity activity = (WorkShowDetailActivity) reference
                    .get();
            if (activity == null) {
                return;
            }
            // Every message ends any pull-to-refresh in progress, including like and delete
            // results.
            activity.hoveringScrollview.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    CommentListResponse response = (CommentListResponse) msg.obj;
                    if (response.isSuccess()) {
                        activity.list = response.getData().getItems();
                        activity.commentAdapter = new CommentAdapter(activity, activity.list, activity.wid, "2");
                        activity.lv_user_comment_replys.setAdapter(activity.commentAdapter);
                        WorkShowDetailActivity.setListViewHeightBasedOnChildren(activity.lv_user_comment_replys);
                        // Page 1 is now shown, so the next pull-up asks for page 2.
                        activity.pageNumber = 2;
                    } else {
                        activity.showErrorToast(response.getMessage());
                    }
                    break;
                case 2:
                    CommentListResponse response2 = (CommentListResponse) msg.obj;
                    if (response2.isSuccess()) {
                        List<CommentListResponse.Data.Items> list2 = response2.getData().getItems();
                        // If a paged result lands before any first page has been shown, it becomes
                        // the list and gets a new adapter.
                        if (activity.list == null || activity.commentAdapter == null) {
                            activity.list = list2;
                            activity.commentAdapter = new CommentAdapter(activity, activity.list, activity.wid, "2");
                            activity.lv_user_comment_replys.setAdapter(activity.commentAdapter);
                        } else {
                            activity.list.addAll(list2);
                            activity.commentAdapter.notifyDataSetChanged();
                        }
                        activity.pageNumber++;
                    } else {
                        activity.showErrorToast(response2.getMessage());
                    }
                    break;
                case 3:
                    LikeResponse response3 = (LikeResponse) msg.obj;
                    // workshow still holds the state from before the click, so resetting the view
                    // from it undoes the optimistic toggle.
                    if (!response3.isSuccess()) {
                        activity.zan_count_btn.setPraiseStates(activity, activity.workshow.getIslike(), activity.workshow.getZanColor());
                        activity.showErrorToast(response3.getMessage());
                        break;
                    }
                    // workshow changes only on success, which keeps it the source of truth for the
                    // next toggle and for failure rollback.
                    activity.workshow.setIslike(response3.getData().getIslike());
                    activity.workshow.setLikecount(response3.getData().getLikecount());
                    activity.zan_count_btn.setPraiseStates(activity, response3.getData().getIslike(), getZanColor(response3.getData().getIslike()));
                    activity.likecount.setText(response3.getData().getLikecount());
                    break;
                case 4:
                    BaseResponse response4 = (BaseResponse) msg.obj;
                    if (response4.isSuccess()) {
                        Intent intent = new Intent(activity, WorkShowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("workshow", activity.workshow);
                        intent.putExtras(bundle);
                        // Result code 1 tells the caller the work was deleted; the back paths use
                        // 2.
                        activity.setResult(1, intent);
                        activity.finish();
                    } else {
                        activity.showErrorToast(response4.getMessage());
                    }
                    break;
                case 5:
                    // failed requests send 5 without a response object
                    if (!(msg.obj instanceof WorkShowDetailResponse)) {
                        activity.showErrorToast();
                        break;
                    }
                    WorkShowDetailResponse response5 = (WorkShowDetailResponse) msg.obj;
                    // Server code 2 closes the screen and shows the server's message, and no views
                    // are updated.
                    if(response5.getCode() == 2){
                        activity.finish();
                        activity.showErrorToast(response5.getMessage());
                    }else if (response5.isSuccess()) {
                        // Replacing workshow and then calling initViews redraws the header,
                        // collect state and praise state from the fresh record.
                        activity.workshow = response5.getData();
                        activity.commentcount.setText(activity.workshow.getComentcount());
                        activity.forwardcount.setText(activity.workshow.getForwardcount());
                        activity.initViews();
                    }
                    break;
                default:
                    activity.showErrorToast();
                    break;
            }
        }
    }

    /**
     * Returns one ARGB color when liked and another for "0". Any value other than "0" counts as
     * liked, and a null argument throws NullPointerException.
     */
    public static int getZanColor(String isLike) {
        int color;
        if (!isLike.equals("0")) {
            color = 0xfff46533;
        } else {
            color = 0xff999999;
        }
        return color;
    }

    public class CollectRun extends Thread {
        @Override
        public void run() {
            // Sends the pending iscollect for this work with type "1". An exception or unparsable
            // reply sends code 5 to handlers, which shows a generic error.
            BaseResponse response = null;
            try {
                Map<String, String> data = new HashMap<>();
                data.put("userid", getUserID());
                data.put("typeid", workshow.getWid());
                data.put("type", "1");
                data.put("iscollect", iscollect);
                String json = HttpUtil.postMsg(HttpUtil.getData(data),
                        "http://api.example/api2/workshow/collect");
                response = JsonParse.getBaseResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handlers.sendMessage(handlers.obtainMessage(3, response));
            } else {
                handlers.sendEmptyMessage(5);
            }
        }
    }

    private class DeleteRun implements Runnable {

        @Override
        public void run() {
            // Deletes the work by wid for the current user. Success or server failure goes to
            // handler as code 4, and a local failure as an empty code 5.
            BaseResponse response = null;
            try {
                Map<String, String> data = new HashMap<>();
                data.put("userid", getUserID());
                data.put("wid", wid);
                String json = HttpUtil.postMsg(HttpUtil.getData(data),
                        "http://api.example/api/workshow/delete");
                response = JsonParse.getBaseResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(4, response));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    }

    private class PraiseTopicRun implements Runnable {
        /**
         * The target like state chosen in onClick, sent as is.
         */
        private String islike;

        public PraiseTopicRun(String islike) {
            this.islike = islike;
        }

        @Override
        public void run() {
            LikeResponse response = null;
            try {
                Map<String, String> data = new HashMap<>();
                data.put("userid", getUserID());
                data.put("wid", wid);
                data.put("islike", islike + "");
                String json = HttpUtil.postMsg(HttpUtil.getData(data),
                        "http://api.example/api/workshow/like");
                response = JsonParse.getLikeResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handler.sendMessage(handler.obtainMessage(3, response));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    }

    private class MyHandlers extends Handler {
        private WeakReference<Context> reference;

        public MyHandlers(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            WorkShowDetailActivity activity = (WorkShowDetailActivity) reference
                    .get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response.isSuccess()) {
                        // Removes the entry whose cid matches the one saved at the long press,
                        // then redraws the list.
                        for (int i = 0; i < list.size(); i++) {
                            CommentListResponse.Data.Items comment = list.get(i);
                            if (comment.getCid().equals(cid)) {
                                list.remove(comment);
                            }
                        }
                        activity.commentAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    BaseResponse response4 = (BaseResponse) msg.obj;
                    if (response4.isSuccess()) {
                        // On success it flips iscollect and the icon together, so the next tap
                        // sends the opposite value. For example, "1" sent and accepted becomes "0"
                        // with the selected icon; on failure both stay as they were.
                        if (iscollect.equals("0")) {
                            iscollect = "1";
                            iv_collection.setImageResource(R.mipmap.icon_workshow_collection);
                            tv_collection.setTextColor(getResources().getColor(R.color.gray));
                        } else {
                            iscollect = "0";
                            iv_collection.setImageResource(R.mipmap.icon_workshow_select_collection);
                            tv_collection.setTextColor(getResources().getColor(R.color.blue_dark_press_color2));
                        }
                    } else {
                        activity.showErrorToast(response4.getMessage());
                    }
                    break;
                default:
                    activity.showErrorToast();
                    break;
            }
        }
    }

    private class DelworkcommentRun implements Runnable {
        private String userid;
        private String cid;
        private String url;

        public DelworkcommentRun(String userid, String cid, String url) {
            // Takes the path to append to the api base (workshow/delworkcomment here) and the
            // comment author's id, and posts the result to handlers as code 1.
            super();
            this.userid = userid;
            this.cid = cid;
            this.url = url;
        }

        @Override
        public void run() {
            BaseResponse response = null;
            try {
                Map<String, String> data = new HashMap<>();
                data.put("userid", userid);
                data.put("cid", cid);
                String json = HttpUtil.postMsg(HttpUtil.getData(data), "http://api.example/api/" + url);
                response = JsonParse.getBaseResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handlers.sendMessage(handlers.obtainMessage(1, response));
            } else {
                handlers.sendEmptyMessage(5);
            }
        }
    }

    public static void setListViewHeightBasedOnChildren(MyListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Sets the list's height to the sum of its rows plus dividers so it shows every row at
        // once. Without an adapter it leaves the height alone.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh without a recycled view; measure(0, 0) passes UNSPECIFIED
            // specs, so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364, since only
        // the gaps between rows carry a divider.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
