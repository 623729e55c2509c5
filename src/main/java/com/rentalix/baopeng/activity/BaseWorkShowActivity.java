/*
 * Base activity for a paged list of work-show items, loaded and changed on background threads.
 * refresh() runs `run` to fetch page 1, the load-more listener runs `pageRun` for the page in
 * pageNumber, and deleteTopic posts a topic delete. Each worker parses its reply and posts it to
 * MyHandler, which updates list, adapter and listView and then calls back into the subclass.
 * Subclasses add request fields through getRequireHashMap and react through onNetWorkFinish,
 * onRefreshNetWorkSuccess and onPagedNetWorkSuccess. initView registers the praise-count listener
 * that onDestroy removes.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.adapter.WorkShowAdapter;
import com.rentalix.baopeng.bean.PraiseResponse;
import com.rentalix.baopeng.bean.StringResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.bean.WorkShowResponse;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.manage.HomeManager;
import com.rentalix.baopeng.view.PagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public abstract class BaseWorkShowActivity extends BasePhotoActivity implements HomeManager.TopicPraiseCountChangeListener, View.OnClickListener {

    protected WorkShowAdapter adapter;
    protected BaoPengApplication app;
    protected List<WorkShowBean> list;
    public PagedListView listView;
    /**
     * Next page for pageRun to request. It is set to 2 after a refresh and raised by one only
     * after a page loads, so a failed load asks for the same page again.
     */
    private int pageNumber = 1;


    /**
     * These three static values are shared by every instance of every subclass and are sent as
     * isuser, ismyfollow and type on both list requests.
     */
    protected static String isuser = "";
    protected static String ismyfollow = "0";
    protected static String workshow_type = "1";


    private static BaseWorkShowActivity activity;
    /**
     * Created during construction, so messages are handled on the thread that built the activity.
     */
    private MyHandler handler = new MyHandler(this);


    /**
     * Holds the activity only weakly, so a pending reply does not keep a finished activity alive;
     * a reply that arrives after it is collected is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            final BaseWorkShowActivity activity = (BaseWorkShowActivity) reference.get();

            if (activity == null) {
                return;
            }
            progress.dismiss();

            // Called before the switch, so subclasses see every reply, failures included.
            activity.onNetWorkFinish(msg);
            switch (msg.what) {
                case 39:
                    StringResponse stringResponse = (StringResponse) msg.obj;
                    // The tag holds the topic id that DeleteTopicRun put there. Only the first
                    // item whose wid equals it is removed. A failed request, or a list that is
                    // still null, shows the reply's message instead.
                    if (stringResponse.isSuccess()&&activity.list!=null) {
                        WorkShowBean tb = null;
                        for (WorkShowBean t : activity.list) {
                            if (stringResponse.getTag().equals(t.getWid())) {
                                tb = t;
                                break;
                            }
                        }
                        if (tb != null) {
                            activity.list.remove(tb);
                            activity.adapter.notifyDataSetChanged();
                        }
                    } else {
                        activity.showErrorToast(stringResponse.getMessage());
                    }
                    break;
                case 1:
                    WorkShowResponse exhibitor = (WorkShowResponse) msg.obj;
                    if (exhibitor.isSuccess()) {
                        // A refresh replaces the whole list with page 1 and builds a new adapter
                        // around it, so earlier rows are discarded rather than merged.
                        activity.list = exhibitor.getData().getWorkshow().getItems();
                        activity.listView.onFinishLoading(exhibitor.getData().getWorkshow().hasMore());
                        activity.adapter = new WorkShowAdapter(activity, activity.list,"0");
                        activity.adapter.setOnTopicBeanDeleteListener(new WorkShowAdapter.TopicBeanDeleteListener() {
                            @Override
                            public void onTopicBeanDeleteClick(TopicBean topicBean) {
                                progress.show();
                                activity.deleteTopic(topicBean.getLid(), activity.getUserID());
                            }
                        });
                        activity.listView.setAdapter(activity.adapter);
                        // Page 1 was just loaded, so the next load-more asks for page 2.
                        activity.pageNumber = 2;
                        activity.onRefreshNetWorkSuccess(activity.list);
                    } else {
                        // A failed refresh clears the rows already shown rather than leaving stale
                        // data.
                        if (activity.list != null && activity.adapter != null) {
                            activity.list.clear();
                            activity.adapter.notifyDataSetChanged();
                        }
                        activity.listView.onFinishLoading(false);
                        activity.showErrorToast(exhibitor.getMessage());
                    }


                    break;
                case 2:
                    WorkShowResponse exhibitorResponse = (WorkShowResponse) msg.obj;
                    if (exhibitorResponse.isSuccess()) {
                        List<WorkShowBean> items = exhibitorResponse.getData().getWorkshow().getItems();
                        activity.list.addAll(items);
                        activity.adapter.notifyDataSetChanged();
                        // An adapter built by a refresh already has a delete listener; one is
                        // attached here only when it is missing.
                        if (activity.adapter.getOnTopicBeanDeleteListener() == null) {
                            activity.adapter.setOnTopicBeanDeleteListener(new WorkShowAdapter.TopicBeanDeleteListener() {
                                @Override
                                public void onTopicBeanDeleteClick(TopicBean topicBean) {
                                    progress.show();
                                    activity.deleteTopic(topicBean.getLid(), activity.getUserID());
                                }
                            });
                        }
                        activity.listView.onFinishLoading(exhibitorResponse.getData().getWorkshow().hasMore());
                        ++activity.pageNumber;
                        activity.onPagedNetWorkSuccess(activity.list);
                    } else {
                        activity.listView.onFinishLoading(false);
                        activity.showErrorToast(exhibitorResponse.getMessage());
                    }
                    break;
                // Also reached by what 5, which both list workers send when the request threw or
                // parsing returned null.
                default:
                    activity.showErrorToast();
                    activity.listView.onFinishLoading(false);
                    break;
            }
        }
    }

    protected void initListener() {
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                // Each load-more starts a new thread. pageRun reads pageNumber when it runs, not
                // when it is scheduled.
                new Thread(pageRun).start();
            }
        });
    }

    protected void initView() {
        initProgressDialog();
        app = getITopicApplication();
        app.getHomeManager().addOnTopicPraiseCountChangeListener(this);
    }

    /**
     * Hook for subclasses. Its entries are added last, so a key that matches a default such as
     * type replaces it.
     */
    protected HashMap<String, String> getRequireHashMap(){
        return new HashMap<String, String>();
    }

    protected String getApi() {
        return "workshow/getlist";
    }

    @Override
    protected void onDestroy() {
        app.getHomeManager().removeOnTopicPraiseCountChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onTopicPraiseCountChanged(PraiseResponse praiseResponse) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public abstract void onNetWorkFinish(Message msg);

    public abstract void onRefreshNetWorkSuccess(List<WorkShowBean> adapterList);

    public void onPagedNetWorkSuccess(List<WorkShowBean> adapterList) {
    }

    /**
     * Always asks for page 1 with 30 items, whatever pageNumber holds. It replies with what 1 on a
     * parsed response or what 5 otherwise.
     */
    protected Runnable run = new Runnable() {

        @Override
        public void run() {
            WorkShowResponse exhibitor = null;
            try {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("userid", getUserID());
                hm.put("page", "1");
                hm.put("pagesize", "30");
                hm.put("isuser", isuser);
                hm.put("ismyfollow", ismyfollow);
                hm.put("type", workshow_type);
                hm.putAll(getRequireHashMap());
                String postMsg = HttpUtil.postMsg(HttpUtil.getData(hm), "http://api.service.example/api/workshow/getlist");
                exhibitor = JsonParse.getWorkShowResponse(postMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (exhibitor != null) {
                handler.sendMessage(handler.obtainMessage(1, exhibitor));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };

    protected void refresh() {
        new Thread(run).start();
    }

    /**
     * Same request as `run`, except for the page number, and it replies with what 2 so the handler
     * appends rather than replaces.
     */
    protected Runnable pageRun = new Runnable() {

        @Override
        public void run() {
            WorkShowResponse exhibitorResponse = null;
            try {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("userid", getUserID());
                hm.put("page", pageNumber + "");
                hm.put("pagesize", "30");
                hm.put("isuser", isuser);
                hm.put("ismyfollow", ismyfollow);
                hm.put("type", workshow_type);
                hm.putAll(getRequireHashMap());
                String postMsg = HttpUtil.postMsg(HttpUtil.getData(hm), "http://api.service.example/api/workshow/getlist");
                exhibitorResponse = JsonParse.getWorkShowResponse(postMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (exhibitorResponse != null) {
                handler.sendMessage(handler.obtainMessage(2, exhibitorResponse));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };

    protected static TextView gz_btn, sq_btn;

    private class DeleteTopicRun implements Runnable {

        private String topicID;
        private String uid;


        public DeleteTopicRun(String topicID, String uid) {
            this.topicID = topicID;
            this.uid = uid;
        }

        @Override
        public void run() {
            StringResponse response = null;
            try {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("userid", uid);
                hm.put("topicid", topicID);
                String postMsg = HttpUtil.postMsg(HttpUtil.getData(hm), "http://api.service.example/api/topic/delete");
                response = JsonParse.getStringResponse(postMsg);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the request threw or parsing returned null, a response with a fixed message is
            // built here. This means the handler always receives an object for what 39.
            if (response == null) {
                response = new StringResponse();
                response.setMessage("\u7f51\u7edc\u8bbf\u95ee\u5931\u8d25");
            }
            // Carries the topic id back so the handler can find the item to remove.
            response.setTag(topicID);
            handler.sendMessage(handler.obtainMessage(TOPIC_DELECT, response));
        }
    }

    /**
     * Reached from the adapter's delete listener, which shows the progress dialog first; the
     * handler dismisses it when the reply arrives.
     */
    private void deleteTopic(String topicID, String userID) {
        new Thread(new DeleteTopicRun(topicID, userID)).start();
    }

    public String getTargetMemberId() {
        return "0";
    }

    /**
     * Message code for delete replies, handled by case 39 in MyHandler.
     */
    private static final int TOPIC_DELECT = 39;

}
