/*
 * Loads one album's details and its works from a server on background threads, then fills the
 * screen on the UI thread through a Handler keyed by message codes. The album-info runnable,
 * DeleteRun and CollectRun each post their parsed reply under their own code (1, 6 or 3), or an
 * empty code 5 when the request or parsing fails, and handleMessage dispatches on that code. Each
 * successful info reply rebuilds the views through initUI. The album owner gets add-music, edit
 * and long-press delete, while other users get collect and reward. Fields shared across threads
 * are album_id, iscollect (the value the next collect request sends), workshows (the list also
 * held by the adapter) and itemid (the row to drop after a delete reply).
 */
package com.rentalix.baopeng.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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

import com.bumptech.glide.Glide;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AlbumsInfo;
import com.rentalix.baopeng.bean.AlbumsInfoResponse;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.common.CollectionActivity;
import com.rentalix.baopeng.ui.common.TourLogActivity;
import com.rentalix.baopeng.ui.my.adapter.MyAlbumInfoAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.PlayTourWindow;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;
import com.rentalix.baopeng.view.swipemenulistview.SwipeMenu;
import com.rentalix.baopeng.view.swipemenulistview.SwipeMenuCreator;
import com.rentalix.baopeng.view.swipemenulistview.SwipeMenuItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAlbumInfoActivity extends BaseActivity implements View.OnClickListener {

	private PagedListView listView;
	private MyAlbumInfoAdapter adapter;
	private PullToRefreshPagedListView swipe_target;

	/**
	 * Read from the "id" intent extra in onCreate; every request sends it, and it is passed on to
	 * the add-music, reward, log and collection screens.
	 */
	private String album_id;
	/**
	 * Last album data shown by initUI; the edit screen receives it as a Serializable extra.
	 */
	private AlbumsInfo aData;
	private ImageView iv_album_poster, iv_iscollect;
	private TextView tv_album_name, tv_username, tv_albumintro;
	private RelativeLayout rl_album;
	/**
	 * Holds the opposite of the current collect state, because it is the value CollectRun sends to
	 * toggle the state.
	 */
	private String iscollect;

	/**
	 * Reused for the first load, pull-down refresh, after a successful collect and after a result
	 * code 1 from a child screen, so each of these rebuilds the whole screen.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			AlbumsInfoResponse response = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", getUserID());
				params.put("album_id", album_id);
				String json = HttpUtil.getMsg("http://app.sample-host.example/"
						+ "api2/Album/album_info?" + HttpUtil.getData(params));
				response = JsonParse.getAlbumsInfoResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null parse result or an exception both end as code 5, which the handler's default
			// branch turns into a dismissed dialog and a generic error toast.
			if (response != null)
				handler.sendMessage(handler.obtainMessage(1, response));
			else
				handler.sendEmptyMessage(5);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_album_info);
		BackButtonListener();
		album_id = getIntent().getStringExtra("id");

		initProgressDialog();
		// Dismissed by a code 1 or 3 reply, or by a failed request.
		progress.show();

		// The views are not bound yet; initUI runs only when the code 1 reply arrives.
		new Thread(run).start();

	}

	/**
	 * Runs on every successful info reply, so listeners, the empty view and a new adapter are set
	 * again on each refresh.
	 */
	private void initUI(AlbumsInfo data) {
		aData = data;
		LinearLayout l_add_music = (LinearLayout) findViewById(R.id.l_add_music);
		RelativeLayout l_collection = (RelativeLayout) findViewById(R.id.l_collection);
		iv_iscollect = (ImageView) findViewById(R.id.iv_iscollect);

		RelativeLayout l_exceptional = (RelativeLayout) findViewById(R.id.l_exceptional);
		l_add_music.setOnClickListener(this);
		l_collection.setOnClickListener(this);
		l_exceptional.setOnClickListener(this);

		rl_album = (RelativeLayout) findViewById(R.id.rl_album);
		iv_album_poster = (ImageView) findViewById(R.id.iv_album_poster);
		tv_album_name = (TextView) findViewById(R.id.tv_album_name);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_albumintro = (TextView) findViewById(R.id.tv_albumintro);

		// 专辑标题、专辑收藏、打赏、编辑
		TextView tv_title = (TextView) findViewById(R.id.title);
		TextView tv_collection = (TextView) findViewById(R.id.tv_num);
		TextView tv_except = (TextView) findViewById(R.id.tv_album_except_num);
		tv_except.setOnClickListener(this);
		tv_collection.setOnClickListener(this);
		TextView tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);

		swipe_target = (PullToRefreshPagedListView) findViewById(R.id.swipe_target);
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.listview_empty2, null);
		swipe_target.setEmptyView(emptyView);
		listView = swipe_target.getRefreshableView();

		tv_collection.setText("收藏: " + data.getAlbumCollectNum());
		tv_except.setText("   打赏：" + data.getAlbumExceptNum());
		// Worked example: if the server reports "0" (not collected), iscollect becomes "1" and the
		// normal icon shows, so a tap on collect asks the server to collect.
		if (data.getIscollect().equals("0")) {
			iscollect = "1";
			iv_iscollect.setImageResource(R.mipmap.icon_user_collect_normal);
		} else {
			iscollect = "0";
			iv_iscollect.setImageResource(R.mipmap.icon_user_collect_selected);
		}

		tv_title.setText(data.getUser().getName() + "的专辑");
		tv_album_name.setText(data.getAlbumName());
		tv_username.setText(data.getUser().getName());
		tv_albumintro.setText(data.getAlbumIntro());

		// The poster is loaded only when present; the blurred background uses the same small image
		// and is started from the handler.
		if (data.getAlbumPoster() != null)
			Glide.with(MyAlbumInfoActivity.this)
					.load(data.getAlbumPoster().getSmall())
					.into(iv_album_poster);

		// The adapter and the delete reply share this list, so removing an entry here and
		// notifying the adapter updates the rows.
		workshows = data.getWorkshows();
		adapter = new MyAlbumInfoAdapter(this, workshows);
		listView.setAdapter(adapter);
		// The owner is detected by comparing the album user's id with the logged-in user id; only
		// the owner gets the long-press delete listener.
		if (data.getUser().getUserid().equals(getUserID())) {
			l_add_music.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.VISIBLE);
			l_collection.setVisibility(View.GONE);
			l_exceptional.setVisibility(View.GONE);

			// 创建一个SwipeMenuCreator滑动菜单
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {

					// 创建一个删除按钮Item滑动菜单
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					// 设置删除按钮的背景
					deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
							63, 37)));
					// 设置删除按钮的宽度
					deleteItem.setWidth(dip2px(MyAlbumInfoActivity.this, 50));
					// 设置删除按钮的文字
					deleteItem.setTitle("删除");
					deleteItem
							.setTitleSize(12);
					deleteItem.setTitleColor(Color.WHITE);
					// 添加Item到SwipeMenu
					menu.addMenuItem(deleteItem);

				}
			};

			// A long press asks for confirmation before anything is deleted.
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Saved here so the delete reply knows which row to drop from the list (the list's
					// header is position 0).
					itemid = position - 1;
					final WorkShowBean item = workshows.get(itemid);
					delete(item);
					// Returning false reports the long press as not handled.
					return false;
				}
			});
		} else {
			l_add_music.setVisibility(View.GONE);
			l_collection.setVisibility(View.VISIBLE);
			l_exceptional.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.GONE);
		}

		listView.onFinishLoading(false);
		swipe_target
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh() {
						// The refresh indicator is cleared in handleMessage whatever code the
						// reply carries.
						new Thread(run).start();
					}

					// Left empty, so pulling up loads nothing more.
					@Override
					public void onPullUpToRefresh() {

					}

				});
	}

	private List<WorkShowBean> workshows;
	private int itemid;

	/**
	 * DeleteRun starts only when the user confirms the dialog; cancelling leaves the list and
	 * itemid unchanged.
	 */
	private void delete(final WorkShowBean item) {
		new SureOrCancelDialog2(MyAlbumInfoActivity.this, "是否删除此歌曲？",
				new SureOrCancelDialog2.SureButtonClick() {

					@Override
					public void onSureButtonClick() {
						new DeleteRun(item).start();
					}
				}
		).show();
	}

	/**
	 * Posts the user id, album id and work id, and sends code 6 with the reply or code 5 on
	 * failure.
	 */
	public class DeleteRun extends Thread {

		private WorkShowBean item;

		public DeleteRun(WorkShowBean item) {
			this.item = item;
		}

		@Override
		public void run() {
			BaseResponse response = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", getUserID());
				params.put("album_id", album_id);
				params.put("wid", item.getWid());
				String json = HttpUtil.postMsg(HttpUtil.getData(params),
						"http://app.sample-host.example/" + "api2/Album/deleteAlbumMusic");
				response = JsonParse.getBaseResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null)
				handler.sendMessage(handler.obtainMessage(6, response));
			else
				handler.sendEmptyMessage(5);
		}

	}

	@Override
	public void onClick(View v) {
		// Both add-music and edit start their screen with request code 1; onActivityResult reloads
		// the album when the result code is 1.
		switch (v.getId()) {
		case R.id.l_add_music:// 添加音乐
			Intent intent = new Intent(MyAlbumInfoActivity.this,
					SelectWorksShowActivity.class);
			intent.putExtra("album_id", album_id);
			startActivityForResult(intent, 1);
			break;
		case R.id.l_collection:
			// The dialog is created again before showing; the code 3 reply or the code 5 failure
			// dismisses it.
			initProgressDialog();
			progress.show();
			new CollectRun().start();
			break;
		case R.id.l_exceptional:
			// Opens the reward window with type "2", the album id, the user id and the current
			// user's bean.
			PlayTourWindow exceptionalWindow = new PlayTourWindow(
					MyAlbumInfoActivity.this, "2", album_id, getUserID(),
					getUser_2().getBpBean());
			exceptionalWindow.show();
			break;
		case R.id.tv_album_except_num:
			intent = new Intent(this, TourLogActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("typeid", album_id);
			startActivity(intent);
			break;
		case R.id.tv_edit:
			// 跳转到编辑界面
			intent = new Intent(MyAlbumInfoActivity.this,
					CreateAlbumActivity.class);
			Bundle bundle = new Bundle();
			// The edit screen receives the whole album object plus type "2".
			bundle.putSerializable("data", aData);
			intent.putExtras(bundle);
			intent.putExtra("type", "2");
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_num:
			intent = new Intent(this, CollectionActivity.class);
			intent.putExtra("album_id", album_id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Created during field initialisation, so its messages are handled on the thread that builds
	 * the activity.
	 */
	private MyHandler handler = new MyHandler(this);

	private class MyHandler extends Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has been collected are dropped.
			final MyAlbumInfoActivity activity = (MyAlbumInfoActivity) reference
					.get();
			if (activity == null)
				return;
			// Runs before the switch, so failed refreshes also stop the pull indicator.
			if (swipe_target != null && swipe_target.isRefreshing())
				swipe_target.onRefreshComplete();

			switch (msg.what) {
			case 1:
				progress.dismiss();
				final AlbumsInfoResponse response = (AlbumsInfoResponse) msg.obj;
				if (response.isSuccess()) {
					initUI(response.getData());
					if (response.getData().getAlbumPoster() != null) {
						// Fetches the poster again off the UI thread, blurs it with radius 90 and
						// sets it as the header background on the UI thread; a null bitmap at
						// either step leaves the background unchanged.
						new Thread(new Runnable() {

							@Override
							public void run() {
								Bitmap bitmap = HttpUtil.GetLocalOrNetBitmap(response.getData().getAlbumPoster().getSmall());
								if (bitmap != null) {
									final Bitmap imgBitmap = HttpUtil.fastblur(bitmap, 90);
									if (imgBitmap != null) {
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												rl_album.setBackground(new BitmapDrawable(imgBitmap));
											}
										});
									}
								}
							}
						}).start();
					}
				} else {
					showErrorToast(response.getMessage());
				}
				break;
			case 3:
				progress.dismiss();
				BaseResponse response2 = (BaseResponse) msg.obj;
				if (response2.isSuccess()) {
					// Worked example: iscollect "1" was sent and succeeded, so the else branch
					// stores "0" and shows the selected icon; the reload started below
					// recalculates both from the server.
					if (iscollect.equals("0")) {
						iv_iscollect
								.setImageResource(R.mipmap.icon_user_collect_normal);
						iscollect = "1";
					} else {
						iscollect = "0";
						iv_iscollect
								.setImageResource(R.mipmap.icon_user_collect_selected);
					}
					new Thread(run).start();
				} else {
					showErrorToast(response2.getMessage());
				}
				break;
			// The delete path never shows the progress dialog, so this branch has none to dismiss.
			case 6:
				BaseResponse baseResponse = (BaseResponse) msg.obj;
				if (baseResponse.isSuccess()) {
					// Uses the index stored at long-press time, so the removed row is the one the
					// user confirmed.
					workshows.remove(itemid);
					adapter.notifyDataSetChanged();
				} else {
					showErrorToast(baseResponse.getMessage());
				}
				break;
			// Also handles code 5, the empty message that every worker sends on failure.
			default:
				progress.dismiss();
				showErrorToast();
				break;
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent is ignored even when its code is 1.
		if (data == null) {
			return;
		}
		// The reload is chosen by the result code alone; the request code is not checked.
		switch (resultCode) {
		case 1:
			new Thread(run).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends type "7" with the current iscollect value and reports code 3 or, on failure, code 5.
	 */
	public class CollectRun extends Thread {
		@Override
		public void run() {
			BaseResponse response = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", getUserID());
				params.put("typeid", album_id);
				params.put("type", "7");
				params.put("iscollect", iscollect);
				String json = HttpUtil.postMsg(HttpUtil.getData(params),
						"http://app.sample-host.example/" + "api2/workshow/collect");
				response = JsonParse.getBaseResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null)
				handler.sendMessage(handler.obtainMessage(3, response));
			else
				handler.sendEmptyMessage(5);
		}

	}

}
