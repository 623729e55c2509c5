/*
 * Binds a list of topic beans to feed rows and wires up each row's actions. getView fills a
 * recycled row through a ViewHolder and attaches listeners that open the detail, profile or
 * forward screens, open a share popup, or report a delete tap to an outside listener. A praise tap
 * changes the row's PraiseTextView at once. A PraiseTopicRun worker then posts the new state, and
 * MyHandler writes the server's like state into every bean with the same lid and refreshes the
 * list. The handler reaches the adapter only through a weak reference that is set right after the
 * handler is built.
 */
package com.rentalix.baopeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.LifeShowDetailActivity;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.activity.WorkShowForwardActivity;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.LikeResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.layout.PictureGridLayout;
import com.rentalix.baopeng.layout.PraiseTextView;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.ShareUtil;
import com.rentalix.baopeng.util.morewindow.MoreWindow;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class TopicAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Message codes for MyHandler: PraiseTopicRun sends NETWORK_SUCCESS_DATA_RIGHT with a parsed
	 * reply, or NETWORK_FAIL with no payload.
	 */
	public final static int NETWORK_SUCCESS_DATA_RIGHT = 1;// 网络正确
	public final static int NETWORK_SUCCESS_PAGER_RIGHT = 2;// 分页加载结束
	public final static int NETWORK_SUCCESS_DATA_ERROR = 6;// 网络正确，数据错误
	public final static int NETWORK_FAIL = 5;// 网络错误
	public final static int NETWORK_OTHER = 25;// 自定义标记
	/**
	 * The list shown by this adapter; MyHandler reaches it through its adapter reference.
	 */
	private List<TopicBean> list = null;
	private BaseActivity mContext;
	/**
	 * Static, so every TopicAdapter shares it; a praise tap on a topic that has music stores that
	 * music's wid here.
	 */
	private static String wid;
	/**
	 * Created on the first share tap and reused for later ones.
	 */
	private MoreWindow mMoreWindow;
	private MyHandler handler;
	private TopicAdapter adapter;
	/**
	 * Current user's id, read once when the adapter is built; a row shows its delete button only
	 * when the author's id equals it.
	 */
	private String userId;
	/**
	 * Rectangular image options passed to each row's picture grid.
	 */
	private DisplayImageOptions options;

	public TopicAdapter(BaseActivity ct, List<TopicBean> l) {
		// Handler() binds to the looper of the thread running this constructor, so handleMessage
		// runs there rather than on the praise worker threads; owner must be set before a praise
		// reply arrives, and handleMessage skips the update while it is null.
		handler = new MyHandler(ct);
		handler.owner = new WeakReference<TopicAdapter>(this);
		// Kept by reference, not copied: the handler edits these same beans, and the caller's
		// changes show after notifyDataSetChanged.
		list = l;
		this.mInflater = LayoutInflater.from(ct);
		mContext = ct;
		adapter = this;
		userId = mContext.getITopicApplication().getMyUserBeanManager().getUserId();
		options = mContext.getITopicApplication().getOtherManage().getRectDisplayImageOptions();
	}

	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		private ImageView avator;
		private TextView header_name;
		private TextView content;
		private PictureGridLayout pictureGridLayout;
		private TextView review_count_btn;
		private TextView share_count_btn;
		private TextView delete_btn;
		private TextView createtime;
		private PraiseTextView zan_count_btn;
		private View comment_ll;
		private View praise_ll;
		private View share_ll;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as the id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// A null convertView means there is no row to recycle: inflate one, look up its children
		// once and store the holder as the tag; otherwise reuse the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_show,
					null);
			holder.avator = (ImageView) view.findViewById(R.id.avator);
			holder.header_name = (TextView) view.findViewById(R.id.header_name);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.pictureGridLayout = (PictureGridLayout) view
					.findViewById(R.id.pictureGridLayout);
			holder.zan_count_btn = (PraiseTextView) view
					.findViewById(R.id.zan_count_btn);
			holder.review_count_btn = (TextView) view
					.findViewById(R.id.review_count_btn);
			holder.share_count_btn = (TextView) view
					.findViewById(R.id.share_count_btn);
			holder.delete_btn = (TextView) view.findViewById(R.id.delete_btn);
			holder.createtime = (TextView) view.findViewById(R.id.createtime);
			holder.praise_ll = view.findViewById(R.id.praise_ll);
			holder.comment_ll = view.findViewById(R.id.comment_ll);
			holder.share_ll = view.findViewById(R.id.share_ll);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();

		}
		// Every field and listener below is set again for this position, because a recycled row
		// still carries the previous bean's values and listeners.
		final TopicBean bean = list.get(position);
		holder.content.setText(bean.getContent());
		holder.share_count_btn.setText(bean.getForwardcount());
		holder.pictureGridLayout.setPictures(mContext,bean.getPicture(),bean,options);
		// Chains into user and avatar with no null checks, so each bean needs a user that has an
		// avatar.
		String avatar = bean.getUser().getAvatar().getSmall();
		imageLoader.displayImage(avatar, holder.avator, mContext.getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
		holder.zan_count_btn.setText(bean.getLikecount());
		holder.createtime.setText(bean.getTimeString());
		holder.header_name.setText(bean.getUser().getName());
		holder.review_count_btn.setText(bean.getCommentcount());
		// 自己的秀显示删除按钮，删除交给列表页的 TopicBeanDeleteListener
		holder.delete_btn.setVisibility(bean.getUser().getUserid().equals(userId) && onTopicBeanDeleteListener != null ? View.VISIBLE : View.GONE);
		// Set on every row, but it can only be reached while the button is visible, and that
		// requires a non-null listener.
		holder.delete_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTopicBeanDeleteListener.onTopicBeanDeleteClick(bean);
			}
		});
		// Draws the praise state from the bean before any tap.
		holder.zan_count_btn.setPraiseState(mContext,bean.getIslike(),bean.getLikecount(),bean.getZanColor());
		holder.praise_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens unless checkLogined passes.
				if (mContext.checkLogined()){
					PraiseTextView praiseTextView = (PraiseTextView) v.findViewById(R.id.zan_count_btn);
					// Flips the on-screen praise state right away, before the server replies; the
					// reply later overwrites the bean's islike and likecount.
					praiseTextView.clickPraise(mContext);
					
					// The new state is the opposite of the bean's: null or "0" becomes "1",
					// anything else becomes "0". Example: islike "1" sends "0".
					String islike = bean.getIslike();
				    if(islike == null || islike.equals("0")){
				    	islike = "1";			    	
				    }else{
				    	islike = "0";
				    	
				    }
				    if (bean.getMusic() != null && !bean.getMusic().equals("")) {
						wid = bean.getMusic().getWid();
					}
				    // Each tap starts a new thread, so the click returns at once; the result comes
				    // back through handler.
				    new Thread(new PraiseTopicRun(bean, mContext.getUserID(), islike)).start();
				}
			}
		});
		holder.comment_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(mContext, LifeShowDetailActivity.class);
					Bundle bundle = new Bundle(); 
					bundle.putSerializable("lifeshow", bean);
					intent.putExtras(bundle);
					// Request code 1 lets the activity recognise this result in onActivityResult.
					mContext.startActivityForResult(intent, 1);
			}
		});
		// Final copy so that the anonymous listeners can reach the holder.
		final ViewHolder holder2 = holder;
		holder.avator.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalDataActivity.class);
				intent.putExtra("uid", bean.getUser().getUserid());
				mContext.startActivity(intent);
			}
		});
		holder.share_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMoreWindow(holder2.share_ll, bean);
			}
		});
		// An empty listener still makes the text clickable, so taps on the content are consumed
		// here and do not reach the row listener below that opens the detail page.
		holder2.content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(mContext, LifeShowDetailActivity.class);
					Bundle bundle = new Bundle(); 
					bundle.putSerializable("lifeshow", bean);
					intent.putExtras(bundle);
					mContext.startActivityForResult(intent, 1);
			}
		});
		// Returning false leaves long presses unconsumed.
		view.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

		return view;
	}

	/**
	 * Shows a share popup anchored at the given view for one bean. The MoreWindow is built once,
	 * but its layout is inflated again on each call, so every button's listener closes over the
	 * current bean.
	 */
	private void showMoreWindow(View view, final TopicBean bean) {
		if (mMoreWindow == null) {
			mMoreWindow = new MoreWindow(mContext);
			mMoreWindow.init();
		}
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.forward_pup_, null);
		ImageView close = (ImageView) layout
				.findViewById(R.id.center_music_window_close);
		TextView local = (TextView) layout.findViewById(R.id.more_window_local);
		TextView delete = (TextView) layout
				.findViewById(R.id.more_window_delete);
		TextView online = (TextView) layout
				.findViewById(R.id.more_window_online);
		TextView qqkj_btn = (TextView) layout.findViewById(R.id.qqkj_btn);
		TextView wb_btn = (TextView) layout.findViewById(R.id.wb_btn);

		mMoreWindow.showMoreWindow(view, 100, layout, close);
		local.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext.checkLogined()){
					// Forwarding requires login; the bean travels under "workshow" with type "1".
					Intent intent = new Intent(mContext, WorkShowForwardActivity.class);
					Bundle bundle = new Bundle(); 
					bundle.putSerializable("workshow", bean);
					intent.putExtras(bundle);
					intent.putExtra("type", "1");
					mContext.startActivity(intent);
				}
			}
		});
		// Calls wxCircleShare. With music, the singer is the title and the content is the
		// description, and the music author's avatar is copied into a new AvatarBean (origin and
		// small only) when present. Without music, the content becomes the title and a fixed text
		// becomes the description.
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				WorkShowBean music = bean.getMusic();
				if (music != null) {
					if (music.getUser().getAvatar() != null) {
						AvatarBean avatar = new AvatarBean();
						avatar.setOrigin(music.getUser().getAvatar().getOrigin());
						avatar.setSmall(music.getUser().getAvatar().getSmall());
						ShareUtil.wxCircleShare(mContext, music.getSinger(), bean.getShareurl(),
								bean.getContent(), avatar, "lifeshow", bean.getLid());
					}else {
						ShareUtil.wxCircleShare(mContext, music.getSinger(), bean.getShareurl(),
								bean.getContent(), null, "lifeshow", bean.getLid());
					}
				}else {
					ShareUtil.wxCircleShare(mContext,  bean.getContent(), bean.getShareurl(),
							"爆棚音乐社区", null, "lifeshow", bean.getLid());
				}

			}
		});
		// Same branching as the button above, but it goes through wxShare.
		online.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				WorkShowBean music = bean.getMusic();
				if (music != null) {
					if (music.getUser().getAvatar() != null) {
						AvatarBean avatar = new AvatarBean();
						avatar.setOrigin(music.getUser().getAvatar().getOrigin());
						avatar.setSmall(music.getUser().getAvatar().getSmall());
						ShareUtil.wxShare(mContext, music.getSinger(), bean.getShareurl(),
								bean.getContent(), avatar, "lifeshow", bean.getLid());
					}else {
						ShareUtil.wxShare(mContext, music.getSinger(), bean.getShareurl(),
								bean.getContent(), null, "lifeshow", bean.getLid());
					}
				}else {
					ShareUtil.wxShare(mContext,  bean.getContent(), bean.getShareurl(),
							"爆棚音乐社区", null, "lifeshow", bean.getLid());
				}
				
			}
		});
		// With music, qqQzoneShare gets the music poster as its image; otherwise the content fills
		// both title and summary and no image is sent.
		qqkj_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				WorkShowBean music = bean.getMusic();
				if (music != null) {
					ShareUtil.qqQzoneShare(mContext, music.getSinger(), bean.getContent(),
							music.getPoster(), bean.getShareurl(), "lifeshow", bean.getLid());
				}else {
					ShareUtil.qqQzoneShare(mContext,  bean.getContent(), bean.getContent(),
							null, bean.getShareurl(), "lifeshow", bean.getLid());
				}
			}
		});
		wb_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares with a fixed title text and no image, whether or not the topic has music.
				ShareUtil.sharePicture(mContext, bean.getContent(),
						"爆棚音乐", null, bean.getShareurl(), "lifeshow", bean.getLid());
			}
		});
	}

	/**
	 * Implemented by the list page to delete a topic; the adapter only reports the tapped bean.
	 */
	public interface TopicBeanDeleteListener{
		void onTopicBeanDeleteClick(TopicBean bean);
	}
	private TopicBeanDeleteListener onTopicBeanDeleteListener;

	/**
	 * Rows drawn while the listener is null keep the delete button hidden until they are bound
	 * again.
	 */
	public void setOnTopicBeanDeleteListener(TopicBeanDeleteListener onTopicBeanDeleteListener) {
		this.onTopicBeanDeleteListener = onTopicBeanDeleteListener;
	}

	public TopicBeanDeleteListener getOnTopicBeanDeleteListener(){
		return onTopicBeanDeleteListener;
	}

	/**
	 * Static, and it holds the context only weakly, so queued messages do not keep the activity
	 * alive. It works through a weak reference to its adapter and the topic id in each message.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;
		/**
		 * Set by the adapter constructor after the handler is built.
		 */
		private WeakReference<TopicAdapter> owner;
		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			LikeResponse response;
			// Only NETWORK_SUCCESS_DATA_RIGHT is acted on; NETWORK_FAIL and other codes do
			// nothing, so the beans keep their earlier values while the row shows the flipped
			// praise state.
			switch (msg.what) {
			case NETWORK_SUCCESS_DATA_RIGHT:
				response = (LikeResponse) msg.obj;
				TopicAdapter current = owner != null ? owner.get() : null;
				if (current != null && current.list != null){
					// update every item matching the topic of this response
					for (TopicBean bean: current.list) {
						// PraiseTopicRun puts the lid into the message's data bundle; every bean
						// in the list needs a non-null lid.
						if (bean.getLid().equals(msg.getData().getString("lid"))) {
							bean.setIslike(response.getData().getIslike());
							bean.setLikecount(response.getData().getLikecount());
						}
					}
					// Refreshes the adapter that owns this handler.
					current.notifyDataSetChanged();
				}
				break;
			}

		}
	}

	/**
	 * Inner class, so it posts to the enclosing adapter's handler.
	 */
	private class PraiseTopicRun implements Runnable{
		
		private TopicBean bean;
		private String id;
		private String islike;
		
		public PraiseTopicRun( TopicBean bean, String id, String islike){
			this.bean = bean;
			this.id = id;
			this.islike = islike;
		}
		
		@Override
		public void run() {
			// Form fields for the like request: userid, lid and the requested islike.
			HashMap<String, String> map = new HashMap<String, String>();
			LikeResponse likeResponse = null;
			try {
				map.put("userid", id);
				map.put("lid", bean.getLid());
				map.put("islike", islike+ "");
				likeResponse = JsonParse.getLikeResponse(HttpUtil.postMsg(HttpUtil.getData(map),
						"http://app.musiccommunity.example/api/lifeshow/like"));
							
			} catch (Exception e) {
				// Any failure in the request or the parsing leaves likeResponse null, which
				// becomes NETWORK_FAIL below.
				e.printStackTrace();				
			}
			if (likeResponse != null) {
				Message message = handler.obtainMessage(NETWORK_SUCCESS_DATA_RIGHT, likeResponse);
				// The lid goes into the message's data bundle so the handler knows which beans
				// this reply belongs to.
				message.getData().putString("lid", bean.getLid());
				handler.sendMessage(message);
			}else {
				handler.sendEmptyMessage(NETWORK_FAIL);
			}
		}		
	}
}
