/*
 * Shows a list of Bigreview entries as rows with the author's avatar, text, pictures, counts and
 * an optional video, and sends like toggles to a server. getView fills a recycled row through a
 * ViewHolder and attaches fresh click listeners that capture the current bean. A like click flips
 * the PraiseTextView at once and starts a PraiseTopicRun thread, which posts the request and sends
 * the parsed result to MyHandler. MyHandler runs on the looper of the thread that built the
 * adapter, writes the server's like state into the matching list entries and refreshes the list.
 */
package com.rentalix.baopeng.ui.show.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.bean.Bigreview;
import com.rentalix.baopeng.bean.LikeResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.layout.PictureGridLayout;
import com.rentalix.baopeng.layout.PraiseTextView;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.show.BigreviewInfoActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.MediaPlayerProxy;
import com.rentalix.baopeng.util.morewindow.MoreWindow;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Works on the caller's List<Bigreview> itself rather than a copy, so entries the caller adds or
 * changes appear after notifyDataSetChanged; the list must not be null because getCount calls size
 * on it.
 */
public class HigherUpsShowAdapter extends BaseAdapter {
    // 数据相关内容
    public static final int NETWORK_SUCCESS_DATA_RIGHT = 1;
    /**
     * PraiseTopicRun sends only NETWORK_SUCCESS_DATA_RIGHT (carrying a LikeResponse and br_id) and
     * NETWORK_FAIL; MyHandler's default branch drops every other code.
     */
    public static final int NETWORK_SUCCESS_PAGER_RIGHT = 2;
    public static final int NETWORK_FAIL = 5;
    public static final int NETWORK_SUCCESS_DATA_ERROR = 6;
    public static final int NETWORK_OTHER = 25;

    /**
     * Static, so it is shared by every instance.
     */
    private static String wid;

    /**
     * Holds the views of one inflated row; it is stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    public static class ViewHolder {
        private ImageView avator;
        private TextView header_name;
        private TextView content;
        private PictureGridLayout pictureGridLayout;
        private PraiseTextView zan_count_btn;
        private TextView review_count_btn;
        private TextView share_count_btn;
        private TextView delete_btn;
        private TextView createtime;
        private LinearLayout l_vedio;
        private ImageView iv_vedio;
        private View comment_ll;
        private View praise_ll;
        private View share_ll;
    }

    private MoreWindow mMoreWindow;
    /**
     * Held per instance, so MyHandler reads the list and adapter of this instance.
     */
    private List<Bigreview> list;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Points at this adapter, so MyHandler can call notifyDataSetChanged after updating list
     * entries.
     */
    private HigherUpsShowAdapter adapter;
    private String userId;
    // 播放声音类
    MediaPlayerProxy mediaPlayProsy = MediaPlayerProxy.getProxy();
    // 上下文
    private BaseActivity mContext;
    private DisplayImageOptions options;
    private TopicBeanDeleteListener onTopicBeanDeleteListener;

    /**
     * Created in the constructor, so it is bound to the Looper of the constructing thread, and
     * handleMessage touches the list and views on that thread.
     */
    private MyHandler handler;

    /**
     * Reads the user id and the rectangular image options from the application's managers once, at
     * construction.
     */
    public HigherUpsShowAdapter(BaseActivity mContext, List<Bigreview> list) {
        // 使用传入的上下文
        handler = new MyHandler(mContext);
        this.list = list;

        mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        adapter=this;
        userId = mContext.getITopicApplication().getMyUserBeanManager().getUserId();
        options = mContext.getITopicApplication().getOtherManage().getRectDisplayImageOptions();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the boxed position, not the Bigreview; getItemId also returns the position, so ids
     * shift when the list changes.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; inflating with a null parent
        // means the root layout params in listitem_show are not applied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_show, null);
            holder.avator = (ImageView) convertView.findViewById(R.id.avator);
            holder.header_name = (TextView) convertView
                    .findViewById(R.id.header_name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.pictureGridLayout = (PictureGridLayout) convertView
                    .findViewById(R.id.pictureGridLayout);
            holder.zan_count_btn = (PraiseTextView) convertView
                    .findViewById(R.id.zan_count_btn);
            holder.review_count_btn = (TextView) convertView
                    .findViewById(R.id.review_count_btn);
            holder.share_count_btn = (TextView) convertView
                    .findViewById(R.id.share_count_btn);
            holder.delete_btn = (TextView) convertView
                    .findViewById(R.id.delete_btn);

            holder.createtime = (TextView) convertView
                    .findViewById(R.id.createtime);
            holder.l_vedio = (LinearLayout) convertView.findViewById(R.id.l_vedio);
            holder.iv_vedio = (ImageView) convertView.findViewById(R.id.iv_vedio);
            holder.praise_ll= convertView.findViewById(R.id.praise_ll);
            holder.comment_ll= convertView.findViewById(R.id.comment_ll);
            holder.share_ll= convertView.findViewById(R.id.share_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        final Bigreview bean = list.get(position);
        holder.content.setText(bean.getBrContent());
        holder.share_count_btn.setText(bean.getBrForwardNum());
        // Wraps the workshow in a TopicBean: the forward carries its content, its author's name
        // and the workshow as music, and the topic is marked isTrue "1"; PictureGridLayout renders
        // the pictures from this wrapper.
        TopicBean topic = new TopicBean();
        User reUser = new User();
        reUser.setName(bean.getWorkshow().getUser().getName());
        TopicBean forward = new TopicBean();
        forward.setContent(bean.getWorkshow().getContent());
        forward.setUser(reUser);
        forward.setMusic(bean.getWorkshow());
        topic.setForward(forward);
        topic.setIsTrue("1");
        holder.pictureGridLayout.setPictures(mContext, null, topic, options);
        // The avatar uses the professor's small image with circular display options, and the
        // header shows the professor's name.
        String url =bean.getProfessor().getAvatar().getSmall();
        imageLoader.displayImage( url,
                holder.avator, mContext.getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
        holder.zan_count_btn.setText(bean.getBrLikeNum());

        holder.createtime.setText(bean.getTimeString());
        holder.header_name.setText(bean.getProfessor().getName());
        holder.review_count_btn.setText(bean.getBrCommentNum());
        // Hands the PraiseTextView the bean's current like flag, count and color, so a later
        // clickPraise toggles from the state the server last reported.
        holder.zan_count_btn.setPraiseState(mContext, bean.getIsLike(),bean.getBrLikeNum(),bean.getZanColor());

        // Listeners are attached on every bind so that each captures this row's bean and not the
        // one a recycled view last showed.
        holder.praise_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Does nothing unless the user is logged in.
                if(mContext.checkLogined()){
                    ((PraiseTextView)v.findViewById(R.id.zan_count_btn)).clickPraise(mContext);
                    // The value sent is the inverse of the bean's flag: "0" sends "1", anything
                    // else sends "0". The bean itself is updated only when the server answers, so
                    // two quick clicks both compute from the same old value.
                    String islike="1";
                    if(bean.getIsLike().equals("0")){
                        islike="1";
                    }else{
                        islike="0";
                    }

                    if(null!=bean.getWorkshow()&&!bean.getWorkshow().equals("")){
                        wid=bean.getWorkshow().getWid();
                    }
                    // The request reads br_id from the bean.
                    // The network call runs off the main thread, and the result returns through
                    // handler.
                    new Thread(new PraiseTopicRun(bean,mContext.getUserID(), islike)).start();
                }
            }
        });
        // The uid extra comes from bean.getUser(), while the avatar image and name shown come from
        // getProfessor().
        holder.avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalDataActivity.class);
                intent.putExtra("uid", bean.getUser().getUserid());
                mContext.startActivity(intent);
            }
        });
        // The share row is always hidden for these entries.
        holder.share_ll.setVisibility(View.GONE);
        // Tapping the text opens the detail screen with the serialized bean under "bigreview" and
        // request code 1, so the result goes to mContext's onActivityResult.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BigreviewInfoActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("bigreview", bean);
                intent.putExtras(b);
                mContext.startActivityForResult(intent, 1);
            }
        });
        // Tapping anywhere else on the row opens the same detail screen in the same way.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BigreviewInfoActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("bigreview", bean);
                intent.putExtras(b);
                mContext.startActivityForResult(intent, 1);
            }
        });

        // Returning false leaves the long press unconsumed, so no long-press action takes place
        // here.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });

        //视频
        if (!TextUtils.isEmpty(bean.getBrFilepath())) {
            // The video area shows only when brFilepath is non-empty; the else branch hides it so
            // a recycled row does not keep an earlier row's video.
            holder.l_vedio.setVisibility(View.VISIBLE);
            // A final copy of the holder, so the anonymous PlayState classes can reach iv_vedio.
            final ViewHolder videoHolder = holder;
            holder.l_vedio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registers a PlayState whose stop and play switch the iv_vedio icon through
                    // isVdeioPlay; getState always gives 0 and setState ignores its input.
                    mediaPlayProsy.add(new MediaPlayerProxy.PlayState() {
                        @Override
                        public int getState() {
                            return 0;
                        }

                        @Override
                        public void setState(int state) {

                        }

                        @Override
                        public void stop() {
                            mContext.isVdeioPlay(videoHolder.iv_vedio, false);
                        }

                        @Override
                        public void play() {
                            mContext.isVdeioPlay(videoHolder.iv_vedio, true);
                        }
                    });
                    // Starts playback of brFilepath with a second PlayState that behaves the same
                    // way.
                    mediaPlayProsy.play(new MediaPlayerProxy.PlayState() {
                        @Override
                        public int getState() {
                            return 0;
                        }

                        @Override
                        public void setState(int state) {

                        }

                        @Override
                        public void stop() {
                            mContext.isVdeioPlay(videoHolder.iv_vedio, false);
                        }

                        @Override
                        public void play() {
                            mContext.isVdeioPlay(videoHolder.iv_vedio, true);
                        }
                    }, bean.getBrFilepath());
                }
            });
        }else{
            holder.l_vedio.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Captures the user id and the target islike at click time; run() does blocking network I/O,
     * which is why it is started on its own Thread.
     */
    private class PraiseTopicRun implements Runnable {
        private String id;
        private String islike;
        private Bigreview bean;
        public PraiseTopicRun(Bigreview bean,String id, String islike) {
            this.bean=bean;
            this.id = id;
            this.islike = islike;
        }

        @Override
        public void run() {
            // Stays null if building, posting or parsing throws, and the null then becomes a
            // NETWORK_FAIL message.
            LikeResponse likeResponse = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", id);
                // Uses the br_id of the bean given when the runnable was created.
                map.put("br_id", bean.getBrId());
                map.put("islike", islike + "");
                // getData turns the map into the request body that postMsg posts to the like
                // endpoint; the response text is parsed into a LikeResponse.
                String json1 = HttpUtil.getData(map);
                String response = HttpUtil.postMsg(json1, "http://app.example/api2/Bigreview/like");
                likeResponse = JsonParse.getLikeResponse(response);// 解析点赞结果
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (likeResponse != null) {
                // The br_id goes into the message's data Bundle, so the handler knows which list
                // entries the result belongs to.
                Message msg = handler.obtainMessage(
                        NETWORK_SUCCESS_DATA_RIGHT, likeResponse);
                msg.getData().putString("br_id", bean.getBrId());
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(NETWORK_FAIL);
            }
        }
    }

    /**
     * Reads this adapter's list, adapter and mContext fields, and runs on the Looper the handler
     * was bound to when the adapter was constructed.
     */
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;
        public MyHandler(Context context)
        {
            reference = new WeakReference<Context>(context);
        }
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 数据获取成功
                case NETWORK_SUCCESS_DATA_RIGHT:
                    LikeResponse topicResponse = (LikeResponse) msg.obj;
                    // On success, every row whose BrId equals the request's br_id takes the
                    // server's islike and likecount. This replaces the optimistic toggle. On
                    // failure only the server message is shown.
                    String brId = msg.getData().getString("br_id");
                    if (topicResponse.isSuccess()) {
                        if (null!=list) {
                            for (Bigreview bigreview:list ){
                                if(bigreview.getBrId().equals(brId)){
                                    bigreview.setIsLike(topicResponse.getData().getIslike());
                                    bigreview.setBrLikeNum(topicResponse.getData().getLikecount());
                                }
                            }
                            // Refreshes the adapter of this instance.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        mContext.showErrorToast(topicResponse.getMessage());
                    }
                    break;
                // Shows only a generic error toast and leaves the list unchanged, so the toggled
                // PraiseTextView look lasts until the row is bound again from its bean.
                case NETWORK_FAIL:
                    mContext.showErrorToast();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the delete callback for callers; getOnTopicBeanDeleteListener returns the same
     * object.
     */
    public void setOnTopicBeanDeleteListener(TopicBeanDeleteListener onTopicBeanDeleteListener) {
        this.onTopicBeanDeleteListener = onTopicBeanDeleteListener;
    }

    public TopicBeanDeleteListener getOnTopicBeanDeleteListener() {
        return onTopicBeanDeleteListener;
    }
    /**
     * Callback that receives the TopicBean a delete action targets.
     */
    public interface TopicBeanDeleteListener{
        void onTopicBeanDeleteClick(TopicBean topicBean);
    }


}
