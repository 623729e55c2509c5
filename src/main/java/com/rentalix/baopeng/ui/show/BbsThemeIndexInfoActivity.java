/*
 * Shows a single forum thread with its author, like button, images or video, and a paged comment
 * list. onCreate reads the BbsThemeCenter extra, fills the header in initUI and starts GetDataTask
 * for comment page 1 (message 1). Pull-up runs PageGetDataTask (message 2), which appends to the
 * shared list. Tapping like updates the button at once and runs PraiseTopicRun, whose server
 * answer (message 3) stores the final like state in bigreview. Failures from any of these send
 * message 5, and a return from the reply screen always reloads page 1.
 */
package com.rentalix.baopeng.ui.show;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.ReplyActivity;
import com.rentalix.baopeng.adapter.CommentAdapter;
import com.rentalix.baopeng.bean.BbsThemeCenter;
import com.rentalix.baopeng.bean.CommentListResponse;
import com.rentalix.baopeng.bean.LikeResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.layout.PictureGridLayout;
import com.rentalix.baopeng.layout.PraiseTextView;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.MyListView;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class BbsThemeIndexInfoActivity extends BaseActivity implements View.OnClickListener {

	private PraiseTextView zan_count_btn;
	private CommentAdapter commentAdapter;
	private BbsThemeCenter bigreview;
	private MyListView lv_user_comment_replys;
	private PullToRefreshScrollView hoveringScrollview;
	/**
	 * Next comment page for pull-up. It is set to 2 after page 1 loads and incremented after each
	 * appended page: 2, then 3, and so on.
	 */
	private int pageNumber = 1;
	/**
	 * Ten comments per request.
	 */
	private String pagesize = "10";
	private DisplayImageOptions options;
	private MyHandler handler = new MyHandler(this);
	/**
	 * Shared with commentAdapter, so items appended here appear after notifyDataSetChanged.
	 */
	private List<CommentListResponse.Data.Items> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigreview_info);
		// These rectangular options are used for the picture grid; the avatar uses the circular
		// options instead.
		options = getITopicApplication().getOtherManage().getRectDisplayImageOptions();
		// The intent must carry the thread under "BbsThemeCenter"; the header, like toggle and
		// every request read bigreview.
		bigreview = (BbsThemeCenter) getIntent().getExtras().getSerializable("BbsThemeCenter");
		BackButtonListener();
		initUI();
		new GetDataTask().execute();
	}

	private void initUI() {
		ImageView avator = (ImageView) findViewById(R.id.avator);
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
		delete_btn.setOnClickListener(this);
		praise_ll.setOnClickListener(this);
		l_reply.setOnClickListener(this);

		// Assumes the thread has a user with an avatar; either one missing throws here.
		final String img_url = bigreview.getUser().getAvatar().getSmall();
		ImageLoader.getInstance().displayImage(img_url, avator,
				getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
		zan_count_btn.setText(bigreview.getTzLikecount());
		// The initial button state comes from the thread's stored like flag, count and color.
		zan_count_btn.setPraiseState(BbsThemeIndexInfoActivity.this, bigreview.getIsLike(),
				bigreview.getTzLikecount(), bigreview.getZanColor());
		createtime.setText(bigreview.getTimeString());
		header_name.setText(bigreview.getUser().getName());
		review_count_btn.setText(bigreview.getTzComment());
		content.setText(bigreview.getTzContent());

		// Images take precedence; a null or empty image list shows the video from the thread's
		// video path and poster instead.
		if (bigreview.getTzImages() != null && bigreview.getTzImages().size() > 0) {
			pictureGridLayout.setPictures(BbsThemeIndexInfoActivity.this, bigreview.getTzImages(), null,
					options);
		} else {
			// 没有图片时显示视频
			TopicBean topicBean = new TopicBean();
			topicBean.setVediopath(bigreview.getVediopath());
			topicBean.setVedioposter(bigreview.getVedioposter());
			pictureGridLayout.setPictures(BbsThemeIndexInfoActivity.this, null, topicBean, options);
		}
		hoveringScrollview = (PullToRefreshScrollView) findViewById(R.id.hoveringScrollview);

		// The tasks do not end the refresh; handler cases 1, 2 and 5 call onRefreshComplete.
		hoveringScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
				// 下拉刷新
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
				// 上拉刷新,通知消息
				new PageGetDataTask().execute();
			}
		});
	}

	@Override
	public void onClick(View v) {
		String islike = "";
		switch (v.getId()) {
		case R.id.praise_ll:
			if (checkLogined()) {
				// Updates the button immediately, before the server answers; message 3 later sets
				// the state the server reports.
				zan_count_btn.clickPraise(BbsThemeIndexInfoActivity.this);
				// The value sent is the opposite of the stored flag: "0" sends "1", and any other
				// value sends "0".
				islike = bigreview.getIsLike().equals("0") ? "1" : "0";
				// Runs on a plain thread; the answer comes back through the handler as message 3
				// or 5.
				new Thread(new PraiseTopicRun(getUserID(), islike)).start();
			}
			break;
		case R.id.l_reply:
			if (checkLogined()) {
				Intent intent = new Intent(BbsThemeIndexInfoActivity.this, ReplyActivity.class);
				// The "6" passed here is the same tag handed to CommentAdapter for this thread's
				// comments.
				intent.putExtra("sta", "6");
				intent.putExtra("type", "0");
				intent.putExtra("wid", bigreview.getTzId());
				// onActivityResult reloads the comments for any result of this request.
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.delete_btn:
			break;
		default:
			break;
		}
	}

	private class PraiseTopicRun implements Runnable {
		private String id;
		private String islike;

		public PraiseTopicRun(String id, String islike) {
			this.id = id;
			this.islike = islike;
		}

		@Override
		public void run() {
			LikeResponse obj = null;
			// The toggle is sent as a POST of the form-encoded map, keyed by the thread id and the
			// desired state.
			String url = "http://app.example/api2/BBS/like";
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("tz_id", bigreview.getTzId());
				map.put("islike", islike);
				String data = HttpUtil.getData(map);
				data = HttpUtil.postMsg(data, url);
				obj = JsonParse.getLikeResponse(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (obj != null) {
				handler.sendMessage(handler.obtainMessage(3, obj));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}

	/**
	 * Returns one color for "0" (not liked) and the other for any other value; a null flag throws.
	 */
	public static int getZanColor(String islike) {
		int color = 0;
		if (islike.equals("0")) {
			color = 0xff999999;// 未点赞
		} else {
			color = 0xfff46533;// 已点赞
		}
		return color;
	}

	private class MyHandler extends Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hoveringScrollview.onRefreshComplete();
				CommentListResponse obj = (CommentListResponse) msg.obj;
				if (obj.isSuccess()) {
					// Page 1 replaces the list and adapter entirely.
					list = obj.getData().getItems();
					commentAdapter = new CommentAdapter(BbsThemeIndexInfoActivity.this, list,
							bigreview.getTzId(), "6");
					lv_user_comment_replys.setAdapter(commentAdapter);
					// Page 1 is now shown, so the next pull-up requests page 2.
					pageNumber = 2;
				} else {
					showErrorToast(obj.getMessage());
				}
				break;
			case 2:
				hoveringScrollview.onRefreshComplete();
				obj = (CommentListResponse) msg.obj;
				if (obj.isSuccess()) {
					List<CommentListResponse.Data.Items> list2 = obj.getData().getItems();
					// If page 1 has not loaded yet, the fetched page becomes the list instead of
					// being appended.
					if (list == null || commentAdapter == null) {
						list = list2;
						commentAdapter = new CommentAdapter(BbsThemeIndexInfoActivity.this, list,
								bigreview.getTzId(), "6");
						lv_user_comment_replys.setAdapter(commentAdapter);
					} else {
						list.addAll(list2);
						commentAdapter.notifyDataSetChanged();
					}
					// Only a successful page advances the counter, so a failed pull-up retries the
					// same page.
					pageNumber++;
				} else {
					showErrorToast(obj.getMessage());
				}
				break;
			case 3:
				LikeResponse response = (LikeResponse) msg.obj;
				if (response.isSuccess()) {
					// Storing the server's flag and count makes the next tap compute its toggle
					// from the server's state, not from the optimistic button update.
					bigreview.setIsLike(response.getData().getIslike());
					bigreview.setTzLikecount(response.getData().getLikecount());
					zan_count_btn.setPraiseStates(BbsThemeIndexInfoActivity.this,
							response.getData().getIslike(), getZanColor(response.getData().getIslike()));
				} else {
					showErrorToast(response.getMessage());
				}
				break;
			case 5:
				// Message 5 is also sent by a failed like request, in which case ending the
				// refresh has no effect.
				hoveringScrollview.onRefreshComplete();
				showErrorToast("网络异常，请稍后重试");
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Requests whatever page pageNumber holds when it runs.
	 */
	private class PageGetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			CommentListResponse obj = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("page", pageNumber + "");
				map.put("tz_id", bigreview.getTzId());
				// The map is form-encoded and POSTed to the comment list endpoint.
				String data = HttpUtil.postMsg(HttpUtil.getData(map),
						"http://app.example/api2/BBS/commentlist");
				obj = JsonParse.getCommentListResponse(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (obj != null) {
				handler.sendMessage(handler.obtainMessage(2, obj));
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
	 * Always requests page 1; the handler resets pageNumber on success.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			CommentListResponse obj = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("page", "1");
				map.put("tz_id", bigreview.getTzId());
				String data = HttpUtil.postMsg(HttpUtil.getData(map),
						"http://app.example/api2/BBS/commentlist");
				obj = JsonParse.getCommentListResponse(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (obj != null) {
				handler.sendMessage(handler.obtainMessage(1, obj));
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 after any returned activity, whatever the request or result code, even
		// without data.
		new GetDataTask().execute();
	}

}
