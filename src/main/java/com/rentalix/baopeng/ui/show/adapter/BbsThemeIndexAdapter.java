/*
 * Shows a feed of BbsThemeCenter topics and sends likes off the main thread. Tapping the like area
 * animates the PraiseTextView and starts a PraiseTopicRun thread, which posts the toggled state
 * and reports back through MyHandler. On success MyHandler copies the returned like state and
 * count into the matching list entries and refreshes the list; otherwise it shows an error toast.
 * Tapping the row, its text or the comment area opens BbsThemeIndexInfoActivity for that topic,
 * and tapping the avatar opens PersonalDataActivity.
 */
package com.rentalix.baopeng.ui.show.adapter;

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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.bean.BbsThemeCenter;
import com.rentalix.baopeng.bean.LikeResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.layout.PictureGridLayout;
import com.rentalix.baopeng.layout.PraiseTextView;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.show.BbsThemeIndexInfoActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class BbsThemeIndexAdapter extends BaseAdapter {

	/**
	 * These three fields hold this instance's context, list and adapter, which the handler and every
	 * click listener use.
	 */
	private BaseActivity mContext;
	private List<BbsThemeCenter> list;
	private String userId;
	private DisplayImageOptions options;
	private BbsThemeIndexAdapter adapter;

	// 刷新tag
	final static public int NETWORK_SUCCESS_DATA_RIGHT = 1;
	/**
	 * Message what codes shared by PraiseTopicRun and MyHandler; only NETWORK_SUCCESS_DATA_RIGHT
	 * and NETWORK_FAIL are sent or handled.
	 */
	final static public int NETWORK_SUCCESS_PAGER_RIGHT = 2;
	final static public int NETWORK_FAIL = 5;

	/**
	 * Created while the adapter is constructed, so it is bound to the Looper of the constructing
	 * thread, and handleMessage runs there; that thread is where notifyDataSetChanged and the
	 * toasts then run.
	 */
	private MyHandler handler = new MyHandler(mContext);
	/**
	 * This holds the id of the last topic whose like was tapped. The handler applies each like
	 * response to the topic that request was sent for.
	 */
	private String zid;

	public BbsThemeIndexAdapter(BaseActivity mContext,
			List<BbsThemeCenter> list) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.adapter = this;
		this.userId = mContext.getITopicApplication().getMyUserBeanManager()
				.getUserId();
		options = mContext.getITopicApplication().getOtherManage()
				.getRectDisplayImageOptions();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Inflates listitem_show and caches its views only for a fresh row; recycled rows reuse
		// the ViewHolder stored as the tag.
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

			holder.praise_ll = convertView.findViewById(R.id.praise_ll);
			holder.comment_ll = convertView.findViewById(R.id.comment_ll);
			holder.share_ll = convertView.findViewById(R.id.share_ll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listeners created below capture this row's bean; they are set again
		// on every call, so a recycled row never keeps listeners for its previous topic.
		final BbsThemeCenter bean = list.get(position);

		holder.content.setText(bean.getTzContent());
		holder.share_count_btn.setVisibility(View.GONE);

		// 缩略图
		if (bean.getTzImages() != null && bean.getTzImages().size() > 0) {
			holder.pictureGridLayout.setPictures(mContext, bean.getTzImages(),
					null, options);
		} else {
			// With no images, a TopicBean carrying only the video path and poster is built so the
			// grid can show the video instead.
			TopicBean topicBean = new TopicBean();
			topicBean.setVediopath(bean.getVediopath());
			topicBean.setVedioposter(bean.getVedioposter());
			holder.pictureGridLayout.setPictures(mContext, null, topicBean,
					options);
		}

		// 消息头像
		String avatar = bean.getUser().getAvatar().getSmall();
		// Requires getUser() and its avatar to be non-null; the avatar uses the circle display
		// options rather than the rectangular ones used for the grid.
		ImageLoader
				.getInstance()
				.displayImage(
						avatar,
						holder.avator,
						mContext.getITopicApplication().getOtherManage()
								.getCircleOptionsDisplayImageOptions());
		// 点赞数量
		holder.zan_count_btn.setText(bean.getTzLikecount());
		// 回复时间
		holder.createtime.setText(bean.getTimeString());
		// 昵称
		holder.header_name.setText(bean.getUser().getName());
		// 评论数量
		holder.review_count_btn.setText(bean.getTzComment());
		// 点赞的状态
		holder.zan_count_btn.setPraiseState(mContext, bean.getIsLike(),
				bean.getTzLikecount(), bean.getZanColor());

		// 点赞（取消点赞）
		holder.praise_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext.checkLogined()) {
					// 点赞动画
					final PraiseTextView zan_count_btn = (PraiseTextView) v
							.findViewById(R.id.zan_count_btn);
					// The animation runs before the request is sent, so it plays even if the
					// request later fails.
					zan_count_btn.clickPraise(mContext);
					String islike = bean.getIsLike();

					// Toggles the state to send: "0" becomes "1", and "1" or any other value
					// becomes "0"; a null isLike would throw here.
					islike = islike.equals("0") ? "1" : "0";

					zid = bean.getTzId();

					// The request runs on a new thread because Android does not allow network
					// calls on the main thread; the bean itself is not changed until MyHandler
					// receives the server's reply.
					new Thread(new PraiseTopicRun(bean.getTzId(), mContext
							.getUserID(), islike)).start();
				}
			}
		});

		holder.comment_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						BbsThemeIndexInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BbsThemeCenter", bean);
				intent.putExtras(bundle);
				// Request code 1 lets the hosting activity's onActivityResult recognise the return
				// from the detail screen; the row text and the whole row below start the same
				// screen the same way.
				mContext.startActivityForResult(intent, 1);
			}
		});

		holder.avator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						PersonalDataActivity.class);
				intent.putExtra("uid", bean.getUser().getUserid());
				mContext.startActivity(intent);
			}
		});
		holder.share_ll.setVisibility(View.GONE);
		holder.content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						BbsThemeIndexInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BbsThemeCenter", bean);
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent, 1);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						BbsThemeIndexInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BbsThemeCenter", bean);
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent, 1);
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		private ImageView avator;// 头像
		private TextView header_name;// 昵称
		private TextView content;// 内容
		private PictureGridLayout pictureGridLayout;// 图片
		private PraiseTextView zan_count_btn;// 点赞数
		private TextView review_count_btn;// 评论数
		private TextView share_count_btn;// 分享数
		private TextView delete_btn;// 删除
		private TextView createtime;// 创建时间

		private View comment_ll;
		private View praise_ll;
		private View share_ll;
	}

	/**
	 * 删除帖子回调接口
	 * 
	 * @param onTopicBeanDeleteListener
	 */
	public void setOnTopicBeanDeleteListener(
			TopicBeanDeleteListener onTopicBeanDeleteListener) {
		this.onTopicBeanDeleteListener = onTopicBeanDeleteListener;
	}

	private TopicBeanDeleteListener onTopicBeanDeleteListener;

	public TopicBeanDeleteListener getOnTopicBeanDeleteListener() {
		return onTopicBeanDeleteListener;
	}

	/**
	 * Callback for deleting a topic; the adapter only stores it and exposes it through the getter.
	 */
	public interface TopicBeanDeleteListener {
		void onTopicBeanDeleteClick(TopicBean topicBean);
	}

	private class MyHandler extends Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// NETWORK_FAIL shows an error toast.
			switch (msg.what) {
			// Messages with any other what value, such as NETWORK_SUCCESS_PAGER_RIGHT, match no
			// case and are ignored.
			case NETWORK_FAIL:
				mContext.showErrorToast("网络连接失败");
				break;
			case NETWORK_SUCCESS_DATA_RIGHT:
				LikeResponse likeResponse = (LikeResponse) msg.obj;
				if (likeResponse.isSuccess()) {
					if (list != null) {
						for (BbsThemeCenter bean : list) {
							// Compares against the id carried in the message bundle; the loop does
							// not stop at the first match, so every entry with that id gets the
							// server's like state and count.
							if (bean.getTzId().equals(msg.getData().getString("tz_id"))) {

								bean.setIsLike(likeResponse.getData().getIslike());
								bean.setTzLikecount(likeResponse.getData()
										.getLikecount());
							}
						}

						// This refreshes this adapter.
						adapter.notifyDataSetChanged();
					}
				} else {
					mContext.showErrorToast(likeResponse.getMessage());
				}
				break;
			}
		}

	}

	private class PraiseTopicRun implements Runnable {

		/**
		 * Captures the topic id, user id and target like state at click time, so later changes to
		 * the bean do not alter the request.
		 */
		private String tz_id, userid, islike;

		public PraiseTopicRun(String tz_id, String userid, String islike) {
			this.tz_id = tz_id;
			this.userid = userid;
			this.islike = islike;
		}

		@Override
		public void run() {
			// 点赞
			LikeResponse likeResponse = null;
			// Any exception from building, sending or parsing the request is printed and leaves
			// likeResponse null, which is then reported as NETWORK_FAIL; a null parse result is
			// reported the same way.
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userid", userid);
				params.put("tz_id", tz_id);
				params.put("islike", islike);
				String url = "http://app.example/api2/BBS/like";
				String data = HttpUtil.postMsg(HttpUtil.getData(params), url);
				likeResponse = JsonParse.getLikeResponse(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (likeResponse != null) {
				Message msg = handler.obtainMessage(
						NETWORK_SUCCESS_DATA_RIGHT, likeResponse);
				// The topic id rides in the message's data bundle, which getData creates on first
				// use, so MyHandler can find the matching list entry.
				msg.getData().putString("tz_id", tz_id);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(NETWORK_FAIL);
			}
		}
	}

}
