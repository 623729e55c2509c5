/*
 * Loads a paged list of work-show items into a PagedListView from the endpoint named by targetApi,
 * and lets the user delete entries. refresh() and the list's load-more callback start run and
 * pageRun on worker threads, which post form fields, parse a WorkShowResponse and send it to
 * MyHandler. The handler runs on the activity's thread, where it builds or extends the list and
 * adapter and advances pageNumber. Deletion goes the same way through DeleteTopicRun and the
 * TOPIC_DELECT code. The static fields type, search, uid, isuser and ismyfollow shape every
 * request and are shared by all instances.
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
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.manage.HomeManager;
import com.rentalix.baopeng.view.PagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @description 我的作品展示页面
 * 
 */
public abstract class BaseMyWorkShowActivity extends BaseActivity implements HomeManager.TopicPraiseCountChangeListener, View.OnClickListener
{
    private static BaseMyWorkShowActivity activity;
    
    /**
     * Message code for a deletion result. The other codes are 0x01 for a first-page reply, 0x02
     * for a further page and 0x05 for a request that produced no response.
     */
    private static final int TOPIC_DELECT = 0x27;
    
    /**
     * Next page pageRun asks for. A successful refresh resets it to 2 and each successful further
     * page adds one, so a refresh followed by two load-mores asks for pages 1, 2 and 3.
     */
    private int pageNumber = 1;
    
    /**
     * Path appended to the API base URL through getApi. Because it is static, it must be set
     * before refresh and applies to every instance until it is changed.
     */
    public static String targetApi;
    
    public static String uid = "";
    
    protected static String isuser = "";
    
    /**
     * Sent with both list requests whenever it is non-null, so an empty string is still sent as a
     * field.
     */
    public static String search = "";
    
    public PagedListView listView;
    
    protected static String ismyfollow = "0";
    
    protected WorkShowAdapter adapter;
    
    protected List<WorkShowBean> list;
    
    protected BaoPengApplication app;
    
    /**
     * Created during construction, so it handles messages on the main looper and keeps the
     * activity only through a weak reference.
     */
    private MyHandler handler = new MyHandler(this);
    
    /**
     * The value "2" leaves the user-related fields out of both list requests. The value is also
     * handed to each new WorkShowAdapter.
     */
    public static String type = "0";
    
    protected static TextView sq_btn, gz_btn;
    
    /**
     * Each load-more event runs pageRun on a new thread, and appending relies on a prior
     * successful refresh having created list and adapter.
     */
    protected void initListener()
    {
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener()
        {
            
            @Override
            public void onLoadMoreItems()
            {
                new Thread(pageRun).start();
            }
        });
        
    }
    
    /**
     * Registers for praise-count changes and sets app, which onDestroy needs in order to
     * unregister, so this must run first.
     */
    protected void initView()
    {
        
        initProgressDialog();
        app = getITopicApplication();
        getITopicApplication().getHomeManager().addOnTopicPraiseCountChangeListener(this);
    }
    
    protected String getApi()
    {
        return targetApi;
    }
    
    /**
     * Entries returned here are merged after the base fields and override them, for example a
     * different "pagesize" or "search".
     */
    protected HashMap<String, String> getRequireHashMap()
    {
        return new HashMap<String, String>();
    }
    
    // 网络访问结束后调用的方法
    public abstract void onRefreshNetWorkSuccess(List<WorkShowBean> list);
    
    public void onPagedNetWorkSuccess(List<WorkShowBean> list)
    {
        
    }
    
    /**
     * Undoes the registration made in initView so no callbacks reach a destroyed activity.
     */
    protected void onDestroy()
    {
        app.getHomeManager().removeOnTopicPraiseCountChangeListener(this);
        super.onDestroy();
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
        super.onActivityResult(requestCode, resultCode, data);
        
    }
    
    /**
     * Always requests page 1, and a successful reply replaces the current list and adapter.
     */
    protected void refresh()
    {
        new Thread(run).start();
        
    }
    
    // 第一次读取进行的加载
    protected Runnable run = new Runnable()
    {
        
        @Override
        public void run()
        {
            
            WorkShowResponse response = null;
            
            try
            {
                
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("page", "1");
                map.put("pagesize", "15");
                
                // For type "2" the fields userid, isuser, uid and ismyfollow are omitted, leaving
                // paging, search and subclass entries. Any other type sends all four.
                if (!BaseMyWorkShowActivity.type.equals("2"))
                {
                    map.put("userid", getUserID());
                    map.put("isuser", isuser);
                    map.put("uid", uid);
                    map.put("ismyfollow", ismyfollow);
                }
                if (search != null)
                {
                    map.put("search", search);
                }
                
                map.putAll(getRequireHashMap());
                
                // The endpoint comes from getApi, so a subclass can override it instead of setting
                // targetApi.
                String result = HttpUtil.postMsg(HttpUtil.getData(map), "http://app.example/api/" + getApi());
                
                response = JsonParse.getWorkShowResponse(result);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            // A null response, from an exception or an unparsable reply, becomes code 0x05, which
            // the handler shows as a generic error and uses to stop the loading footer.
            if (response != null)
            {
                handler.sendMessage(handler.obtainMessage(0x01, response));
            }
            else
            {
                handler.sendEmptyMessage(0x05);
            }
            
        }
    };
    
    // 页面读取进行的加载
    protected Runnable pageRun = new Runnable()
    {
        
        @Override
        public void run()
        {
            
            WorkShowResponse response = null;
            
            try
            {
                HashMap<String, String> map = new HashMap<String, String>();
                // Uses the current pageNumber, which only advances after a successful reply, so a
                // failed page is retried on the next load-more.
                map.put("page", "" + pageNumber);
                map.put("pagesize", "15");
                if (!BaseMyWorkShowActivity.type.equals("2"))
                {
                    map.put("userid", getUserID());
                    map.put("isuser", isuser);
                    map.put("uid", uid);
                    map.put("ismyfollow", ismyfollow);
                }
                if (search != null)
                {
                    map.put("search", search);
                }
                
                map.putAll(getRequireHashMap());
                
                String result = HttpUtil.postMsg(HttpUtil.getData(map), "http://app.example/api/" + getApi());
                
                response = JsonParse.getWorkShowResponse(result);
                
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            if (response != null)
            {
                handler.sendMessage(handler.obtainMessage(0x02, response));
            }
            else
            {
                handler.sendEmptyMessage(0x05);
            }
            
        }
    };
    
    // 接口返回后的处理
    public abstract void onNetWorkFinish(Message msg);
    
    private static class MyHandler extends Handler
    {
        private WeakReference<Context> reference;
        
        public MyHandler(Context context)
        {
            reference = new WeakReference<Context>(context);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            // If the activity has been collected, the late reply is ignored.
            final BaseMyWorkShowActivity activity = (BaseMyWorkShowActivity)reference.get();
            if (activity == null)
            {
                return;
            }
            
            // Every message dismisses the shared progress dialog and goes to onNetWorkFinish
            // before the built-in handling.
            progress.dismiss();
            
            activity.onNetWorkFinish(msg);
            
            switch (msg.what)
            {
                case 0x01:
                    
                    WorkShowResponse response = (WorkShowResponse)msg.obj;
                    if (response.isSuccess())
                    {
                        
                        // The first page replaces the list wholesale, so any earlier pages are
                        // dropped. hasMore decides whether the list view keeps offering load-more.
                        activity.list = response.getData().getWorkshow().getItems();
                        
                        activity.listView.onFinishLoading(response.getData().getWorkshow().hasMore());
                        
                        // The adapter is built with the type value current at the time of the
                        // reply.
                        activity.adapter = new WorkShowAdapter(activity, activity.list, type);
                        
                        activity.adapter.setOnTopicBeanDeleteListener(new WorkShowAdapter.TopicBeanDeleteListener()
                        {
                            
                            @Override
                            public void onTopicBeanDeleteClick(TopicBean topicBean)
                            {
                                progress.show();
                                activity.deleteTopic(topicBean.getLid(), activity.getUserID());
                            }
                        });
                        
                        activity.listView.setAdapter(activity.adapter);
                        
                        activity.pageNumber = 2;
                        
                        activity.onRefreshNetWorkSuccess(activity.list);
                    }
                    else
                    {
                        // A server-side failure empties any previous list so stale rows disappear.
                        // On the first load, list and adapter are still null and only the toast is
                        // shown.
                        if (activity.list != null && activity.adapter != null)
                        {
                            activity.list.clear();
                            activity.adapter.notifyDataSetChanged();
                        }
                        activity.listView.onFinishLoading(false);
                        activity.showErrorToast(response.getMessage());
                    }
                    break;
                case 0x02:
                    
                    response = (WorkShowResponse)msg.obj;
                    if (response.isSuccess())
                    {
                        List<WorkShowBean> newlist = response.getData().getWorkshow().getItems();
                        
                        // Appends to the list object the adapter already holds, so notifying the
                        // adapter is enough to show the new rows.
                        activity.list.addAll(newlist);
                        
                        activity.adapter.notifyDataSetChanged();
                        
                        // The refresh branch already sets a delete listener, and this only
                        // installs one when none is present.
                        if (activity.adapter.getOnTopicBeanDeleteListener() == null)
                        {
                            activity.adapter.setOnTopicBeanDeleteListener(new WorkShowAdapter.TopicBeanDeleteListener()
                            {
                                
                                @Override
                                public void onTopicBeanDeleteClick(TopicBean topicBean)
                                {
                                    progress.show();
                                    activity.deleteTopic(topicBean.getLid(), activity.getUserID());
                                }
                            });
                        }
                        activity.listView.onFinishLoading(response.getData().getWorkshow().hasMore());
                        activity.pageNumber++;
                        
                        activity.onPagedNetWorkSuccess(activity.list);
                        
                    }
                    else
                    {
                        activity.listView.onFinishLoading(false);
                        activity.showErrorToast(response.getMessage());
                    }
                    
                    break;
                
                case TOPIC_DELECT:
                    StringResponse response1 = (StringResponse)msg.obj;
                    if (response1.isSuccess() && activity.list != null)
                    {
                        // Items are matched by getWid against the id the delete listener took from
                        // the clicked TopicBean's getLid. The method returns after the first
                        // match, ending the for-each over the list it has just changed.
                        for (WorkShowBean topicBean : activity.list)
                        {
                            if (response1.getTag().equals(topicBean.getWid()))
                            {
                                activity.list.remove(topicBean);
                                activity.adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                    else
                    {
                        // Reached on a failed delete or when no list exists yet, and shows the
                        // server message or the local network-failure text.
                        activity.showErrorToast(response1.getMessage());
                    }
                    break;
                
                // Code 0x05 from run or pageRun lands here and also stops the loading footer.
                default:
                    activity.showErrorToast();
                    activity.listView.onFinishLoading(false);
                    break;
            }
        }
        
    }
    
    public String getTargetMemberId()
    {
        return "0";
    }
    
    @Override
    public void onTopicPraiseCountChanged(PraiseResponse response)
    {
        
    }
    
    /**
     * Runs the delete request off the main thread, and the outcome returns through the handler as
     * TOPIC_DELECT.
     */
    private void deleteTopic(String topicID, String userID)
    {
        new Thread(new DeleteTopicRun(topicID, userID)).start();
    }
    
    private class DeleteTopicRun implements Runnable
    {
        
        private String topicID;
        
        private String uid;
        
        public DeleteTopicRun(String topicID, String uid)
        {
            this.topicID = topicID;
            this.uid = uid;
        }
        
        @Override
        public void run()
        {
            
            StringResponse response = null;
            
            try
            {
                
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", uid);
                map.put("topicid", topicID);
                
                String result = HttpUtil.postMsg(HttpUtil.getData(map), "http://app.example/api/topic/delete");
                
                response = JsonParse.getStringResponse(result);
                
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            // A failed request still produces a response, so the handler always receives
            // TOPIC_DELECT and dismisses the dialog shown on the delete click.
            if (response == null)
            {
                response = new StringResponse();
                response.setMessage("网络访问失败");
            }
            // The id travels in the tag so the handler knows which row to remove.
            response.setTag(topicID);
            handler.sendMessage(handler.obtainMessage(TOPIC_DELECT, response));
            
        }
    }
}
