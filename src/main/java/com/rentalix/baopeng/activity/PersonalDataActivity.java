/*
 * Shows a user's profile page and lets the viewer follow or unfollow that user, open related
 * screens and share the profile. onCreate reads the "uid" extra, wires every click to onClick,
 * shows a progress dialog and starts GetDataTask, which posts the user-info request off the main
 * thread and hands the parsed response to MyHandler as message 1. The handler calls the static
 * initView, which copies profile values into static fields and fills views through the static
 * activity reference; initRelation then fills the block for the user type. Follow and unfollow run
 * on new threads and report back as messages 2 and 3, and any failed request sends message 5.
 */
package com.rentalix.baopeng.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.Userinfo;
import com.rentalix.baopeng.bean.UserinfoResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.find.MusicPayTabActivity;
import com.rentalix.baopeng.ui.my.MyAlbumActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.JsonUtil;
import com.rentalix.baopeng.util.ShareUtil;
import com.rentalix.baopeng.util.morewindow.MoreWindow;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class PersonalDataActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Views and profile values are static so that the static initView, initRelation and MyHandler
	 * can reach them without an activity instance.
	 */
	private static ImageView backgrounp;
	/**
	 * Set in onCreate; the static methods find every view through it, so they only work after
	 * onCreate has run, and a newer instance of this screen replaces it.
	 */
	private static PersonalDataActivity activity;
	private static TextView zjdp_btn;
	private static TextView gz_btn;
	private static RelativeLayout ffzq_btn;
	/**
	 * Id of the profile being shown, from the intent; it is sent in the user-info and follow
	 * requests and passed to the follows, fans, visitors and show screens.
	 */
	private String uid;
	/**
	 * Filled by initView from the server response; it is used for chat, the message board, the
	 * album and the paid area.
	 */
	private static String touserid;
	private static String tousername;
	private static String userName;
	/**
	 * The share URL and userName build every share message in permissionSuccess.
	 */
	private static String shareurl;
	/**
	 * 1 when the viewer already follows this user (relation "1" or "3", or after a successful
	 * add), else 0; the follow button picks add or cancel from it.
	 */
	private static int lationrelation;
	private static List<AvatarBean> photos;
	/**
	 * Only the small avatar URL is set on it, and it is passed to every share call as the image;
	 * if the small avatar is null it stays empty.
	 */
	private static AvatarBean avatarBean;
	/**
	 * Full-size avatar URL, opened in GalleryActivity when the small avatar is tapped.
	 */
	private static String origin;
	/**
	 * Created and initialised on the first share tap, then reused.
	 */
	private MoreWindow mMoreWindow;
	/**
	 * Built during field initialisation, so its messages are handled on the thread that creates
	 * the activity.
	 */
	private MyHandler handler = new MyHandler(this);
	/**
	 * Requested before each share; the request code passed with it chooses the share target in
	 * permissionSuccess.
	 */
	String[] permissions = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.GET_ACCOUNTS };
	private TextView mShareTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_personal_data);
		uid = getIntent().getStringExtra("uid");
		final LinearLayout tab_layout = (LinearLayout) this
				.findViewById(R.id.tab_layout);
		// On the viewer's own profile the tab row is hidden.
		if (uid.equals(getUserID())) {
			tab_layout.setVisibility(View.GONE);
		}
		TextView signature;
		RelativeLayout xc_btn;
		RelativeLayout ly_btn;
		RelativeLayout zj_btn;
		RelativeLayout xc_layout;
		TextView sx_btn;
		signature = (TextView) activity.findViewById(R.id.signature);
		zjdp_btn = (TextView) activity.findViewById(R.id.zjdp_btn);
		gz_btn = (TextView) activity.findViewById(R.id.gz_btn);
		mShareTv = (TextView) activity.findViewById(R.id.tv_share);
		sx_btn = (TextView) activity.findViewById(R.id.sx_btn);
		// The signature view and view2 are always hidden here; the signature text goes to the
		// signatures view instead.
		signature.setVisibility(View.GONE);
		this.findViewById(R.id.view2).setVisibility(View.GONE);
		backgrounp = (ImageView) this.findViewById(R.id.backgrounp);
		ImageView setting_btn = (ImageView) this.findViewById(R.id.setting_btn);
		setting_btn.setVisibility(View.VISIBLE);
		RelativeLayout followsCount_btn = (RelativeLayout) this
				.findViewById(R.id.followsCount_btn);
		RelativeLayout userfans = (RelativeLayout) this
				.findViewById(R.id.userfans);
		RelativeLayout visitors = (RelativeLayout) this
				.findViewById(R.id.visitors);
		xc_layout = (RelativeLayout) this.findViewById(R.id.xc_layout);
		xc_btn = (RelativeLayout) this.findViewById(R.id.xc_btn);
		ly_btn = (RelativeLayout) this.findViewById(R.id.ly_btn);
		zj_btn = (RelativeLayout) this.findViewById(R.id.zj_btn);
		ffzq_btn = (RelativeLayout) this.findViewById(R.id.ffzq_btn);
		// The settings icon is reused as a back button: it gets the back image and onClick
		// finishes the activity for it.
		setting_btn.setImageResource(R.drawable.title_back);
		setting_btn.setOnClickListener(this);
		zjdp_btn.setOnClickListener(this);
		gz_btn.setOnClickListener(this);
		sx_btn.setOnClickListener(this);
		zj_btn.setOnClickListener(this);
		followsCount_btn.setOnClickListener(this);
		userfans.setOnClickListener(this);
		visitors.setOnClickListener(this);
		xc_layout.setOnClickListener(this);
		xc_btn.setOnClickListener(this);
		ly_btn.setOnClickListener(this);
		ffzq_btn.setOnClickListener(this);
		mShareTv.setOnClickListener(this);
		initProgressDialog();
		// The dialog stays up until doInBackground dismisses it, whether the request succeeds or
		// fails.
		progress.show();
		new GetDataTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	/**
	 * Runs on the main thread from MyHandler message 1 and fills the page from one Userinfo. The
	 * expert-review button is only ever shown here, for type "3", never hidden again.
	 */
	public static void initView(Userinfo userinfo) {
		touserid = userinfo.getUserid();
		tousername = userinfo.getName();
		photos = userinfo.getPhotos();
		shareurl = userinfo.getShareurl();
		origin = userinfo.getAvatar().getOrigin();
		View zjdp_view = activity.findViewById(R.id.zjdp_view);
		if (userinfo.getType().equals("3")) {
			zjdp_btn.setVisibility(View.VISIBLE);
			zjdp_view.setVisibility(View.VISIBLE);
		}
		// Relation "1" or "3" counts as already followed, so the button reads "unfollow" (取消关注);
		// otherwise the layout's text is kept.
		if (userinfo.getRelation().equals("1")
				|| userinfo.getRelation().equals("3")) {
			lationrelation = 1;
			gz_btn.setText("取消关注");
		} else {
			lationrelation = 0;
		}
		// Fills the type-specific block before the common fields below.
		initRelation(userinfo);
		TextView name;
		TextView followsCount;
		TextView fansCount;
		TextView signatures;
		TextView realname;
		TextView birthday;
		TextView cityStr;
		TextView visitorcount;
		ImageView small;
		View ffzq_line;
		ffzq_line = activity.findViewById(R.id.ffzq_line);
		name = (TextView) activity.findViewById(R.id.name);
		followsCount = (TextView) activity.findViewById(R.id.followsCount);
		fansCount = (TextView) activity.findViewById(R.id.fansCount);
		visitorcount = (TextView) activity.findViewById(R.id.visitorcount);
		realname = (TextView) activity.findViewById(R.id.realname);
		birthday = (TextView) activity.findViewById(R.id.birthday);
		cityStr = (TextView) activity.findViewById(R.id.cityStr);
		signatures = (TextView) activity.findViewById(R.id.signatures);
		small = (ImageView) activity.findViewById(R.id.small);
		 // The paid area and its divider are shown only when isPay is exactly "1"; an empty or
		 // other value hides both.
		 if (!TextUtils.isEmpty(userinfo.isPay) && TextUtils.equals("1", userinfo.isPay)) {
			 ffzq_line.setVisibility(View.VISIBLE);
			 ffzq_btn.setVisibility(View.VISIBLE);
		} else {
			ffzq_line.setVisibility(View.GONE);
			ffzq_btn.setVisibility(View.GONE);
		}
		// A new bean on each call, so a later response replaces the share image.
		avatarBean = new AvatarBean();
		if (null != userinfo.getAvatar().getSmall()) {
			avatarBean.setSmall(userinfo.getAvatar().getSmall());
			ImageLoader.getInstance()
					.displayImage(
							userinfo.getAvatar().getSmall(),
							small,
							activity.getITopicApplication()
									.getOtherManage()
									.getCircleOptionsDisplayImageOptions());
		}
		userName = userinfo.getName();
		name.setText(userName);
		followsCount.setText(userinfo.getFollowsCount());
		fansCount.setText(userinfo.getFansCount());
		visitorcount.setText(userinfo.getVisitorcount());
		realname.setText(userinfo.getRealname());
		birthday.setText(userinfo.getBirthday());
		cityStr.setText(userinfo.getZone());
		signatures.setText(userinfo.getSignature());
		// The background is a JSON string parsed into a map whose "origin" entry is the image URL;
		// the placeholder icon shows while loading, on failure and for an empty URI, and the image
		// is cached in memory and on disk.
		if (userinfo.getBackgrounp() != null
				&& !userinfo.getBackgrounp().equals("")) {
			Map<String, String> map = (Map<String, String>) JsonUtil
					.getObject(userinfo.getBackgrounp(), HashMap.class);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true).cacheInMemory(true)
					.showImageOnLoading(R.mipmap.icon_my_navigation) // 加载中显示的图片
					.showImageOnFail(R.mipmap.icon_my_navigation) // 加载或解码失败时显示的图片
					.showImageForEmptyUri(R.mipmap.icon_my_navigation) // 图片Uri为空时显示的图片
					.cacheOnDisc(true) // 设置图片可以缓存在磁盘
					.imageScaleType(ImageScaleType.EXACTLY).build();
			ImageLoader.getInstance()
					.displayImage(map.get("origin").toString(), backgrounp,
							options);
		}
		// The avatar becomes clickable only after data arrives, so origin is set before onClick
		// can read it.
		small.setOnClickListener(activity);
	}

	/**
	 * The user type is parsed with parseInt and the detail JSON into a map; with fewer than two
	 * entries nothing is shown. Type 3 fills the expert block, 4 the recording-studio block and 6
	 * the producer block; other types show none. Example: type 4 with detail
	 * {"mixLevelStr":"A","edu":"B","recordMoney":"200"} shows A, B and "200元/小时".
	 */
	@SuppressWarnings("unchecked")
	public static void initRelation(Userinfo userinfo) {
		LinearLayout zjxx_layout; // 专家信息
		LinearLayout lysxx_layout; // 录音室信息
		int type = Integer.parseInt(userinfo.getType());
		Map<String, String> map = (Map<String, String>) JsonUtil.getObject(
				userinfo.getDetail(), HashMap.class);
		if (map.size() < 2)
			return;
		switch (type) {
		case 3:
			zjxx_layout = (LinearLayout) activity
					.findViewById(R.id.zjxx_layout);
			TextView professorLevelStr;
			TextView zjedu;
			TextView reviewMoney;

			professorLevelStr = (TextView) activity
					.findViewById(R.id.professorLevelStr);
			zjedu = (TextView) activity.findViewById(R.id.edu);
			reviewMoney = (TextView) activity.findViewById(R.id.reviewMoney);
			zjxx_layout.setVisibility(View.VISIBLE);
			String professorLevelStr1;
			// The level text is set only when the key has a value; otherwise the layout's text
			// remains.
			if (null != map.get("professorLevelStr")
					&& null != map.get("professorLevelStr").toString()) {
				professorLevelStr1 = map.get("professorLevelStr").toString();
				if (!professorLevelStr1.equals(null)) {
					professorLevelStr.setText(professorLevelStr1);
				}
			}
			String edu;
			String reviewMoney1;
			edu = map.get("edu").toString();
			reviewMoney1 = map.get("reviewMoney").toString();
			String allzjedu = edu;
			zjedu.setText(allzjedu);
			String allreviewMoney = reviewMoney1;
			// Appends the per-hour price unit, so "150" shows as "150元/小时".
			reviewMoney.setText(allreviewMoney + "元/小时");
			break;
		case 4:
			lysxx_layout = (LinearLayout) activity
					.findViewById(R.id.lysxx_layout);
			TextView mixLevelStr;
			TextView mixeredu;
			TextView recordMoney;
			mixLevelStr = (TextView) activity.findViewById(R.id.mixerLevelStr);
			mixeredu = (TextView) activity.findViewById(R.id.mixeredu);
			recordMoney = (TextView) activity.findViewById(R.id.recordMoney);
			lysxx_layout.setVisibility(View.VISIBLE);
			mixLevelStr.setText(map.get("mixLevelStr").toString());
			mixeredu.setText(map.get("edu").toString());
			recordMoney.setText(map.get("recordMoney").toString() + "元/小时");
			break;
		case 6:
			((LinearLayout) activity.findViewById(R.id.zzrxx_layout))
					.setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(R.id.makerLevelStr))
					.setText(map.get("makerLevelStr").toString());
			((TextView) activity.findViewById(R.id.makeredu))
					.setText(map.get("edu").toString());
			((TextView) activity.findViewById(R.id.makeMoney)).setText(map
					.get("makeMoney").toString()
					+ "元/小时");
			break;
		default:
			break;
		}
	}

	/**
	 * One listener serves the page buttons and the share popup buttons. The four share buttons
	 * only request permissions, with codes 1 to 4; the share itself happens in permissionSuccess.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.qqkj_btn:
			requestPermission(permissions, 1);

			break;
		case R.id.setting_btn:
			finish();
			break;
		case R.id.zjdp_btn:
			if (checkLogined()) {
				Intent intent2 = new Intent(this, InvitationExpertActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.gz_btn:
			// Shows the dialog only when logged in; MyHandler dismisses it on message 2, 3 or a
			// failure.
			initProgressDialog();
			if (checkLogined()) {
				progress.show();
				if (lationrelation == 0) {
					new Thread(addfriendRun).start();
				} else {
					new Thread(cancelfriendRun).start();
				}
			}
			break;
		case R.id.followsCount_btn:
			// The "type" extra tells the list screen what to show: "1" for follows, "0" for fans,
			// "2" for visitors, each for uid.
			intent = new Intent(this, FollowsCountActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("uid", uid);
			startActivity(intent);

			break;
		case R.id.userfans:
			intent = new Intent(this, FollowsCountActivity.class);
			intent.putExtra("type", "0");
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.visitors:
			intent = new Intent(this, VisitorsActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.xc_btn:
			intent = new Intent(this, AlbumActivity.class);
			Bundle bundle;
			bundle = new Bundle();
			// The photo list from the last response travels to AlbumActivity as a Serializable
			// extra.
			bundle.putSerializable("avatar", (Serializable) photos);
			intent.putExtra("type", "1");
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		case R.id.small:
			// Opens the gallery at index 0 with a one-item list holding the full-size avatar; an
			// empty URL does nothing.
			if (!origin.equals("")) {
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(origin);
				intent = new Intent(this, GalleryActivity.class);
				intent.putExtra("image_urls", imageUrls);
				intent.putExtra("image_index", 0);
				startActivity(intent);
			}

			break;
		case R.id.sx_btn:
			if (checkLogined()) {
				intent = new Intent(this, MsgChatinfoActivity.class);
				intent.putExtra("touserid", touserid);
				intent.putExtra("name", tousername);
				startActivity(intent);
			}
			break;
		case R.id.ffzq_btn:
			intent = new Intent(this, MusicPayTabActivity.class);
			intent.putExtra("touserid", touserid);
			startActivity(intent);
			break;

		case R.id.more_window_local:
			// 分享到微信聊天界面
			requestPermission(permissions, 4);
			break;
		case R.id.more_window_delete:
			// 分享到QQ空间
			requestPermission(permissions, 2);
			break;
		case R.id.more_window_online:
			// 分享到微信朋友圈
			requestPermission(permissions, 3);
			break;
		case R.id.ly_btn:
			if (checkLogined()) {
				intent = new Intent(this, MessageBoardActivity.class);
				intent.putExtra("uid", touserid);
				startActivity(intent);
			}
			break;
		case R.id.zj_btn:
			intent = new Intent(this, MyAlbumActivity.class);
			intent.putExtra("type", "3");
			intent.putExtra("uid", touserid);
			startActivity(intent);
			break;
		case R.id.xc_layout:
			intent = new Intent(this, MyShowMainActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
			// Opens the share popup anchored to the share text view.
			case R.id.tv_share:
				showMoreWindow(mShareTv);
				break;
		}
	}

	/**
	 * Builds the title "来听听" + userName + "的音乐" and the text "分享音乐人：" + userName for each target.
	 * sharePicture and qqQzoneShare take the share URL after the text, while wxCircleShare and
	 * wxShare take it right after the title. Codes other than 1 to 4 share nothing; the base class
	 * is called in every case.
	 */
	@Override
	public void permissionSuccess(int requestCode) {
		switch (requestCode) {
			case 1:
				ShareUtil.sharePicture(PersonalDataActivity.this,
						"来听听" + userName + "的音乐", "分享音乐人：" + userName, avatarBean,
						shareurl, "", "");
				break;
			case 2:
				ShareUtil.qqQzoneShare(PersonalDataActivity.this, "来听听"
								+ userName + "的音乐", "分享音乐人：" + userName, avatarBean,
						shareurl, "", "");
				break;

			case 3:
				ShareUtil.wxCircleShare(PersonalDataActivity.this, "来听听" + userName
						+ "的音乐", shareurl, "分享音乐人：" + userName, avatarBean, "", "");
				break;

			case 4:
				ShareUtil.wxShare(PersonalDataActivity.this, "来听听" + userName
						+ "的音乐", shareurl, "分享音乐人：" + userName, avatarBean, "", "");
				break;
			default:
				break;
		}
		super.permissionSuccess(requestCode);
	}

	/**
	 * The window is created once, but the popup layout is inflated again on every call; its
	 * buttons are bound to this activity so onClick handles them.
	 */
	private void showMoreWindow(final View clickView) {
		if (mMoreWindow == null) {
			mMoreWindow = new MoreWindow(this);
			mMoreWindow.init();
		}
		final RelativeLayout musicPopupLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.forward_pup_webview, null);
		final ImageView musicPopupClose = (ImageView) musicPopupLayout
				.findViewById(R.id.center_music_window_close);
		final TextView musicPopupLocal = (TextView) musicPopupLayout
				.findViewById(R.id.more_window_local);
		final TextView musicPopupDelete = (TextView) musicPopupLayout
				.findViewById(R.id.more_window_delete);
		final TextView musicPopupOnline = (TextView) musicPopupLayout
				.findViewById(R.id.more_window_online);
		final TextView qqkj_btn = (TextView) musicPopupLayout
				.findViewById(R.id.qqkj_btn);
		mMoreWindow.showMoreWindow(clickView, 100, musicPopupLayout,
				musicPopupClose);
		musicPopupDelete.setOnClickListener(this);
		musicPopupOnline.setOnClickListener(this);
		qqkj_btn.setOnClickListener(this);
		musicPopupLocal.setOnClickListener(this);
	}

	/**
	 * Holds the activity only through a weak reference and drops messages once it is gone, so
	 * pending network results don't keep a finished page alive.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			PersonalDataActivity activity = (PersonalDataActivity) reference
					.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// No dismiss here, because doInBackground already dismissed the dialog before sending.
			case 1:
				// 获取个人信息
				UserinfoResponse userinfoResponse = (UserinfoResponse) msg.obj;
				if ((userinfoResponse.isSuccess())) {
					initView(userinfoResponse.getData().getUser());
				} else {
					activity.showErrorToast(userinfoResponse.getMessage());
				}
				break;
			case 2:
				// 好友添加
				progress.dismiss();
				BaseResponse response_add = (BaseResponse) msg.obj;
				if ((response_add.isSuccess())) {
					lationrelation = 1;
					// Success flips the state, so the next tap unfollows.
					gz_btn.setText("取消关注");
				} else {
					activity.showErrorToast(response_add.getMessage());
				}
				break;
			case 3:
				// 好友删除
				progress.dismiss();
				BaseResponse response_cancel = (BaseResponse) msg.obj;
				if ((response_cancel.isSuccess())) {
					lationrelation = 0;
					// The button returns to "+关注" and the next tap follows again.
					gz_btn.setText("+关注");
				} else {
					activity.showErrorToast(response_cancel.getMessage());
				}
				break;
			// Catches message 5, sent when any request threw or returned nothing: the dialog
			// closes and a generic error toast shows.
			default:
				progress.dismiss();
				activity.showErrorToast();
				break;
			}
		}

	}

	/**
	 * Posts uid and the current user id as form data; any exception leaves the response null,
	 * which becomes message 5. All results go through the handler, so onPostExecute adds nothing.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... arg0) {
			UserinfoResponse userinfoResponse = null;
			String path = "https://api.musicapp.example/api/user/userinfo";
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", uid);
				map.put("userid", getUserID());
				String requeststr = HttpUtil.getData(map);
				String list = HttpUtil.postMsg(requeststr, path);
				userinfoResponse = JsonParse.getUserinfoResponse(list);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (userinfoResponse != null) {
				progress.dismiss();
				handler.sendMessage(handler.obtainMessage(1, userinfoResponse));
			} else {
				progress.dismiss();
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
	 * Asks the server to make the current user follow uid; the parsed result comes back as message
	 * 2, or 5 on failure.
	 */
	private Runnable addfriendRun = new Runnable() {

		@Override
		public void run() {
			BaseResponse response = null;
			String path = "https://api.musicapp.example/api/user/addfriend";
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("to_user", uid);
				String requeststr = HttpUtil.getData(map);
				response = JsonParse.getBaseResponse(HttpUtil.postMsg(
						requeststr, path));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(2, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	/**
	 * Same request shape as addfriendRun but to the cancel path; the result comes back as message
	 * 3, or 5 on failure.
	 */
	private Runnable cancelfriendRun = new Runnable() {

		@Override
		public void run() {
			BaseResponse response = null;
			String path = "https://api.musicapp.example/api/user/cancelfriend";
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("to_user", uid);
				String requeststr = HttpUtil.getData(map);
				response = JsonParse.getBaseResponse(HttpUtil.postMsg(
						requeststr, path));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(3, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

}
