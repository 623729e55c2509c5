/*
 * Shows a list of albums in one of three modes chosen by the "type" extra. It loads the albums
 * page by page from a web API on background threads and, in mode "1", lets the user delete an
 * album with a swipe. Worker code (run, pageRun, DeleteRun) posts the parsed response to the
 * handler with what 1, 2 or 6, or 5 when the request or parsing fails. The handler applies each
 * result on the main thread to the shared list, adapter and pageNumber. A delete relies on itemid,
 * which is saved when the menu item is tapped and read again when the server answers.
 */
package com.rentalix.baopeng.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Albums;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.MyAlbumResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.adapter.MyAlbumAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.util.SureOrCancelDialog2.SureButtonClick;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase.Mode;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase.OnRefreshListener2;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;
import com.rentalix.baopeng.view.swipemenulistview.SwipeMenu;
import com.rentalix.baopeng.view.swipemenulistview.SwipeMenuCreator;
import com.rentalix.baopeng.view.swipemenulistview.SwipeMenuItem;
import com.rentalix.baopeng.view.swipemenulistview.SwipeMenuListView;
import com.rentalix.baopeng.view.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.rentalix.baopeng.view.swipemenulistview.SwipeMenuListView.OnSwipeListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAlbumActivity extends BaseActivity {
	/**
	 * type selects the mode: "3" lists another user's albums and also sends uid, "2" lists member
	 * albums, and any other value lists the user's own albums with the create button shown.
	 */
	private String type, uid;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private SwipeMenuListView swipe_target;
	private List<Albums> list;
	private MyAlbumAdapter adapter;
	/**
	 * Position of the album whose delete was last tapped. Handler case 6 removes this index from
	 * list, so it must still point at that album when the reply arrives.
	 */
	private int itemid;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_album);
		type = getIntent().getStringExtra("type");
		this.BackButtonListener();
		initUI();
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		TextView tv_title = (TextView) findViewById(R.id.title);
		if (type.equals("3")) {
			uid = getIntent().getStringExtra("uid");
			tv_title.setText("ta的专辑");
			url = "Album/MyAlbum";
			tv_right.setVisibility(View.GONE);
		} else if (type.equals("2")) {
			tv_title.setText("会员专辑");
			url = "Album/album_list";
			tv_right.setVisibility(View.GONE);
		} else {
			tv_title.setText("我的专辑");
			url = "Album/MyAlbum";
			tv_right.setVisibility(View.VISIBLE);
		}
		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAlbumActivity.this,
						CreateAlbumActivity.class);
				intent.putExtra("type", "1");
				// Request code 1. onActivityResult reloads page 1 only when the result code is 1
				// and result data is present.
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	private void initUI() {

		swipe_target = (SwipeMenuListView) findViewById(R.id.swipe_target);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

		// Pulling down reloads from page 1. Pulling up fetches the page held in pageNumber and
		// appends it.
		mPullRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener2<ObservableScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ObservableScrollView> refreshView) {

						refresh();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ObservableScrollView> refreshView) {
						new Thread(pageRun).start();

					}

				});
		swipe_target.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyAlbumActivity.this,
						MyAlbumInfoActivity.class);
				// position indexes list directly, so list must be the same list the adapter is
				// showing.
				intent.putExtra("id", list.get(position).getAlbumId());
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		// The swipe delete menu is attached only when type is exactly "1".
		if (type.equals("1")) {
			SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem openItem = new SwipeMenuItem(
							getApplicationContext());
					openItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
							37)));
					// 90 dp is converted to pixels so the button has the same physical width on
					// every screen density.
					openItem.setWidth(dip2px(MyAlbumActivity.this, 90));
					openItem.setTitle("删除");
					openItem.setTitleSize(18);
					openItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(openItem);
				}
			};
			swipe_target.setMenuCreator(menuCreator);
			swipe_target
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {

						@Override
						public void onMenuItemClick(int position,
								SwipeMenu menu, int index) {
							// The position is stored before the confirm dialog so that handler
							// case 6 knows which row to remove once the server confirms.
							itemid = position;
							final Albums item = list.get(position);
							// The creator adds a single item, so index 0 is the delete button.
							switch (index) {
							case 0:
								delete(item);
								break;

							}

						}
					});
			swipe_target.setOnSwipeListener(new OnSwipeListener() {

				@Override
				public void onSwipeStart(int position) {
				}

				@Override
				public void onSwipeEnd(int position) {

				}
			});
			swipe_target
					.setOnItemLongClickListener(new OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							return false;
						}
					});
		}
		// The first page is requested as soon as the views are wired.
		refresh();
	}

	private void delete(final Albums item) {
		new SureOrCancelDialog2(this, "是否删除此专辑？", new SureButtonClick() {
			@Override
			public void onSureButtonClick() {
				new DeleteRun(item).start();
			}
		}).show();
	}

	private void refresh() {
		new Thread(run).start();

	}

	/**
	 * Always asks for page "1". If the HTTP call or parsing throws, response stays null and
	 * message 5 is sent instead of 1.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			MyAlbumResponse response = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("page", "1");
				if (type.equals("3")) {
					map.put("uid", uid);
				}
				String str;

				// HttpUtil.getData turns the map into the query string, which is appended to the
				// base address and the mode's url path.
				str = HttpUtil.getMsg("http://app.example/api2/" + url + "?" + HttpUtil.getData(map));
				response = JsonParse.getMyAlbumResponse(str);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));

			} else {
				handler.sendEmptyMessage(5);
			}

		}
	};
	/**
	 * The next page pageRun will fetch. A successful first page sets it to 2, and each successful
	 * further page adds 1. For example, after the first page it is 2, and after a pull-up loads
	 * page 2 it becomes 3.
	 */
	private int pageNumber = 1;
	/**
	 * Sent as a string because every request parameter is a String in the map.
	 */
	private String pagesize = "30";
	/**
	 * Same request as run except for the page number, and it reports with message 2 so the handler
	 * appends instead of replacing.
	 */
	private Runnable pageRun = new Runnable() {

		public void run() {
			MyAlbumResponse response = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("page", pageNumber + "");
				if (type.equals("3")) {
					map.put("uid", uid);
				}
				String str;
				str = HttpUtil.getMsg("http://app.example/api2/" + url + "?" + HttpUtil.getData(map));
				response = JsonParse.getMyAlbumResponse(str);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				handler.sendMessage(handler.obtainMessage(2, response));

			} else {
				handler.sendEmptyMessage(5);
			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		if (resultCode == 1) {
			refresh();
		}
	}

	/**
	 * Created with this activity so the handler can check through its weak reference whether the
	 * activity still exists.
	 */
	private MyHandler handler = new MyHandler(this);

	private class MyHandler extends Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {

			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Once the referenced activity is gone, incoming messages are ignored.
			MyAlbumActivity activity = (MyAlbumActivity) reference.get();
			if (activity == null) {
				return;
			}
			// Every message, including delete replies and errors, ends the pull-to-refresh
			// animation.
			mPullRefreshScrollView.onRefreshComplete();
			switch (msg.what) {
			case 1:

				MyAlbumResponse obj = (MyAlbumResponse) msg.obj;
				if (obj.isSuccess()) {
					// A fresh first page replaces the whole list and adapter rather than merging
					// with older items.
					list = obj.getData().getItems();

					// Pull-up is enabled only when the server reports more items. Otherwise the
					// refresh mode stays as it was.
					if (obj.getData().hasMore()) {
						mPullRefreshScrollView.setMode(Mode.BOTH);
					}
					adapter = new MyAlbumAdapter(activity, list);
					swipe_target.setAdapter(adapter);
					pageNumber = 2;
				} else {
					mPullRefreshScrollView.setMode(Mode.BOTH);
					showErrorToast(obj.getMessage());
				}

				break;
			case 2:
				MyAlbumResponse obj2 = (MyAlbumResponse) msg.obj;
				if (obj2.isSuccess()) {
					List<Albums> more = obj2.getData().getItems();
					// list is still null if no first page has loaded successfully, so the appended
					// page becomes the list.
					if (list == null) {
						list = more;
						adapter = new MyAlbumAdapter(activity, list);
						swipe_target.setAdapter(adapter);
					} else {
						list.addAll(more);
						adapter.notifyDataSetChanged();
					}
					mPullRefreshScrollView.setMode(Mode.BOTH);
					// This is the same pageNumber field that pageRun reads.
					activity.pageNumber++;
				} else {
					mPullRefreshScrollView.setMode(Mode.BOTH);
					activity.showErrorToast(obj2.getMessage());
				}
				break;
			case 6:
				BaseResponse obj1 = (BaseResponse) msg.obj;
				if (obj1.isSuccess()) {
					// Removes by index, using the position saved in onMenuItemClick.
					list.remove(itemid);
					adapter.notifyDataSetChanged();

				} else {
					showErrorToast(obj1.getMessage());
				}

				break;
			// Covers message 5, which is sent when a worker got no parsed response.
			default:
				showErrorToast();
				break;
			}

		}
	}

	/**
	 * Sends the album id with the user id as a POST body. It reports with message 6, or 5 when the
	 * call or parsing fails.
	 */
	public class DeleteRun extends Thread {

		private Albums item;

		public DeleteRun(Albums item) {
			this.item = item;
		}

		@Override
		public void run() {
			BaseResponse bseResponse = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("album_id", item.getAlbumId());
				String data = HttpUtil.getData(map);
				String str = HttpUtil.postMsg(data, "http://app.example/api2/Album/deleteAlbum");
				bseResponse = JsonParse.getBaseResponse(str);

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (bseResponse != null) {
				handler.sendMessage(handler.obtainMessage(6, bseResponse));
			} else {
				handler.sendEmptyMessage(5);
			}

		}
	}

}
