/*
 * Shows a paginated message board of comments for the user named by the "uid" intent extra, in a
 * pull-to-refresh scroll view. Background AsyncTasks and threads post requests through HttpUtil,
 * parse the replies with JsonParse and pass the results to one of two Handlers by message code.
 * MyHandler takes 1 for the first page, 2 for a later page, 3 for a like result, and anything else
 * as an error. MyHandlers takes 1 for a delete result. Comments live in the static list that
 * CommentAdapter also shows: the first page replaces it, later pages append to it, and a confirmed
 * delete removes the entry whose cid matches the cid field.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.adapter.CommentAdapter;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.CommentListResponse;
import com.rentalix.baopeng.bean.LikeResponse;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.layout.PraiseTextView;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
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

public class MessageBoardActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Static, so it outlives this instance; the long-click listener indexes it by position and
	 * MyHandlers searches it by cid.
	 */
	public static List<CommentListResponse.Data.Items> list;
	private String uid;
	private LinearLayout search01, search02;
	private int searchLayoutTop;
    private PullToRefreshScrollView hoveringScrollview;
    private MoreWindow mMoreWindow;
    private LinearLayout hoveringLayout; 
    public CommentAdapter commentAdapter;
    private static WorkShowBean workshow;
    private MyListView lv_user_comment_replys;
    /**
     * Next page to request: the first-page load sets it to 2, and each later successful page adds
     * one, so after two pull-ups it is 4.
     */
    private int pageNumber = 1;
    private String pagesize = "10";
    private RelativeLayout rlayout;
    private static TextView likecount;
	/**
	 * Sent as "wid" with like requests and passed to ReplyActivity and every CommentAdapter built
	 * here.
	 */
	private static String wid = "0";
	private static PraiseTextView zan_count_btn;
	/**
	 * Id of the comment whose delete was confirmed; MyHandlers reads this field, not the message,
	 * to find the entry to remove.
	 */
	private String cid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_board);
		// Whose board is shown; sent as "uid" in list requests and as "touserid" when opening
		// ReplyActivity.
		uid = getIntent().getStringExtra("uid");
		BackButtonListener();
		initViews();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	
	private void initViews() {
		
		lv_user_comment_replys = (MyListView) findViewById(R.id.lv_user_comment_replys);
		
		
		hoveringScrollview = (PullToRefreshScrollView) findViewById(R.id.hoveringScrollview);
		
		// Pull-down reloads page 1 and replaces the list; pull-up fetches the page held in
		// pageNumber and appends it.
		hoveringScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ObservableScrollView> refreshView) {
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ObservableScrollView> refreshView) {
				refresh();
			}

		});
		new GetDataTask().execute();
		
		LinearLayout pl_btn = (LinearLayout) findViewById(R.id.pl_btn);
		pl_btn.setOnClickListener(this);
		
		// Kept because inside the anonymous listeners "this" refers to the listener, not the
		// activity.
		final MessageBoardActivity _this = this;
		lv_user_comment_replys.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long itemId) {
				// The position indexes the shared static list directly, so it relies on the
				// adapter showing that same list in the same order.
				final CommentListResponse.Data.Items bean = list.get(position);

				// Only comments written by the current user offer deletion; other long clicks are
				// still consumed, since the method returns true.
				if (bean.getUser().getUserid().equals(getUserID())) {
						
						new SureOrCancelDialog2(_this, "是否删除此评论？",new SureOrCancelDialog2.SureButtonClick(){
	                        @Override
	                        public void onSureButtonClick() {
	                        	// Stored before the thread starts so MyHandlers can find the item
	                        	// once the server confirms the delete.
	                        	cid = bean.getCid();
	                    		// The network call runs off the main thread; its result goes to
	                    		// handlers as code 1, or as code 5 on failure, which MyHandlers
	                    		// ignores.
	                    		new Thread(new DelworkcommentRun(bean.getUser().getUserid() , bean.getCid(), "message/deletemessage")).start();
	                        }
	                    	}).show();
				}
				return true;
			}
		});
	}
	
	/**
	 * Always fetches page 1 whatever pageNumber holds; the result goes out through handler, so
	 * doInBackground returns null and onPostExecute adds nothing.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			CommentListResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("uid", uid);
				map.put("pagesize", pagesize);
				map.put("page", "1");				
				String json = HttpUtil.getData(map);
				String jsonString = HttpUtil.postMsg(json, "http://app.server.example/api/message/mlist");
				response = JsonParse.getCommentListResponse(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null response means the request or parse threw, and code 5 makes MyHandler show a
			// generic error toast.
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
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

	private void refresh() {
		new PageGetDataTask().execute();
	}

	/**
	 * 分页刷新
	 */
	private class PageGetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			CommentListResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("uid", uid);
				// pageNumber is read here but only raised by MyHandler after a success, so a
				// failed request retries the same page.
				map.put("page", pageNumber + "");
				
				String json = HttpUtil.getData(map);
				String jsonString = HttpUtil.postMsg(json, "http://app.server.example/api/message/mlist");
				response = JsonParse.getCommentListResponse(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(2, response));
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
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.avator:
				Intent intent = new Intent(MessageBoardActivity.this, PersonalDataActivity.class);
				intent.putExtra("uid", workshow.getUser().getUserid());
				startActivity(intent);
				break;
			case R.id.zf_btn:
				showMoreWindow(hoveringLayout);
				break;
			case R.id.more_window_local:
				Intent intent1 = new Intent(MessageBoardActivity.this, WorkShowForwardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("workshow", workshow);
				intent1.putExtras(bundle);
				intent1.putExtra("type", "2");
				startActivity(intent1);
				break;
			case R.id.pl_btn:
				Intent intent2=new Intent(MessageBoardActivity.this,ReplyActivity.class);       
				intent2.putExtra("type", "0");
				intent2.putExtra("wid", wid);
				intent2.putExtra("sta", "4");
				intent2.putExtra("touserid", uid);
				// Request code 0; onActivityResult reloads page 1 whatever the result code is.
				startActivityForResult(intent2, 0);
				break;
			case R.id.praise_ll:
				// Toggles the praise view at once; code 3 later sets its final state and count
				// from the server's reply.
				zan_count_btn.clickPraise(this);
				// Requests the opposite of the current state: a stored "0" sends "1", and any
				// other value sends "0".
				String islike = "0";
				if (workshow.getIslike().equals("0")) {
					islike = "1";
				}
				new Thread(new PraiseTopicRun(islike)).start();
				break;
			default:	
				break;
		}
	}
	
	private class PraiseTopicRun implements Runnable {
		
		private String islike;
		
		public PraiseTopicRun (String islike) {
			this.islike = islike;
		}

		@Override
		public void run() {
			LikeResponse response = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("wid", wid);
				map.put("islike", islike + "");
				String json = HttpUtil.getData(map);
				String jsonString = HttpUtil.postMsg(json, "http://app.server.example/api/workshow/like");
				response = JsonParse.getLikeResponse(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(3, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
		
	}
	
	/**
	 * Returns the grey 0xFF999999 for "0" and 0xFFF46533 for any other value, such as "1"; islike
	 * must not be null.
	 */
	public static int getZanColor(String islike) {
		int zanColor = 0xFF999999;
        if (!(islike).equals("0")) {
        	zanColor = 0xFFF46533;
        }
        return zanColor;
    }
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep a finished activity
	 * alive; if the activity has been collected, the message is dropped.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			MessageBoardActivity user = (MessageBoardActivity) reference.get();
			if (null == user) {
				return;
			}
			// Runs before the switch, so the refresh indicator stops on success and on failure
			// alike.
			user.hoveringScrollview.onRefreshComplete();

			List<CommentListResponse.Data.Items> itemList = null;
			switch (msg.what) {
				case 1:
					CommentListResponse response = (CommentListResponse) msg.obj;
					if (response.isSuccess()) {
						list = response.getData().getItems();
						user.commentAdapter = new CommentAdapter(user, list, wid, "3");
						user.lv_user_comment_replys.setAdapter(user.commentAdapter);
						// The first page is loaded, so the next pull-up asks for page 2.
						user.pageNumber = 2;
					} else {
						user.showErrorToast(response.getMessage());
					}
					break;
				case 2:
					CommentListResponse response2 = (CommentListResponse) msg.obj;
					if (response2.isSuccess()) {
						itemList = response2.getData().getItems();
						// If no first page has arrived yet, this page becomes the list and a new
						// adapter is set instead of appending.
						if (list == null || user.commentAdapter == null) {
							list = itemList;
							user.commentAdapter = new CommentAdapter(user, list, wid, "3");
							user.lv_user_comment_replys.setAdapter(user.commentAdapter);
						} else {
							list.addAll(itemList);
							user.commentAdapter.notifyDataSetChanged();
						}
						// Raised only on success, so the same page is asked for again after a
						// server-side failure.
						user.pageNumber++;
					} else {
						user.showErrorToast(response2.getMessage());
					}
					break;
				case 3:
					LikeResponse likeResopnse = (LikeResponse) msg.obj;
					 
					// Updates the static workshow and the static views from the server's values,
					// not from the optimistic toggle.
					workshow.setIslike(likeResopnse.getData().getIslike());
			    	workshow.setLikecount(likeResopnse.getData().getLikecount());
					zan_count_btn.setPraiseStates(user, likeResopnse.getData().getIslike(), getZanColor(likeResopnse.getData().getIslike()));
					likecount.setText(likeResopnse.getData().getLikecount());
					break;
				default:
					// Reached for code 5 and any other code not handled above.
					user.showErrorToast();
					break;
			}
		}
	}
	
	
	/**
	 * url is a path appended to the API base, so other endpoints that take userid and cid can
	 * reuse this runnable.
	 */
	private class DelworkcommentRun implements Runnable {
        private String userid;
        private String cid;
        private String url;
        public DelworkcommentRun(String userid, String cid, String url) {
			this.userid = userid;
			this.cid = cid;
			this.url = url;
		}

        @Override
        public void run() {
            BaseResponse response = null ;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", userid);
                map.put("cid", cid);
                String json = HttpUtil.getData(map);
                String jsonString = HttpUtil.postMsg(json, "http://app.server.example/api/" + url);
                response = JsonParse.getBaseResponse(jsonString);             
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                handlers.sendMessage(handlers.obtainMessage(1, response));
            } else {
                handlers.sendEmptyMessage(5);
            }
        }

    }
	
	/**
	 * Built when the activity is constructed on the main thread, so the no-argument Handler
	 * constructor binds it to the main looper.
	 */
	private MyHandler handler = new MyHandler(this);
	private class MyHandlers extends Handler {

		private WeakReference<Context> reference;

		public MyHandlers(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			MessageBoardActivity user = (MessageBoardActivity) reference.get();
			if (null == user) {
				return;
			}

			switch (msg.what) {
				case 1:
					BaseResponse response = (BaseResponse) msg.obj;
					if (response.isSuccess()) {
						// Removes every entry whose cid equals the stored cid, then
						// notifyDataSetChanged redraws the adapter built on this list.
						for (int i = 0; i < list.size(); i++) {
							CommentListResponse.Data.Items item = list.get(i);
							if (item.getCid().equals(cid)) {
								list.remove(item);
							}
						}
						user.commentAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
			}
		}
	}
	
	private MyHandlers handlers = new MyHandlers(this);
	/**
	 * The MoreWindow is created and initialised once and then reused, but the menu view is
	 * inflated fresh each call. All five buttons route to onClick, which acts only on
	 * more_window_local.
	 */
	private void showMoreWindow(View view) {
		if (this.mMoreWindow == null) {
			this.mMoreWindow = new MoreWindow(this);
			this.mMoreWindow.init();
		}
		RelativeLayout menuView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.forward_pup_, null);
		ImageView closeBtn = (ImageView) menuView.findViewById(R.id.center_music_window_close);
		TextView insert_local_btn = (TextView) menuView.findViewById(R.id.more_window_local);
		TextView music_balls_btn = (TextView) menuView.findViewById(R.id.more_window_delete);
		TextView music_top_btn = (TextView) menuView.findViewById(R.id.more_window_online);
		TextView subject_btn = (TextView) menuView.findViewById(R.id.qqkj_btn);
		TextView attendance_statistics_btn = (TextView) menuView.findViewById(R.id.wb_btn);
		this.mMoreWindow.showMoreWindow(view, 100, menuView, closeBtn);
		
		insert_local_btn.setOnClickListener(this);
		music_balls_btn.setOnClickListener(this);
		music_top_btn.setOnClickListener(this);
		subject_btn.setOnClickListener(this);
		attendance_statistics_btn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 after any return from a started activity, so a new reply appears at once.
		new GetDataTask().execute();
	}
}
