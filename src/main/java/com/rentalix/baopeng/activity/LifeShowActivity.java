/*
 * Shows the life-show feed: a pull-to-refresh list whose header holds the user's name, avatar,
 * background image and the gz_btn/sq_btn tabs, plus a pop-up menu that opens the publish and
 * small-screen pages. Loads run the inherited run task on a new thread against the endpoint in
 * targetApi. The overridden network callbacks stop the spinner and swap in the empty view. Results
 * from the opened pages are merged into the inherited list and adapter in onActivityResult. A
 * newly chosen background photo is shown at once and, after upload, saved into the cached user.
 */
package com.rentalix.baopeng.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Avatar;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.ui.common.PermissionsActivity;
import com.rentalix.baopeng.util.JsonUtil;
import com.rentalix.baopeng.util.PermissionsChecker;
import com.rentalix.baopeng.util.morewindow.MoreWindow;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifeShowActivity extends BaseTopicActivity {
	/**
	 * Returned by getApi as the endpoint for every load, so it must be set before this activity
	 * loads; being static, it is shared by all instances.
	 */
	public static String targetApi;

	public PullToRefreshPagedListView pullToRefreshView;
	private ImageView add_shx;
	private View pullView;
	private ImageView imageView1;
	private View mMenuView;
	private MoreWindow mMoreWindow;
	private String currentSelectId;
	private View mEmptyLayout;

	// 所需的全部权限
	static final String[] PERMISSIONS = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO };

	private PermissionsChecker mPermissionsChecker; // 权限检测器
	private static final int REQUEST_CODE = 0; // 请求码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lifeshow);
		BackButtonListener();
		TextView Title = (TextView) this.findViewById(R.id.title);
		getIntent().getStringExtra("start");
		Title.setText("生活秀");

		// initView must run before initListener, because the listeners are attached to add_shx and
		// pullToRefreshView, which initView looks up.
		initView();
		initListener();
		mPermissionsChecker = new PermissionsChecker(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	protected void initView() {
		super.initView();
		initProgressDialog();
		add_shx = (ImageView) this.findViewById(R.id.add_shx);
		pullToRefreshView = (PullToRefreshPagedListView) this
				.findViewById(R.id.listview);
		// listView has to be assigned here, before initHeadImage adds the header to it.
		this.listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = (View) LayoutInflater.from(this).inflate(
				R.layout.listview_empty, null);
		initHeadImage();

		// Shows the spinner first and then starts the first load; onNetWorkFinish clears the
		// spinner.
		pullToRefreshView.setRefreshing();
		refresh();
	}

	@Override
	protected void initListener() {
		super.initListener();

		add_shx.setOnClickListener(this);
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh() {
						// The pull gesture already shows the spinner, so only the load is started
						// here; pull-up does nothing.
						refresh();
					}

					@Override
					public void onPullUpToRefresh() {

					}

				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onNetWorkFinish(Message msg) {
		pullToRefreshView.onRefreshComplete();
	}

	@Override
	public void onRefreshNetWorkSuccess(List<TopicBean> lists) {
		// An empty result shows the inflated empty layout; any other result clears the empty view
		// so an old placeholder goes away.
		pullToRefreshView.setEmptyView(lists.isEmpty() ? mEmptyLayout : null);

	}

	@Override
	protected String getApi() {
		return targetApi;
	}

	@Override
	protected void refresh() {
		// Keeps the network load off the UI thread; each call starts a new thread running the
		// inherited run task.
		Thread thread = new Thread(run);
		thread.start();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.add_shx:
			showMoreWindow((RelativeLayout) findViewById(R.id.relativeLayout1));
			break;
		// Both tabs follow one pattern: highlight the tapped tab, reset the other to white, set
		// ismyfollow (1 here, 0 for sq_btn) for the next request, and reload.
		case R.id.gz_btn:
			gz_btn.setTextColor(getResources().getColor(
					R.color.blue_dark_press_color));
			sq_btn.setTextColor(getResources().getColor(R.color.white_color));
			ismyfollow = "1";
			pullToRefreshView.setRefreshing();
			refresh();
			break;
		case R.id.sq_btn:
			sq_btn.setTextColor(getResources().getColor(
					R.color.blue_dark_press_color));
			gz_btn.setTextColor(getResources().getColor(R.color.white_color));
			ismyfollow = "0";
			pullToRefreshView.setRefreshing();
			refresh();
			break;
		// The three menu entries open their pages for a result with request codes 1, 2 and 3 and
		// then close the menu; the start extra is 0 for local and 1 for online.
		case R.id.more_window_local://本地发布
			Intent lLocalIntent = new Intent(LifeShowActivity.this,
					ShowReleaseActivity.class);
			lLocalIntent.putExtra("start", "0");
			startActivityForResult(lLocalIntent, 1);
			mMoreWindow.dismiss();
			break;
		case R.id.more_window_online:
			Intent lOnlineIntent = new Intent(LifeShowActivity.this,
					ShowReleaseActivity.class);
			lOnlineIntent.putExtra("start", "1");
			startActivityForResult(lOnlineIntent, 2);
			mMoreWindow.dismiss();
			break;
		case R.id.more_window_delete://去小屏幕
			Intent ldeleteIntent = new Intent(LifeShowActivity.this,
					SmallScreenActivity.class);
			ldeleteIntent.putExtra("type", "2");
			startActivityForResult(ldeleteIntent, 3);
			mMoreWindow.dismiss();
			break;
		// Both header images act only for a logged-in user; the background image opens a bottom
		// pop-up with the user/changePoster endpoint.
		case R.id.imageView1:
			if (checkLogined()) {
				showBottomPopupWin(imageView1, "user/changePoster");
			}
			break;
		case R.id.imageView2:
			if (checkLogined()) {
				Intent intent = new Intent(this, MyShowMainActivity.class);
				intent.putExtra("uid", getUserID());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 进入权限配置页面
	 */
	private void startPermissionsActivity() {
		PermissionsActivity.startActivityForResult(this, REQUEST_CODE,
				PERMISSIONS);
	}

	/**
	 * 动态权限申请
	 * 
	 * @param permissions
	 */
	private void requestPermission(String[] permissions) {
		// Before Android M permissions are granted at install time, so the settings page is opened
		// instead, as it is for an empty array; otherwise the system dialog is shown with request
		// code 1.
		boolean preMarshmallow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
		if (preMarshmallow || permissions.length == 0) {
			startPermissionsActivity();
		} else {
			ActivityCompat.requestPermissions(this, permissions, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A page that returns without data carries nothing to merge, so it is ignored.
		if (data == null) {
			return;
		}
		// Refusal from the permission page arrives as result code 1 under REQUEST_CODE 0; this
		// check must come first because result code 1 also means deletion below.
		if (requestCode == REQUEST_CODE && resultCode == 1) { // 权限被拒绝
			showErrorToast("请前往设置开启录音和视频录制权限");
			return;
		}
		TopicBean pop = (TopicBean) data
				.getSerializableExtra("lifeshow");
		// The branch is chosen by the result code the child page sets, not by the request code: 1
		// removes a topic, 2 updates its counts, 3 reloads the list.
		switch (resultCode) {
		case 1: // 删除自己的说说
			// 接受刚刚删除的信息ID
			if (pop == null) {
				return;
			}
			// Matches the returned topic by lid against the shared list, removes it, then redraws.
			for (int i = 0; i < list.size(); i++) {
				TopicBean topic = list.get(i);
				if (topic.getLid().equals(pop.getLid())) {
					list.remove(i);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case 2: // 点赞
			if (pop == null || pop.equals("")) {
				return;
			}
			// Copies the like, comment and forward counts and the liked flag from the returned
			// topic onto the entry with the same lid, so the row shows the new values without a
			// reload.
			for (int i = 0; i < list.size(); i++) {
				TopicBean topic = list.get(i);
				if (topic.getLid().equals(pop.getLid())) {
					topic.setLikecount(pop.getLikecount());
					topic.setCommentcount(pop.getCommentcount());
					topic.setForwardcount(pop.getForwardcount());
					topic.setIslike(pop.getIslike());
				}
			}

			adapter.notifyDataSetChanged();
			break;
		case 3:
			pullToRefreshView.setRefreshing();
			refresh();
		default:
			break;
		}

	}

	/**
	 * 弹出窗口
	 */
	private void showMoreWindow(View anchor) {
		// The window is created and initialised once and then reused; the layout inside it is
		// inflated anew on each call, and its three entries send their clicks to onClick.
		if (mMoreWindow == null) {
			mMoreWindow = new MoreWindow(this);
			mMoreWindow.init();
		}
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.add_pup_fb, null);
		ImageView close = (ImageView) layout
				.findViewById(R.id.center_music_window_close);
		TextView release = (TextView) layout.findViewById(R.id.more_window_local);
		TextView Del = (TextView) layout.findViewById(R.id.more_window_delete);
		TextView OnLine = (TextView) layout.findViewById(R.id.more_window_online);
		mMoreWindow.showMoreWindow(anchor, 100, layout, close);
		release.setOnClickListener(this);
		Del.setOnClickListener(this);
		OnLine.setOnClickListener(this);
	}

	/**
	 * 头部ListView
	 */
	public void initHeadImage() {
		// A header count above one is taken to mean an earlier header from this method is present;
		// it is removed so that repeat calls do not stack headers.
		if (listView.getHeaderViewsCount() > 1) {
			listView.removeHeaderView(pullView);
		}
		pullView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.headlayout, null);

		gz_btn = (TextView) pullView.findViewById(R.id.gz_btn);
		sq_btn = (TextView) pullView.findViewById(R.id.sq_btn);
		ImageView imageView2 = (ImageView) pullView
				.findViewById(R.id.imageView2);
		imageView1 = (ImageView) pullView.findViewById(R.id.imageView1);
		TextView name = (TextView) pullView.findViewById(R.id.name);
		User user = this.getUser_2();
		// Without a cached user the header shows a login prompt and loads no images.
		if (user == null) {
			name.setText("请登录");
		} else {
			name.setText(user.getName());
			ImageLoader.getInstance().displayImage(
					user.getAvatar().getSmall(),
					imageView2,
					getITopicApplication().getOtherManage()
							.getCircleOptionsDisplayImageOptions());
			// The background is stored as a JSON string whose origin key holds the image address,
			// the same shape onPhotoUploadSuccess writes.
			if ((user.getBackgrounp() != null)
					&& (!user.getBackgrounp().equals(""))) {// 获取背景图
				Map<String, Object> map = JsonUtil.getObject(
						user.getBackgrounp(), HashMap.class);
				ImageLoader.getInstance().displayImage(
						map.get("origin").toString(),
						imageView1,
						getITopicApplication().getOtherManage()
								.getRectDisplayImageOptions());
			}
		}
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		gz_btn.setOnClickListener(this);
		sq_btn.setOnClickListener(this);
		listView.addHeaderView(pullView);
	}

	/**
	 * 选取照片后的回调，主要更新本地背景图
	 */
	@Override
	public void onPhotoSelectSuccess(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(
				"file://" + uri,
				imageView1,
				getITopicApplication().getOtherManage()
						.getRectDisplayImageOptions());
	}

	/**
	 * 照片上传成功的回调，主要更新个人信息缓存
	 */
	@Override
	public void onPhotoUploadSuccess(AvatarBean avatar, String big,
			ImageView imageView) {
		super.onPhotoUploadSuccess(avatar, big, imageView);
		// Rebuilds the background JSON from the upload's original and small addresses and stores
		// the user, so initHeadImage reads the new origin on its next run.
		if (avatar != null) {
			User user = getUser_2();
			Avatar avatar2 = new Avatar();
			avatar2.setOrigin(avatar.getOriginal());
			avatar2.setSmall(avatar.getSmall());
			user.setBackgrounp(JsonUtil.getJson(avatar2));
			getITopicApplication().getMyUserBeanManager().storeUserInfo(user);
		}
	}
}
