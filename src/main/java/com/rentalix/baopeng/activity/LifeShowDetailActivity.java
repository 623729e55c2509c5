/*
 * Shows one life-show post with its pictures, author, counters and a paged comment list, and lets
 * the user like, delete, share or forward it and delete their own comments. onCreate starts two
 * background loads from the passed-in post id: the full post details and the first page of
 * comments. Each result is handed to a weak-referenced Handler on the UI thread, keyed by message
 * number, which updates the shared fields list, commentAdapter, pageNumber and lifeshow and
 * redraws views. Comment deletion posts to a second handler that reads the comment id saved in cid
 * before the request started. Finishing hands the current post back through setResult, with code 1
 * after a deletion and 2 otherwise.
 */
package com.rentalix.baopeng.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.adapter.CommentAdapter;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.CommentListResponse;
import com.rentalix.baopeng.bean.LifeShowDetailResponse;
import com.rentalix.baopeng.bean.LikeResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.layout.PictureGridLayout;
import com.rentalix.baopeng.layout.PraiseTextView;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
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
 * Also acts as the scroll listener for the sticky header and as the single click listener; onClick
 * tells views apart only by their ids.
 */
public class LifeShowDetailActivity extends BaseActivity implements
		PullToRefreshScrollView.OnScrollListener,View.OnClickListener {
	private TextView likecount;// 喜欢总数
	private TextView commentcount;// 评论总数
	private TextView forwardcount;// 转发总数
	/**
	 * Current comment rows, shared by the long-click listener, both handlers and the adapter;
	 * page-one loads replace it, and later pages are appended to it in place.
	 */
	public List<CommentListResponse.Data.Items> list;
	/**
	 * Maps a like flag to the heart colour: exactly "0" gives grey, any other value gives orange.
	 * zanCount must not be null because equals is called on it.
	 */
	public static int getZanColor(String zanCount) {
		if (zanCount.equals("0")) {
			return Color.parseColor("#999999");
		}
		return Color.parseColor("#f46533");
	}
	/**
	 * Starts as the bean from the intent and is replaced by the server copy once the detail load
	 * succeeds; like results are written back into it.
	 */
	private TopicBean lifeshow;
	private PraiseTextView zan_count_btn;// 点赞
	private MyListView lv_user_comment_replys;
	public CommentAdapter commentAdapter;
	private String lid;
	private DisplayImageOptions options;
	private PictureGridLayout pictureGridLayout;

	// 要固定在顶部的布局
	private LinearLayout hoveringLayout;

	private LinearLayout search01, search02;
	private PullToRefreshScrollView hoveringScrollview;
	// 滚动超过此位置时悬浮布局吸顶
	private int searchLayoutTop;
/**
 * Next comment page to request; a successful first-page load sets it to 2 and each successful
 * extra page adds 1.
 */
private int pageNumber = 1;
	/**
	 * Page size sent to the server with every comment-list request.
	 */
	private String pagesize = "10";
	private MoreWindow mMoreWindow;
	private RelativeLayout rlayout;
	/**
	 * Handler for detail, comment-list, like and post-delete results; it holds the activity only
	 * weakly.
	 */
	private MyHandler handler = new MyHandler(this);
	/**
	 * Separate handler used only for comment-delete results.
	 */
	private MyHandlers handlers = new MyHandlers(this);
	/**
	 * Id of the comment whose deletion is in flight; MyHandlers removes rows with this id when the
	 * server reports success.
	 */
	private String cid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lifeshow_detail);
		init();
		// The launching intent must carry a TopicBean under "lifeshow"; without it the next line
		// fails on null.
		lifeshow = (TopicBean) getIntent().getSerializableExtra("lifeshow");
		lid=lifeshow.getLid();
		findViewById(R.id.back).setOnClickListener(this);
		// Both loads run concurrently, and their results may arrive in either order because each
		// posts its own message.
		new GetDataTask().execute();
		new DetailTask().execute();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}


	/**
	 * Binds views and listeners that exist before any data arrives; views that show post data are
	 * filled later in initViews.
	 */
	private void init() {
		likecount = (TextView) findViewById(R.id.likecount);
		commentcount = (TextView) findViewById(R.id.commentcount);
		forwardcount = (TextView) findViewById(R.id.forwardcount);
		LinearLayout like_layout=(LinearLayout) findViewById(R.id.like_layout);
		options = getITopicApplication().getOtherManage().getRectDisplayImageOptions();
		lv_user_comment_replys = (MyListView) findViewById(R.id.lv_user_comment_replys);
		pictureGridLayout=(PictureGridLayout) findViewById(R.id.pictureGridLayout);
		hoveringLayout = (LinearLayout) findViewById(R.id.hoveringLayout);
		hoveringScrollview = (PullToRefreshScrollView) findViewById(R.id.hoveringScrollview);
		search01 = (LinearLayout) findViewById(R.id.search01);
		search02 = (LinearLayout) findViewById(R.id.search02);
		rlayout = (RelativeLayout) findViewById(R.id.rlayout);
		hoveringScrollview.setOnScrollListener(this);
		
		// Pulling down reloads comment page 1 only; pulling up asks for the page held in
		// pageNumber.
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
		// The long press looks up the row by its position in list, so the adapter must be backed
		// by that same list.
		lv_user_comment_replys.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final CommentListResponse.Data.Items bean = list
						.get(position);
				// Only comments written by the signed-in user offer the delete dialog; other rows
				// are consumed silently.
				if (bean.getUser().getUserid().equals(getUserID())) {
					new SureOrCancelDialog2(LifeShowDetailActivity.this,
							"是否删除此评论？",
							new SureOrCancelDialog2.SureButtonClick() {
								@Override
								public void onSureButtonClick() {
									// Stored before the thread starts so the result handler can
									// find which row to drop.
									cid = bean.getCid();
									new Thread(new DelworkcommentRun(bean
											.getUser().getUserid(), bean
											.getCid(), "lifeshow/delworkcomment"))
											.start();

								}
							}).show();
				}
				// Returning true in every case stops the long press from also firing a normal item
				// click.
				return true;
			}
		});
	}

	/**
	 * Runs each time a detail load succeeds, refilling every view from lifeshow and attaching the
	 * click listeners again.
	 */
	private void initViews() {
		pictureGridLayout.setPictures(this, lifeshow.getPicture(),lifeshow,options);
		ImageView header = (ImageView) findViewById(R.id.avator);
		TextView name = (TextView) findViewById(R.id.header_name);
		TextView content = (TextView) findViewById(R.id.content);
		TextView delete_btn = (TextView) findViewById(R.id.delete_btn);
		TextView createtime = (TextView) findViewById(R.id.createtime);
		// The delete button is shown only when the post's author id equals the signed-in user id.
		if (lifeshow.getUser().getUserid().equals(getUserID())) {
			delete_btn.setVisibility(View.VISIBLE);
		} else {
			delete_btn.setVisibility(View.GONE);
		}
		forwardcount.setText(lifeshow.getForwardcount());
		commentcount.setText(lifeshow.getCommentcount());
		likecount.setText(lifeshow.getLikecount());
		content.setText(lifeshow.getContent());
		name.setText(lifeshow.getUser().getName());
		String avator = lifeshow.getUser().getAvatar().getSmall();
		ImageLoader.getInstance().displayImage(avator, header,
				getITopicApplication().getOtherManage()
						.getCircleOptionsDisplayImageOptions());
		createtime.setText(lifeshow.getTimeString());
		LinearLayout pl_btn = (LinearLayout) findViewById(R.id.pl_btn);
		LinearLayout praise_ll = (LinearLayout) findViewById(R.id.praise_ll);
		LinearLayout zf_btn = (LinearLayout) findViewById(R.id.zf_btn);
		zan_count_btn = (PraiseTextView) findViewById(R.id.zan_count_btn);
		// Sets the like button from the post's current flag and colour; a like result from the
		// server reapplies it later.
		zan_count_btn.setPraiseStates(this, lifeshow.getIslike(), lifeshow.getZanColor());
		pl_btn.setOnClickListener(this);
		praise_ll.setOnClickListener(this);
		zf_btn.setOnClickListener(this);
		header.setOnClickListener(this);
		delete_btn.setOnClickListener(this);
	}
	/**
	 * 加载下一页评论
	 */
	private void refresh() {
		// Pull-up calls this; the task reads pageNumber when it runs, not when it is queued.
		new PageGetDataTask().execute();
	}

	public void clickListenerMe(View view) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 记录顶部布局的底部位置
		if (hasFocus) {
			// The header's bottom edge is only measured once the window has focus and layout is
			// done; onScroll compares against this value.
			searchLayoutTop = rlayout.getBottom();
		}
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onScroll(int scrollY) {
		// Sticky header: at or past the measured threshold, hoveringLayout is moved into the fixed
		// container search01; below it, it goes back into search02 inside the scroll content. For
		// example, with the threshold at 300, scrollY 310 pins it and 290 returns it. The parent
		// checks keep views from being moved on every scroll event.
		if (scrollY >= searchLayoutTop) {
			if (hoveringLayout.getParent() != search01) {
				search02.removeView(hoveringLayout);
				hoveringLayout.setBackgroundColor(getResources().getColor(
						android.R.color.holo_green_light));
				search01.addView(hoveringLayout);
			}
		} else {
			if (hoveringLayout.getParent() != search02) {
				search01.removeView(hoveringLayout);
				search02.addView(hoveringLayout);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first key-down of a back press, ignoring repeats, so the result is set
		// and finish runs once.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			Intent intent = new Intent(this, LifeShowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("lifeshow", lifeshow);
			intent.putExtras(bundle);
			// Result code 2 returns the possibly changed post, such as a new like state, to the
			// caller.
			setResult(2, intent);
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		// The post's own buttons and the share-popup buttons from showMoreWindow all come through
		// here, told apart by view id.
		switch (v.getId()) {
		case R.id.avator:
			if (checkLogined()) {
				Intent senderInfoIntent = new Intent(this,
						PersonalDataActivity.class);
				senderInfoIntent.putExtra("uid", lifeshow.getUser().getUserid());
				startActivity(senderInfoIntent);
			}
			break;
		case R.id.like_layout:// 点击喜欢
			if (checkLogined()) {
				Intent likelistIntent = new Intent(this, LikelistActivity.class);
				likelistIntent.putExtra("type", "1");
				likelistIntent.putExtra("id", lid);
				startActivity(likelistIntent);
			}
			break; 
		// The on-screen back button sets the same result code and bean as the hardware back key,
		// though the intent names a different target class.
		case R.id.back:
			Intent intents = new Intent(this, WorkShowActivity.class);
			Bundle bundles = new Bundle();
			bundles.putSerializable("lifeshow", lifeshow);
			intents.putExtras(bundles);
			setResult(2, intents);
			finish();
			break;
		case R.id.pl_btn:
			if (checkLogined()) {
				Intent intentsss = new Intent(this, ReplyActivity.class);
				intentsss.putExtra("sta", "1");
				intentsss.putExtra("type", "0");
				intentsss.putExtra("wid", lid);
				startActivityForResult(intentsss, 0);
			}
			break;
		case R.id.praise_ll:
			if (checkLogined()) {
				// The button is changed at once on the screen; a failure message later puts it
				// back to the flag still held in lifeshow.
				zan_count_btn.clickPraise(this);
				String zan = "0";
				// The request asks for the opposite of the stored flag: "0" sends "1", and any
				// other value sends "0".
				if (lifeshow.getIslike().equals("0")) {
					zan = "1";
				}
				new Thread(new PraiseTopicRun(zan)).start();
			}
			break;
		case R.id.zf_btn:
			// Opens the share and forward popup, using the header layout as the anchor.
			showMoreWindow(hoveringLayout);
			break;
		case R.id.wb_btn:
			ShareUtil.sharePicture(this, lifeshow.getContent(), "爆棚音乐社区",
					null,lifeshow.getShareurl(),"lifeshow",lifeshow.getLid());
			break;
		case R.id.qqkj_btn:
			ShareUtil.qqQzoneShare(this, lifeshow.getContent(), "爆棚音乐社区", null,
					lifeshow.getShareurl(),"lifeshow",lifeshow.getLid());
			break;
			// 删除
		case R.id.delete_btn:
			if (checkLogined()) {
				new SureOrCancelDialog2(LifeShowDetailActivity.this, "是否删除该秀秀？",
						new SureOrCancelDialog2.SureButtonClick() {
							@Override
							public void onSureButtonClick() {
								new Thread(new DeleteRun()).start();
							}
						}).show();
			}
			break;
		// WeChat share. With attached music, the singer is the title and the music author's origin
		// and small avatar URLs are copied into a new AvatarBean when present; without music, the
		// post text is the title and the fixed community name fills the text slot.
		case R.id.more_window_delete:
			  WorkShowBean music=lifeshow.getMusic();
			  if (music != null) {
				  if (music.getUser().getAvatar()!=null) {
					  AvatarBean  avatar=new AvatarBean();
					  avatar.setOrigin(music.getUser().getAvatar().getOrigin());
					  avatar.setSmall(music.getUser().getAvatar().getSmall());
					  ShareUtil.wxShare(LifeShowDetailActivity.this, music.getSinger(),
								lifeshow.getShareurl(), lifeshow.getContent(), avatar,"lifeshow",lifeshow.getLid());
				  }else {
					  ShareUtil.wxShare(LifeShowDetailActivity.this, music.getSinger(),
								lifeshow.getShareurl(), lifeshow.getContent(),null,"lifeshow",lifeshow.getLid());
				  }
	        } else {
				ShareUtil.wxShare(LifeShowDetailActivity.this, lifeshow.getContent(),
						lifeshow.getShareurl(), "爆棚音乐社区",null,"lifeshow",lifeshow.getLid());
			}
			break;
		// Same branches and arguments as the case above, so both popup ids give the same share.
		case R.id.more_window_online://微信 分享
			  WorkShowBean musics=lifeshow.getMusic();
			  if (musics != null) {
				  if (musics.getUser().getAvatar()!=null) {
					  AvatarBean  avatar=new AvatarBean();
					  avatar.setOrigin(musics.getUser().getAvatar().getOrigin());
					  avatar.setSmall(musics.getUser().getAvatar().getSmall());
					  ShareUtil.wxShare(LifeShowDetailActivity.this, musics.getSinger(),
								lifeshow.getShareurl(), lifeshow.getContent(), avatar,"lifeshow",lifeshow.getLid());
				  }else {
					  ShareUtil.wxShare(LifeShowDetailActivity.this, musics.getSinger(),
								lifeshow.getShareurl(), lifeshow.getContent(),null,"lifeshow",lifeshow.getLid());
				  }
	  }else {
				  ShareUtil.wxShare(LifeShowDetailActivity.this, lifeshow.getContent(),
							lifeshow.getShareurl(), "爆棚音乐社区",null,"lifeshow",lifeshow.getLid());
			 }
			break;
		// Forwarding passes the post under the key "workshow" with type "1".
		case R.id.more_window_local:
			if (checkLogined()) {
				Intent forward = new Intent(this, WorkShowForwardActivity.class);
				Bundle bundlez = new Bundle();
				bundlez.putSerializable("workshow", lifeshow);
				forward.putExtras(bundlez);
				forward.putExtra("type", "1");
				startActivity(forward);
			}
			break;
		default:
			break;
	}
}
	/**
	 * The popup controller is built once and reused, but a fresh popup layout is inflated on each
	 * call and its buttons are wired to onClick.
	 */
	private void showMoreWindow(View view) {
		if (mMoreWindow == null) {
			mMoreWindow = new MoreWindow(this);
			mMoreWindow.init();
		}
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.forward_pup_, null);
		ImageView close = (ImageView) layout
				.findViewById(R.id.center_music_window_close);
		// The local variable names do not match the ids they look up: this one holds
		// more_window_local (forward), and zf_wechat holds more_window_delete (a share). onClick
		// dispatches by id, so only the ids matter.
		TextView more_window_delete = (TextView) layout
				.findViewById(R.id.more_window_local);
		TextView zf_wechat = (TextView) layout
				.findViewById(R.id.more_window_delete);
		TextView more_window_online = (TextView) layout
				.findViewById(R.id.more_window_online);
		TextView qqkj_btn = (TextView) layout
				.findViewById(R.id.qqkj_btn);
		TextView wb_btn = (TextView) layout
				.findViewById(R.id.wb_btn);
		// The buttons get their listeners after the popup is shown, which still works because
		// clicks are only handled later on the UI thread.
		mMoreWindow.showMoreWindow(view, 100, layout, close);
		more_window_delete.setOnClickListener(this);
		zf_wechat.setOnClickListener(this);
		more_window_online.setOnClickListener(this);
		qqkj_btn.setOnClickListener(this);
		wb_btn.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning child activity, whatever the request or result code, triggers a reload of
		// comment page 1 and the post details, so a new reply shows up.
		new GetDataTask().execute();//刷新评论列表
		new DetailTask().execute();
	}
		// 点赞
	private class PraiseTopicRun implements Runnable {
		/**
		 * Target like state sent to the server: "1" to like, "0" to unlike.
		 */
		private String islike;
		public PraiseTopicRun(String islike) {
			this.islike = islike;
		}

		@Override
		public void run() {
			// Stays null if the request or parsing throws, which is reported as message 6 so the
			// optimistic button change is undone.
			LikeResponse lifeShow = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("lid", lid);
				map.put("islike", islike + "");

				String json = HttpUtil.getData(map);
				String result = HttpUtil.postMsg(json,
						"http://app.example/api/lifeshow/like");
				lifeShow = JsonParse.getLikeResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (lifeShow != null) {
				handler.sendMessage(handler.obtainMessage(3, lifeShow));
			} else {
				handler.sendEmptyMessage(6);
			}
		}
	}
	/**
	 * Static with a weak reference so queued messages do not keep a finished activity alive;
	 * messages that arrive after collection are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;
		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			LifeShowDetailActivity activity = (LifeShowDetailActivity) reference
					.get();
			if (activity == null) {
				return;
			}
			// Runs for every message, so any result ends a pull-to-refresh indicator even if it
			// came from another request.
			activity.hoveringScrollview.onRefreshComplete();
			switch (msg.what) {
			// A page-one load replaces the whole list and adapter, so a pull-down drops pages
			// added earlier and pagination starts again from page 2.
			case 1:// 评论
				CommentListResponse berr = (CommentListResponse) msg.obj;
				if (berr.isSuccess()) {
					activity.list=berr.getData().getItems();
					activity.commentAdapter=new CommentAdapter(activity,activity.list
									, activity.lid,"1");
					activity.lv_user_comment_replys.setAdapter(activity.commentAdapter);
					// Page 1 is now shown, so the next pull-up asks for page 2.
					activity.pageNumber=2;
				} else {
					activity.showErrorToast(berr.getMessage());
				}
				break;
			case 2:// 加载更多评论
				CommentListResponse berss = (CommentListResponse) msg.obj;
				if (berss.isSuccess()) {
					List<CommentListResponse.Data.Items> adds = berss.getData().getItems();
					// Covers a pull-up finishing before any first page arrived: the returned page
					// becomes the list and gets its own adapter.
					if (activity.list == null || activity.commentAdapter == null) {
						activity.list = adds;
						activity.commentAdapter = new CommentAdapter(activity, activity.list, activity.lid, "1");
						activity.lv_user_comment_replys.setAdapter(activity.commentAdapter);
					} else {
						activity.list.addAll(adds);
						activity.commentAdapter.notifyDataSetChanged();
					}
					// Raised only after success, so a failed page is asked for again on the next
					// pull-up.
					activity.pageNumber++;
				} else {
					activity.showErrorToast(berss.getMessage());
				}
				break;
			case 3:// 点赞成功返回
				LikeResponse zan = (LikeResponse) msg.obj;
				// On a server refusal the button goes back to the stored state and the counters
				// are left as they were.
				if (!zan.isSuccess()) {
					activity.zan_count_btn.setPraiseStates(activity, activity.lifeshow.getIslike(), activity.lifeshow.getZanColor());
					activity.showErrorToast(zan.getMessage());
					break;
				}
					// The server's flag and count become the stored state, so the next tap and the
					// result returned on finish use them. Example: stored "0", request "1", reply
					// islike "1" gives the orange colour.
					activity.lifeshow.setIslike(zan.getData().getIslike());
					activity.lifeshow.setLikecount(zan.getData().getLikecount());
				activity.zan_count_btn.setPraiseStates(activity, zan.getData().getIslike(),
						getZanColor(zan.getData().getIslike()));
				activity.likecount.setText(zan.getData().getLikecount());
				break;
			case 4:// 删除
				BaseResponse baseResponse = (BaseResponse) msg.obj;
				if (baseResponse.isSuccess()) {
					Intent intent = new Intent(activity, LifeShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("lifeshow", activity.lifeshow);
					intent.putExtras(bundle);
					// Result code 1 tells the caller the post was deleted; the bean is still
					// attached so it can be identified.
					activity.setResult(1, intent);
					activity.finish();
				} else {
					activity.showErrorToast(baseResponse.getMessage());
				}
				break;
			case 5:// 详情
				LifeShowDetailResponse detailResponse = (LifeShowDetailResponse)msg.obj;
				// DetailTask sends message 5 with no object when the request failed, and that case
				// is ignored without a toast.
				if (detailResponse == null) {
					return;
				}
				// Code 2 closes the screen and shows the server's message; the toast runs after
				// finish is called.
				if (detailResponse.getCode()==2) {
					activity.finish();
					activity.showErrorToast(detailResponse.getMessage());
				return;
				}
				if (detailResponse.isSuccess()) {
					// The server copy replaces the passed-in bean, and the views are filled only
					// from this point.
					activity.lifeshow = detailResponse.getData();
					activity.commentcount.setText(activity.lifeshow.getCommentcount());
					activity.forwardcount.setText(activity.lifeshow.getForwardcount());
					activity.initViews();
				}
				break;
			// Sent when the like request failed before any response was parsed; it restores the
			// button and shows a generic error.
			case 6:// 点赞失败
				activity.zan_count_btn.setPraiseStates(activity, activity.lifeshow.getIslike(), activity.lifeshow.getZanColor());
				activity.showErrorToast();
				break;
			// Message 0 from a failed comment or delete request lands here.
			default:
				activity.showErrorToast();
				break;
			}
		}
	}
	/*
	 * 删除
	 */
	private class DeleteRun implements Runnable {
		/**
		 * Needs no fields; the post id comes from the activity's lid.
		 */
		public DeleteRun() {

		}

		@Override
		public void run() {
			BaseResponse baseResponse = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("lid", lid);
				String json = HttpUtil.getData(map);
				String result = HttpUtil.postMsg(json,
						"http://app.example/api/lifeshow/delete");
				baseResponse = JsonParse.getBaseResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null response, meaning the request or parsing threw, goes out as message 0, which
			// MyHandler reports as a generic error.
			if (baseResponse != null) {
				handler.sendMessage(handler.obtainMessage(4, baseResponse));
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}
	 /**
	   * 获取秀秀详情
	   *
	   */
	  private class DetailTask extends AsyncTask<Void, Void, String[]> {
	/**
	 * The result goes through handler message 5 instead of the AsyncTask return value, so
	 * onPostExecute has nothing to do.
	 */
	@Override
	protected String[] doInBackground(Void... arg0) {
		LifeShowDetailResponse detailResponse = null;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", getUserID());
			map.put("lid", lid);
			String json = HttpUtil.getData(map);
			String result = HttpUtil.postMsg(json, "http://app.example/api/lifeshow/getlifeshow");
			detailResponse =  JsonParse.getLifeShowDetailResponse(result);
		   }catch (Exception e) {
			e.printStackTrace();
		}
		if (detailResponse != null) {
			handler.sendMessage(handler.obtainMessage(5,detailResponse));
		} else {
			// The null-object form of message 5 is how MyHandler tells a failed load apart from a
			// response.
			handler.sendEmptyMessage(5);
		}
		return null;
	}
	@Override
	protected void onPostExecute(String[] result) {
		super.onPostExecute(result);
	}
	  
	  }
	 // 获取评论列表
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			CommentListResponse bean = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				// Always asks for page 1; later pages come only from PageGetDataTask.
				map.put("page", "1");
				map.put("lid", lid);
				String json = HttpUtil.getData(map);
				String result = HttpUtil.postMsg(json,
						"http://app.example/api/lifeshow/commentlist");
			    bean =  JsonParse.getCommentListResponse(result);
		} catch (Exception e) {
				e.printStackTrace();
			}
			if (bean != null) {
				handler.sendMessage(handler.obtainMessage(1, bean));
			} else {
				handler.sendEmptyMessage(0);
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			}
	}
	/**
	 * 上拉加载更多
	 */
	private class PageGetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			CommentListResponse berss = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				// Reads pageNumber on the background thread when the task runs; the handler
				// changes it only after a result arrives.
				map.put("page", pageNumber + "");
				map.put("lid",lid);
				String json = HttpUtil.getData(map);
				String result = HttpUtil.postMsg(json,
						"http://app.example/api/lifeshow/commentlist");
				berss =  JsonParse.getCommentListResponse(result);
				
		} catch (Exception e) {
				e.printStackTrace();
			}
			if (berss != null) {
				handler.sendMessage(handler.obtainMessage(2, berss));
			} else {
				handler.sendEmptyMessage(0);
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}
	/**
	 * 删除评论
	 *
	 */
	private class DelworkcommentRun implements Runnable {
		/**
		 * url is the path after the API base, for example "lifeshow/delworkcomment" from the
		 * long-click dialog.
		 */
		private String userid, cid, url;

		public DelworkcommentRun(String userid, String cid, String url) {
			this.userid = userid;
			this.cid = cid;
			this.url = url;
		}

		@Override
		public void run() {
			BaseResponse delcomm = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", userid);
				params.put("cid", cid);
				String json = HttpUtil.getData(params);
				String result = HttpUtil.postMsg(json,
						"http://app.example/api/" + url);
				 delcomm = JsonParse.getBaseResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A parsed response goes out as message 1; a failed request goes out as message 5,
			// which falls into the default generic error.
			if (delcomm != null) {
				handlers.sendMessage(handlers.obtainMessage(1, delcomm));
			} else {
				handlers.sendEmptyMessage(5);
			}
		}
	}
	/**
	 * Unlike MyHandler this is an inner class, so it reads the outer list and cid directly besides
	 * the weak reference.
	 */
	private class MyHandlers extends Handler {
		private WeakReference<Context> reference;

		public MyHandlers(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			LifeShowDetailActivity activity = (LifeShowDetailActivity) reference
					.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:// 删除评论
				BaseResponse berrss = (BaseResponse) msg.obj;
				if (berrss.isSuccess()) {
					// Removes rows whose comment id equals the saved cid, then refreshes the
					// adapter so the list view redraws.
					for (int i = 0; i < list.size(); i++) {
						CommentListResponse.Data.Items lll= list.get(i);
						if (lll.getCid().equals(cid)) {
							list.remove(lll);
						}
					}
					activity.commentAdapter.notifyDataSetChanged();
				} else {
					activity.showErrorToast(berrss.getMessage());
				}
				break;
			// Any other message, including 5 for a failed request, shows a generic error toast.
			default:
				activity.showErrorToast();
				break;
			}
			}
		}
}
