/*
 * Shows one expert review, passed in the launching intent as the serializable extra "bigreview",
 * with its header, text, the reviewed work in a picture grid, an optional media clip, a like
 * toggle and a paged comment list. Network calls run off the main thread: GetDataTask loads the
 * first comment page, PageGetDataTask loads later pages and PraiseTopicRun toggles the like. Each
 * posts its result to MyHandler as message 1, 2 or 3, or as 5 on failure, and the handler updates
 * the views. The first-page and later-page paths share pageNumber and the comment list, so a
 * reload replaces everything appended before it.
 */
package com.rentalix.baopeng.ui.show;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.ReplyActivity;
import com.rentalix.baopeng.adapter.CommentAdapter;
import com.rentalix.baopeng.bean.Bigreview;
import com.rentalix.baopeng.bean.CommentListResponse;
import com.rentalix.baopeng.bean.LikeResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.layout.PictureGridLayout;
import com.rentalix.baopeng.layout.PraiseTextView;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.MediaPlayerProxy;
import com.rentalix.baopeng.view.MyListView;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class BigreviewInfoActivity extends BaseActivity implements
		View.OnClickListener,MediaPlayerProxy.PlayState {
	/**
	 * The review on screen; like responses write the new like state and count back into it, so the
	 * next toggle starts from the server's latest value.
	 */
	private Bigreview bigreview;
	private DisplayImageOptions options;
	private PraiseTextView zan_count_btn;
	private ImageView iv_vedio;
	private LinearLayout l_vedio;
	private CommentAdapter commentAdapter;
	private List<CommentListResponse.Data.Items> list;
	private MyListView lv_user_comment_replys;
	private PullToRefreshScrollView hoveringScrollview;
	/**
	 * Next comment page for pull-up: 1 before any load, set to 2 when page 1 succeeds, then raised
	 * by one for each later page that loads.
	 */
	private int pageNumber = 1;
	private String pagesize = "10";
	/**
	 * Shared player proxy; the activity registers itself before each play so the proxy can call
	 * play() and stop() here.
	 */
	MediaPlayerProxy mediaPlayProsy = MediaPlayerProxy.getProxy();
	 /**
	  * Created while the activity is constructed, so handleMessage runs on the main thread, where
	  * touching views is allowed.
	  */
	 private MyHandler handler = new MyHandler(
				this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigreview_info);
		options = getITopicApplication().getOtherManage()
				.getRectDisplayImageOptions();
		// Precondition: the intent must carry extras holding "bigreview", otherwise getExtras()
		// returns null and this line throws.
		bigreview = (Bigreview) getIntent().getExtras().getSerializable(
				"bigreview");
		BackButtonListener();
		initUI();
		// The first comment page is requested at once and arrives as message 1.
		new GetDataTask().execute();
	}

	private void initUI() {
		ImageView avatar = (ImageView) findViewById(R.id.avator);
		TextView header_name = (TextView) findViewById(R.id.header_name);
		TextView content = (TextView) findViewById(R.id.content);
		PictureGridLayout pictureGridLayout = (PictureGridLayout) findViewById(R.id.pictureGridLayout);
		LinearLayout praise_ll = (LinearLayout) findViewById(R.id.praise_ll);
		LinearLayout l_reply = (LinearLayout) findViewById(R.id.l_reply);
		zan_count_btn = (PraiseTextView) findViewById(R.id.zan_count_btn);
		TextView review_count_btn = (TextView) findViewById(R.id.review_count_btn);
		TextView delete_btn = (TextView) findViewById(R.id.delete_btn);
		TextView createtime = (TextView) findViewById(R.id.createtime);
		lv_user_comment_replys = (MyListView) findViewById(R.id.lv_user_comment_replys);
		l_vedio = (LinearLayout) findViewById(R.id.l_vedio);
		iv_vedio = (ImageView) findViewById(R.id.iv_vedio);
		delete_btn.setOnClickListener(this);
		praise_ll.setOnClickListener(this);
		l_reply.setOnClickListener(this);
		// 加载头像。
		String smallAvatar = bigreview.getProfessor().getAvatar().getSmall();
		ImageLoader
				.getInstance()
				.displayImage(smallAvatar,
						avatar,
						getITopicApplication().getOtherManage()
								.getCircleOptionsDisplayImageOptions());
		zan_count_btn.setText(bigreview.getBrLikeNum());
		zan_count_btn.setPraiseState(this, bigreview.getIsLike(),
				bigreview.getBrLikeNum(),bigreview.getZanColor());
		createtime.setText(bigreview.getTimeString());
		header_name.setText(bigreview.getProfessor().getName());
		review_count_btn.setText(bigreview.getBrCommentNum());
		content.setText(bigreview.getBrContent());
		// 加载图片。
		TopicBean topic = new TopicBean();
		User u = new User();
		u.setName(bigreview.getWorkshow().getUser().getName());
		TopicBean forward = new TopicBean();
		forward.setContent(bigreview.getWorkshow().getContent());
		forward.setUser(u);
		forward.setMusic(bigreview.getWorkshow());
		topic.setForward(forward);
		topic.setIsTrue("1");
		pictureGridLayout.setPictures(this, null, topic, options);
		hoveringScrollview = (PullToRefreshScrollView) findViewById(R.id.hoveringScrollview);
		// Pulling down reloads page 1 (message 1); pulling up asks for page pageNumber (message
		// 2).
		hoveringScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ObservableScrollView> refreshView) {
				new GetDataTask().execute();
			}

			// 底部加载更多信息
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ObservableScrollView> refreshView) {
				new PageGetDataTask().execute();
			}
		});
		// TextUtils.isEmpty treats both null and "" as empty, so the clip row appears only for a
		// real file path.
		if (!TextUtils.isEmpty(bigreview.getBrFilepath())) {
			l_vedio.setVisibility(View.VISIBLE);
			l_vedio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                   // Registration comes before play so the playback callbacks reach this activity
                   // and switch the clip icon.
                   mediaPlayProsy.add(BigreviewInfoActivity.this);
				    mediaPlayProsy.play(BigreviewInfoActivity.this,	bigreview.getBrFilepath());
	
				}
			});
		} else {
			l_vedio.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.praise_ll:
			if (checkLogined()) {
				// The praise view is toggled before the request is sent; message 3 later
				// overwrites it with the state the server returns.
				zan_count_btn.clickPraise(this);
				String islike = "";
				// Asks for the opposite of the current state: "0" sends "1", and any other value,
				// including "1", sends "0". getIsLike() must not be null.
				if (bigreview.getIsLike().equals("0")) {
					islike = "1";
				} else {
					islike = "0";
				}
				new Thread(new PraiseTopicRun(getUserID(), islike)).start();
			}
			break;
		case R.id.l_reply:
			if (checkLogined()) {
				Intent intent = new Intent(BigreviewInfoActivity.this,
						ReplyActivity.class);
				// The reply screen gets sta "5", type "0" and the review id; whatever it returns,
				// onActivityResult reloads the comments.
				intent.putExtra("sta", "5");
				intent.putExtra("type", "0");
				intent.putExtra("wid", bigreview.getBrId());
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.delete_btn:

			break;
		default:
			break;
		}
	}
	@Override
	public void stop() {
		isVdeioPlay(iv_vedio, false);
	}
	@Override
	public void play() {
		isVdeioPlay(iv_vedio, true);

	}
	/**
	 * Maps the like flag to an ARGB text colour: "0" gives grey 0xff999999, and any other value,
	 * e.g. "1", gives 0xfff46533. isLike must not be null.
	 */
	public static int getZanColor(String isLike) {
		int zanCountColor=0xff999999;
		if (isLike.equals("0")) {//0是没赞；
			zanCountColor=0xff999999;
		} else {
			zanCountColor=0xfff46533;
		}
		return zanCountColor;
	}
	
	/**
	 * Always fetches page "1" of the comments; a parsed response goes out as message 1, while a
	 * thrown exception or a null parse result goes out as message 5. It returns null, so
	 * onPostExecute adds nothing.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			CommentListResponse resp = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("page", "1");
				map.put("br_id", bigreview.getBrId());
				// The parameters are form-encoded and posted; the returned body, despite the
				// variable name, is the JSON that gets parsed.
				String getUrl = HttpUtil.postMsg(HttpUtil.getData(map),
						"http://api.example/api2/Bigreview/commentlist");
				resp = JsonParse.getCommentListResponse(getUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (resp != null) {
				handler.sendMessage(handler.obtainMessage(
						1, resp));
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
	 * Same request as GetDataTask but for page pageNumber, read when the task runs, with the
	 * result sent as message 2.
	 */
	private class PageGetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			CommentListResponse resp = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("page", pageNumber + "");
				map.put("br_id", bigreview.getBrId());
				String getUrl = HttpUtil.postMsg(HttpUtil.getData(map),
						"http://api.example/api2/Bigreview/commentlist");
				resp = JsonParse.getCommentListResponse(getUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (resp != null) {
				handler.sendMessage(handler.obtainMessage(
						2, resp));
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		new GetDataTask().execute();
	}
   
	/**
	 * Posts the user id, review id and the wanted like flag to the like endpoint, then reports
	 * message 3 or, on any failure, message 5.
	 */
	private class PraiseTopicRun implements Runnable {
		private String id;
		private String islike;
		private LikeResponse resp;

		public PraiseTopicRun(String id, String islike) {
			this.id = id;
			this.islike = islike;
		}

		@Override
		public void run() {
			resp = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", id);
				map.put("br_id", bigreview.getBrId());
				map.put("islike", "" + islike);
				String url = HttpUtil.getData(map);
				String josn = HttpUtil.postMsg(url,
						"http://api.example/api2/Bigreview/like");
				resp = JsonParse.getLikeResponse(josn);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resp != null) {
				handler.sendMessage(handler.obtainMessage(
						3, resp));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}
	/** 自定义Handler */
	private class MyHandler extends
			Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hoveringScrollview.onRefreshComplete();
				CommentListResponse resp = (CommentListResponse) msg.obj;
				if (resp.isSuccess()) {
					// A first-page result replaces the list and builds a fresh adapter, dropping
					// any pages appended before, and resets paging so the next pull-up asks for
					// page 2.
					list = resp.getData().getItems();
					commentAdapter = new CommentAdapter(
							BigreviewInfoActivity.this, list,
							 bigreview.getBrId(), "5");
					lv_user_comment_replys.setAdapter(commentAdapter);
					pageNumber = 2;
				} else {
					showErrorToast(resp.getMessage());
				}
				break;

			case 2:
				hoveringScrollview.onRefreshComplete();
				CommentListResponse respList = (CommentListResponse) msg.obj;
				if (respList.isSuccess()) {
					List<CommentListResponse.Data.Items> pageList = respList.getData().getItems();
					// If a later page arrives before any first page has loaded, that page starts
					// the list; otherwise it is appended in place. Example: after page 1,
					// pageNumber is 2, and a good page 2 makes it 3.
					if (list == null || commentAdapter == null) {
						list = pageList;
						commentAdapter = new CommentAdapter(
								BigreviewInfoActivity.this, list,
								 bigreview.getBrId(), "5");
						lv_user_comment_replys.setAdapter(commentAdapter);
					} else {
						list.addAll(pageList);
						commentAdapter.notifyDataSetChanged();
					}
					// Raised only on success, so a failed page is requested again on the next
					// pull-up.
					pageNumber++;
				} else {
					showErrorToast(respList.getMessage());
				}
				break;
			case 3:
				LikeResponse likeResponse = (LikeResponse) msg.obj;
				if (likeResponse.isSuccess()) {
					// The server's returned flag and count become the stored state, so the next
					// click inverts the server's value.
					bigreview.setIsLike(likeResponse.getData().getIslike());
					bigreview.setBrLikeNum(likeResponse.getData().getLikecount());
					zan_count_btn.setPraiseStates(BigreviewInfoActivity.this, likeResponse.getData()
							.getIslike(), getZanColor(	likeResponse.getData()
									.getIslike()));

				} else {
					showErrorToast(likeResponse.getMessage());
				}
				break;
			// All three requests use message 5 for failure, so a failed like also ends any refresh
			// indicator and shows the same toast.
			case 5:
				hoveringScrollview.onRefreshComplete();
				showErrorToast("网络请求失败");
				break;
			}
		}
	}

	/**
	 * No playback state is kept here; getState always reports 0.
	 */
	@Override
	public void setState(int state) {
		
	}
	@Override
	public int getState() {
		return 0;
	}
	
}
