/*
 * Binds a list of WorkShowBean items to list rows showing avatar, poster, text, counts and a
 * praise control, and routes taps to playback, profile, detail, forwarding and sharing screens.
 * getView reuses rows through ViewHolder and rebinds every listener to the current bean on each
 * call. A praise tap changes the praise view on screen, stores the bean's wid in the static field
 * and starts a thread running PraiseTopicRun, which posts to the like endpoint and reports back to
 * MyHandler. MyHandler runs on the constructing thread's Looper; it copies the server's like state
 * into matching beans and refreshes the list, or refreshes and shows an error toast on failure.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.InvitationExpertActivity;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.activity.WorkShowDetailActivity;
import com.rentalix.baopeng.activity.WorkShowForwardActivity;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.LikeResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.layout.PictureGridLayout;
import com.rentalix.baopeng.layout.PraiseTextView;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.PlayTourWindow;
import com.rentalix.baopeng.util.ShareUtil;
import com.rentalix.baopeng.util.morewindow.MoreWindow;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 秀作品展示
 *
 */
public class WorkShowAdapter extends BaseAdapter {

	/**
	 * 网络请求相关
	 */
	// 请求成功,数据正确(业务上的)
	public static final int NETWORK_SUCCESS_DATA_RIGHT = 1;

	// 业务上的(页数)
	@SuppressWarnings("unused")
	public static final int NETWORK_SUCCESS_PAGER_RIGHT = 2;

	// 网络数据请求失败
	public static final int NETWORK_FAIL = 5;
	// 请求成功, 数据异常
	public static final int NETWORK_SUCCESS_DATA_ERROR = 6;
	// 其他错误
	public static final int NETWORK_OTHER = 25;

	private String userId;
	/**
	 * Per adapter; MyHandler reaches it through its owner reference.
	 */
	private List<WorkShowBean> list;
	private String type;
	/**
	 * A Handler built in the constructor binds to the Looper of the thread constructing the
	 * adapter, so construct it on the main thread; handleMessage then runs there and can call
	 * notifyDataSetChanged.
	 */
	private MyHandler handler;
	private WorkShowAdapter adapter;
	/**
	 * Static, so one value is shared by every adapter instance; the praise click writes it just
	 * before constructing PraiseTopicRun, whose field initializer reads it.
	 */
	private static String wid;

	private BaseActivity mContext;
	private TopicBeanDeleteListener onTopicBeanDeleteListener;
	private final User user;
	private MoreWindow mMoreWindow;

	/**
	 * The hosting BaseActivity supplies the application managers, starts the other screens and
	 * receives picker results; list is kept by reference, not copied.
	 */
	public WorkShowAdapter(BaseActivity context, List<WorkShowBean> list,
			String type) {
		this.type = type;
		this.list = list;
		this.mContext = context;
		adapter = this;
		handler = new MyHandler(context);
		// handleMessage dereferences owner without a null check on the reference itself, so this
		// must be set before any message can arrive; messages come only from praise clicks, which
		// happen after construction.
		handler.owner = new WeakReference<WorkShowAdapter>(this);
		// Read once here; the praise request instead reads mContext.getUserID() at click time.
		userId = context.getITopicApplication().getMyUserBeanManager()
				.getUserId();
		user = context.getITopicApplication().getMyUserBeanManager()
				.getInstance();
	}

	@Override
	public int getCount() {
		// list must be non-null; because the caller's list is held directly, changes to it appear
		// after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the bean; code that needs the bean
		// reads list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null root, so the layout_ attributes on the XML root are not
			// resolved against the parent.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_work, null);
			viewHolder.avator = (ImageView) convertView
					.findViewById(R.id.avator);
			viewHolder.imageView2 = (ImageView) convertView
					.findViewById(R.id.imageView2);
			viewHolder.header_name = (TextView) convertView
					.findViewById(R.id.header_name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.tv_play = (TextView) convertView
					.findViewById(R.id.tv_play);
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);
			viewHolder.zan_count_btn = (PraiseTextView) convertView
					.findViewById(R.id.zan_count_btn);
			viewHolder.review_count_btn = (TextView) convertView
					.findViewById(R.id.review_count_btn);
			viewHolder.share_count_btn = (TextView) convertView
					.findViewById(R.id.share_count_btn);
			viewHolder.delete_btn = (TextView) convertView
					.findViewById(R.id.delete_btn);
			viewHolder.createtime = (TextView) convertView
					.findViewById(R.id.createtime);
			viewHolder.work_layout = (RelativeLayout) convertView
					.findViewById(R.id.work_layout);
			viewHolder.praise_ll = convertView.findViewById(R.id.praise_ll);
			viewHolder.comment_ll = convertView.findViewById(R.id.comment_ll);
			viewHolder.share_ll = convertView.findViewById(R.id.share_ll);
			// Storing the holder as the tag lets a recycled convertView skip all the findViewById
			// lookups above.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every listener below is set again on each call, so a recycled row acts on the bean at
		// its current position rather than the one it first showed.
		final WorkShowBean bean = list.get(position);
		// A final copy is needed for the anonymous listeners; the share click uses it to anchor
		// the window at this row's share_ll.
		final ViewHolder holder = viewHolder;
		viewHolder.content.setText(bean.getContent());
		viewHolder.share_count_btn.setText(bean.getForwardcount());
		viewHolder.tv_play.setText(bean.getExceptNum());
		viewHolder.tv_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PlayTourWindow playTourWindow = new PlayTourWindow(mContext,
						"1", bean.getWid(), userId, user.getBpBean());
				playTourWindow.show();
			}
		});
		viewHolder.text.setText(bean.getSong());
		// bean.getUser() and getAvatar() must both return non-null here.
		String avator = bean.getUser().getAvatar().getSmall();

		ImageLoader.getInstance()
				.displayImage(avator, viewHolder.avator,
						mContext.getITopicApplication().getOtherManage()
								.getCircleOptionsDisplayImageOptions());
		AvatarBean poster = bean.getPoster();
		if (poster != null) {
			ImageLoader.getInstance()
					.displayImage(
							poster.getSmall(),
							viewHolder.imageView2,
							mContext.getITopicApplication().getOtherManage()
									.getRectDisplayImageOptions());

		} else {
			// The fallback drawable matters for recycled rows, whose ImageView would otherwise
			// keep the previous item's poster.
			viewHolder.imageView2.setImageResource(R.drawable.show_logo_fabiaozuop);
		}
		viewHolder.work_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存作品音乐信息并打开播放页
				mContext.getITopicApplication().getMyUserBeanManager()
						.storeWorkMusicInfoAndNotity(bean);

				// The bean goes to the user bean manager first; PlayMusicActivity receives only
				// the extra msg set to "0", not the bean.
				Intent intent = new Intent(mContext,
						PlayMusicActivity.class);
				intent.putExtra("msg", "0");
				mContext.startActivity(intent);
			}
		});
		// 赞
		viewHolder.zan_count_btn.setText(bean.getLikecount());
		// 时间
		viewHolder.createtime.setText(bean.getTimeString());
		viewHolder.header_name.setText(bean.getUser().getName());
		// 评论
		viewHolder.review_count_btn.setText(bean.getComentcount());

		// 赞颜色设置
		viewHolder.zan_count_btn.setPraiseState(mContext, bean.getIslike(),
				bean.getLikecount(), bean.getZanColor());

		viewHolder.praise_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext.checkLogined()) {
					// v is praise_ll, so the lookup finds this row's praise view; clickPraise
					// changes it at once, before the server answers.
					PraiseTextView praiseTextView = (PraiseTextView) v.findViewById(R.id.zan_count_btn);
					praiseTextView.clickPraise(mContext);
					String islike ;
					// Toggle: null or "0" sends "1", anything else sends "0"; e.g. a bean with
					// islike "1" sends "0". The bean is not changed here, only by the server
					// reply.
					if(bean.getIslike() == null || bean.getIslike().equals("0")){
						islike = "1";
					}else{
						islike = "0";
					}
					// The request copies this field when it is created, and the reply carries
					// that copy back for matching.
					wid = bean.getWid();
					Thread t = new Thread(new PraiseTopicRun(mContext
							.getUserID(),islike));
					t.start();
				}
				
			}
		});
		viewHolder.avator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalDataActivity.class);
				intent.putExtra("uid", bean.getUser()
						.getUserid());
				mContext.startActivity(intent);
			}
		});
		// 分享
		viewHolder.share_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMoreWindow(holder.share_ll, bean);
			}
		});

		// 点击条目跳转
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// type must be non-null. With "1" the adapter acts as a picker: the chosen wid and
				// song go back with result code 1 and the hosting activity finishes; otherwise the
				// detail screen opens with request code 1.
				if (WorkShowAdapter.this.type.equals("1")) {
					Intent intent = new Intent(mContext,
							InvitationExpertActivity.class);
					intent.putExtra("id", bean.getWid());
					intent.putExtra("name", bean.getSong());
					mContext.setResult(1, intent);
					mContext.finish();
				} else {
					Intent intent = new Intent(mContext,
							WorkShowDetailActivity.class);
					Bundle args = new Bundle();
					args.putSerializable("workshow", bean);
					intent.putExtras(args);
					mContext.startActivityForResult(intent, 1);
				}

			}
		});

		viewHolder.comment_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the same detail screen as a row tap, but only after the login check
				// passes.
				if (mContext.checkLogined()) {
					Intent intent = new Intent(mContext,
							WorkShowDetailActivity.class);
					Bundle args = new Bundle();
					args.putSerializable("workshow", bean);
					intent.putExtras(args);
					mContext.startActivityForResult(intent, 1);
				}
			}
		});

		convertView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed, so this listener takes no
				// action.
				return false;
			}
		});
		return convertView;

	}

	/**
	 * 创建分享窗口
	 * 
	 * 
	 */
	private void showMoreWindow(View view, final WorkShowBean bean) {
		// The window is created and initialised once per adapter and reused; its content layout
		// below is inflated anew on every call, so each opening binds listeners to the tapped
		// bean.
		if (mMoreWindow == null) {
			mMoreWindow = new MoreWindow(mContext);
			mMoreWindow.init();
		}
		RelativeLayout ll = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.forward_pup_, null);
		ImageView clearBtn = (ImageView) ll
				.findViewById(R.id.center_music_window_close);
		TextView local = (TextView) ll.findViewById(R.id.more_window_local);
		TextView delete = (TextView) ll.findViewById(R.id.more_window_delete);
		TextView online = (TextView) ll.findViewById(R.id.more_window_online);
		TextView qqKj = (TextView) ll.findViewById(R.id.qqkj_btn);
		TextView wb = (TextView) ll.findViewById(R.id.wb_btn);

		mMoreWindow.showMoreWindow(view, 100, ll, clearBtn);
		local.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the forward screen with the bean and type "2", only for a logged-in user.
				if (mContext.checkLogined()) {
					Intent intent = new Intent(mContext,
							WorkShowForwardActivity.class);
					Bundle args = new Bundle();
					args.putSerializable("workshow", bean);
					intent.putExtras(args);
					intent.putExtra("type", "2");
					mContext.startActivity(intent);
				}
			}
		});

		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two wx calls pass the share URL before song and poster, while qqQzoneShare
				// and sharePicture pass song and poster before the URL; each passes singer first
				// and the tag "workshow" and wid last.
				ShareUtil.wxCircleShare(mContext, bean.getSinger(),
						bean.getShareurl(), bean.getSong(), bean.getPoster(),
						"workshow", bean.getWid());

			}
		});
		online.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareUtil.wxShare(mContext, bean.getSinger(), bean.getShareurl(),
						bean.getSong(), bean.getPoster(), "workshow",
						bean.getWid());

			}
		});

		qqKj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareUtil.qqQzoneShare(mContext, bean.getSinger(), bean.getSong(),
						bean.getPoster(), bean.getShareurl(), "workshow",
						bean.getWid());

			}
		});
		wb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareUtil.sharePicture(mContext, bean.getSinger(), bean.getSong(),
						bean.getPoster(), bean.getShareurl(), "workshow",
						bean.getWid());

			}
		});

	}

	/**
	 * Caches a row's child views so binding avoids repeated findViewById; one instance lives in
	 * each inflated row's tag.
	 */
	public static class ViewHolder {
		private ImageView avator;
		private TextView review_count_btn, content, createtime, share_count_btn,
				delete_btn, header_name, tv_play, text;
		private PraiseTextView zan_count_btn;
		private PictureGridLayout pictureGridLayout;
		private View praise_ll,comment_ll,share_ll;
		public ImageView imageView2;
		public RelativeLayout work_layout;
	}

	/**
	 * 静态内部类，防止handler造成的内存泄漏问题
	 * 
	 * 
	 */
	private static class MyHandler extends Handler {

		private WeakReference<Context> reference;
		/**
		 * A weak link, so a queued message does not keep the adapter and its list alive.
		 */
		private WeakReference<WorkShowAdapter> owner;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Null once the adapter has been garbage collected, in which case the reply is
			// dropped.
			WorkShowAdapter adapter = owner.get();
			if (adapter == null) {
				return;
			}
			// Message codes other than these two are ignored.
			switch (msg.what) {
			case NETWORK_SUCCESS_DATA_RIGHT:
				LikeResponse onlyReviewDataResponse = (LikeResponse) msg.obj;
				// Read from the message data rather than the static field, because another praise
				// click may have overwritten that field while this request was in flight.
				String wid = msg.getData().getString("wid");
				if (adapter.list != null) {
					// No break: every bean with that wid takes the server's islike and likecount,
					// then one refresh rebinds the visible rows; each bean's wid must be non-null.
					// If list is null nothing is refreshed.
					for (WorkShowBean bean : adapter.list) {
						if (bean.getWid().equals(wid)) {
							bean.setIslike(onlyReviewDataResponse.getData()
									.getIslike());
							bean.setLikecount(onlyReviewDataResponse.getData()
									.getLikecount());
						}

					}
					adapter.notifyDataSetChanged();
				}
				break;
			case NETWORK_FAIL:
				adapter.notifyDataSetChanged();
				adapter.mContext.showErrorToast();
				break;
			}
		}
	}

	/**
	 * 赞
	 * 
	 * 
	 */
	private class PraiseTopicRun implements Runnable {

		private String islike, id;
		/**
		 * Initialised when the constructor runs inside the click handler, so it captures the wid
		 * stored just before.
		 */
		private final String wid = WorkShowAdapter.wid;

		public PraiseTopicRun(String id,String islike) {
			this.id = id;
			this.islike = islike;
		}

		@Override
		public void run() {
			// Runs on the thread started by the praise click, so it may block on the network; it
			// reaches the UI only through handler.
			LikeResponse result = null;
			try {
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("userid", id);
				paramMap.put("wid", wid);
				// islike is always "1" or "0" here, so the concatenation yields the same string.
				paramMap.put("islike", islike + "");
				String json = HttpUtil.getData(paramMap);
				String interfaceName = "api/workshow/like";
				json = HttpUtil.postMsg(json, "http://app.musicshow.example/"
						+ interfaceName);
				result = JsonParse.getLikeResponse(json);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception leaves result null and sends NETWORK_FAIL. handleMessage then rebinds
			// the rows, so the optimistic on-screen change is undone.
			if (result != null) {
				Message message = handler.obtainMessage(
						NETWORK_SUCCESS_DATA_RIGHT, result);
				// wid travels in the message Bundle so handleMessage can match the reply to its
				// beans.
				message.getData().putString("wid", wid);
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(NETWORK_FAIL);
			}

		}

	}

	/**
	 * Callback type taking a TopicBean; the adapter stores the registered instance and returns it
	 * through the getter.
	 */
	public interface TopicBeanDeleteListener {
		void onTopicBeanDeleteClick(TopicBean bean);
	}

	public void setOnTopicBeanDeleteListener(
			TopicBeanDeleteListener l) {
		this.onTopicBeanDeleteListener = l;
	}

	/**
	 * 获取删除监听器
	 */
	public TopicBeanDeleteListener getOnTopicBeanDeleteListener() {

		return onTopicBeanDeleteListener;
	}

}
