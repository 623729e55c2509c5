/*
 * Keeps listener lists for topic deletion and praise count changes, and applies praise toggles
 * optimistically. startPraiseTopic works out the expected new praise state, tells the praise
 * listeners at once, then sends the request on a background thread. The worker's result comes back
 * through a Handler tied to the thread that built this manager, so listeners are called there.
 * When the request does not succeed, the handler passes on a response that reverts the state shown
 * earlier. Deletion results reach delete listeners through the same handler, with the topic id in
 * arg1.
 */
package com.rentalix.baopeng.util.manage;

import android.os.Handler;
import android.os.Message;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.PraiseResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeManager{

    private BaoPengApplication mApp;

    private ArrayList<TopicDeleteListener> onTopicDeleteListenerList;
    private ArrayList<TopicPraiseCountChangeListener> onTopicPraiseCountChangeListenerList;

    private JsonParse jp = new JsonParse();

    /**
     * Handler message codes. The two delete codes carry the topic id in arg1, and TOPIC_Praise
     * carries a PraiseResponse in obj.
     */
    private static final int TOPIC_DELECT = 7;
    private static final int TOPIC_DELECT_FAIL = 8;
    private static final int TOPIC_Praise=16;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case TOPIC_DELECT:
                    for (TopicDeleteListener onTopicDeleteListener : onTopicDeleteListenerList) {
                        onTopicDeleteListener.onTopicDeleteFinish(msg.arg1, true);
                    }
                    break;

                case TOPIC_DELECT_FAIL:
                    for (TopicDeleteListener onTopicDeleteListener : onTopicDeleteListenerList) {
                        onTopicDeleteListener.onTopicDeleteFinish(msg.arg1, false);
                    }
                    break;

                case TOPIC_Praise:
                    PraiseResponse praiseResponse = (PraiseResponse)msg.obj;
                    // Listeners hear from the handler only when isSuccess() is false. Otherwise
                    // the optimistic state already sent by startPraiseTopic stays as it is.
                    if(!praiseResponse.isSuccess()){
                        for (TopicPraiseCountChangeListener onTopicPraiseCountChangeListener : onTopicPraiseCountChangeListenerList) {
                            onTopicPraiseCountChangeListener.onTopicPraiseCountChanged(praiseResponse);
                        }
                    }
                    break;

            }
        }

    };


    public HomeManager(BaoPengApplication app) {
        this.mApp = app;

        onTopicDeleteListenerList = new ArrayList<TopicDeleteListener>();
        onTopicPraiseCountChangeListenerList = new ArrayList<TopicPraiseCountChangeListener>();

    }


    /**
     * Example: islike "1" and likecount "5" give stillPraise false and praiseCnt 4, while any
     * other islike gives true and 6. A non-numeric likecount throws NumberFormatException before
     * any listener is called.
     */
    public void startPraiseTopic(final TopicBean item, String useid){
        PraiseResponse response = new PraiseResponse();
        response.setCode(1);
        response.setTopicid(item.getLid());
        if(item.getIslike().equals("1")){//取消赞
            response.setStillPraise(false);
            response.setPraiseCnt(Integer.parseInt(item.getLikecount())-1);
        }else{
            response.setStillPraise(true);
            response.setPraiseCnt(Integer.parseInt(item.getLikecount())+1);
        }

        // Listeners run on the caller's thread before the request starts, so the UI changes
        // without waiting for the network.
        for (TopicPraiseCountChangeListener onTopicPraiseCountChangeListener : onTopicPraiseCountChangeListenerList) {
            onTopicPraiseCountChangeListener.onTopicPraiseCountChanged(response);
        }

        // The worker keeps the optimistic response so it can compute the reverse state if the
        // request fails.
        new Thread(new PraiseTopicRun(response, useid)).start();
    }

    /**
     * 注册删除监听器
     *
     * @param listener
     */
    public void addOnTopicDeleteListener(TopicDeleteListener listener) {
        // A listener already in the list is not added again, so it is called once per event.
        if (!onTopicDeleteListenerList.contains(listener)) {
            onTopicDeleteListenerList.add(listener);
        }
    }


    /**
     * 反注册
     * @param listener
     */
    public void removeOnTopicDeleteListener(TopicDeleteListener listener){
        // Null and unregistered listeners are ignored.
        if (listener != null && onTopicDeleteListenerList.contains(listener)) {
            onTopicDeleteListenerList.remove(listener);
        }
    }

    /**
     * 监听赞数量变化
     * @param listener
     */
    public void addOnTopicPraiseCountChangeListener(TopicPraiseCountChangeListener listener){
        if(! onTopicPraiseCountChangeListenerList.contains(listener)){
            onTopicPraiseCountChangeListenerList.add(listener);
        }
    }


    /**
     * 反注册赞数量监听
     * @param listener
     */
    public void removeOnTopicPraiseCountChangeListener(TopicPraiseCountChangeListener listener){

        if (listener != null && onTopicPraiseCountChangeListenerList.contains(listener)) {
            onTopicPraiseCountChangeListenerList.remove(listener);
        }


    }

    public interface TopicDeleteListener{
        void onTopicDeleteFinish(int topicid, boolean bool);
    }

    public interface TopicPraiseCountChangeListener{

        void onTopicPraiseCountChanged(PraiseResponse praiseResponse);
    }


    /**
     * Runs on its own thread and must hand its result to the handler instead of calling listeners
     * directly.
     */
    private class PraiseTopicRun implements Runnable {

        private String uid;
        private PraiseResponse preResponse;

        public PraiseTopicRun(PraiseResponse response, String userid) {
            this.preResponse = response;
            this.uid=userid;
        }

        @Override
        public void run() {
            // Stays null if building params, posting or parsing throws, and the steps below treat
            // that as a failed request.
            BaseResponse baseResponse = null;
            PraiseResponse response = new PraiseResponse();

            try{
                HashMap<String,String> params=new HashMap<>();
                params.put("userid",uid);
                params.put("lid", "" + preResponse.getTopicid());
                params.put("islike", "" + preResponse.getPraiseCnt());
                String data=HttpUtil.getData(params);
                String answerjson=HttpUtil.postMsg(data, "http://app.sample-host.example/api/lifeshow/like");
                baseResponse=jp.getBaseResponse(answerjson);
            }catch(Exception e){
                e.printStackTrace();
            }
            if (baseResponse == null) {
                response.setMessage("网络访问失败");
            }

            response.setTopicid(preResponse.getTopicid());
            // Reverting example: an optimistic stillPraise true with count 6 becomes stillPraise
            // false with count 5, and the opposite case adds one back.
            if (baseResponse == null || !baseResponse.isSuccess()) {//不成功的话, 还原之前赞的显示.
                response.setStillPraise(!preResponse.isStillPraise());
                response.setPraiseCnt(preResponse.isStillPraise() ? preResponse.getPraiseCnt() - 1 : preResponse.getPraiseCnt() + 1);
            }
            // Sending to the handler moves listener calls onto the handler's thread.
            Message msg = handler.obtainMessage(TOPIC_Praise, response);
            handler.sendMessage(msg);
        }
    }

}
