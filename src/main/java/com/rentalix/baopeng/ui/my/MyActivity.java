/*
 * Shows the signed-in user's profile page and routes each entry row to its own screen. onCreate
 * binds the views and the scroll listener. Each onResume toggles a badge from shared preferences,
 * then either starts GetDataTask to fetch the user or clears the user and draws the guest view.
 * The task posts its result to MyHandler, which stores the user in the static field and calls
 * initView to fill the counts and show rows by account type. onClick opens the target screen, and
 * most targets first pass checkLogined.
 */
package com.rentalix.baopeng.ui.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.AlbumActivity;
import com.rentalix.baopeng.activity.AppointmentCouponsActivity;
import com.rentalix.baopeng.activity.FollowsCountActivity;
import com.rentalix.baopeng.activity.MessageBoardActivity;
import com.rentalix.baopeng.activity.MsgMainActivity;
import com.rentalix.baopeng.activity.MyCampaingnActivity;
import com.rentalix.baopeng.activity.MyShowMainActivity;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.activity.SettingActivity;
import com.rentalix.baopeng.activity.VisitorsActivity;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.UserResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.collection.CollectionMainActivity;
import com.rentalix.baopeng.ui.my.order.MyCommentActivity;
import com.rentalix.baopeng.ui.my.order.OrderMainActivity;
import com.rentalix.baopeng.ui.my.paymusic.MusicPayListActivity;
import com.rentalix.baopeng.ui.my.wallet.WalletMainActivity;
import com.rentalix.baopeng.ui.my.workshop.WorkShopMainActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.JsonUtil;
import com.rentalix.baopeng.view.ObservableScrollView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for every row and as the scroll listener that fades the title bar.
 */
public class MyActivity extends BaseActivity implements View.OnClickListener,
		ObservableScrollView.ScrollViewListener {

	private ImageView bj_btn, small, backgrounp, setting_btns;

	private TextView name, signature, followsCount, fansCount, visitorcount,
			money;

	/**
	 * The visibility of rl_fwgl, rl_fwd, dp_layout and rl_wdyq is set per account type in
	 * initView; the other rows are always shown.
	 */
	private RelativeLayout money_btn, dd_btn, followsCount_btn, userfans,
			message_layout, sc_btn, dp_layout, rl_fwgl, rl_fwd, xc_btn,
			sc_layout, ly_btn, zpk_layout, hd_layout, visitors, coupons_btn,
			rl_wdyq, rl_ffyy,cer_layout;

	private LinearLayout user_layout, title_layout;

	private TextView tv_title;

	private ObservableScrollView scollview;

	/**
	 * Fade distance in pixels (60dp through dip2px), set in onCreate; it is the divisor in
	 * onScrollChanged.
	 */
	private int height;

	/**
	 * Static so the static MyHandler can write it; initView reads it, and null means the guest
	 * view. It outlives any one instance, so onResume clears it when nobody is logged in.
	 */
	private static User user;

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
	 * newer instance's reference is not wiped.
	 */
	private static MyActivity activity;

	/**
	 * Built during field initialisation on the main thread, so its messages are handled there and
	 * initView can touch views.
	 */
	private MyHandler handler = new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_my);
		// Must run before onResume, because onResume and initView read the views bound here.
		init();

		scollview = (ObservableScrollView) findViewById(R.id.scollview);
		title_layout = (LinearLayout) findViewById(R.id.title_layout);
		tv_title = (TextView) findViewById(R.id.tv_title);
		height = (int) dip2px(this, 60.0F);
		// Registered after height is set, so the first scroll callback never divides by zero.
		scollview.setScrollViewListener(this);

	}

	/**
	 * Only the album, paid-music and certification rows get listeners here; the rest are attached
	 * in initView, which every onResume reaches either directly or after the fetch.
	 */
	private void init() {
		name = (TextView) findViewById(R.id.name);
		bj_btn = (ImageView) findViewById(R.id.bj_btn);
		signature = (TextView) findViewById(R.id.signature);
		followsCount = (TextView) findViewById(R.id.followsCount);
		fansCount = (TextView) findViewById(R.id.fansCount);
		visitorcount = (TextView) findViewById(R.id.visitorcount);
		backgrounp = (ImageView) findViewById(R.id.backgrounp);
		money_btn = (RelativeLayout) findViewById(R.id.money_btn);
		dd_btn = (RelativeLayout) findViewById(R.id.dd_btn);
		followsCount_btn = (RelativeLayout) findViewById(R.id.followsCount_btn);
		userfans = (RelativeLayout) findViewById(R.id.userfans);
		visitors = (RelativeLayout) findViewById(R.id.visitors);
		message_layout = (RelativeLayout) findViewById(R.id.message_layout);
		sc_btn = (RelativeLayout) findViewById(R.id.sc_btn);
		dp_layout = (RelativeLayout) findViewById(R.id.dp_layout);
		rl_fwgl = (RelativeLayout) findViewById(R.id.rl_fwgl);
		rl_fwd = (RelativeLayout) findViewById(R.id.rl_fwd);
		xc_btn = (RelativeLayout) findViewById(R.id.xc_btn);
		sc_layout = (RelativeLayout) findViewById(R.id.sc_layout);
		ly_btn = (RelativeLayout) findViewById(R.id.ly_btn);
		zpk_layout = (RelativeLayout) findViewById(R.id.zpk_layout);
		hd_layout = (RelativeLayout) findViewById(R.id.hd_layout);
		coupons_btn = (RelativeLayout) findViewById(R.id.coupons_btn);
		rl_wdyq = (RelativeLayout) findViewById(R.id.rl_wdyq);
		cer_layout = (RelativeLayout)findViewById(R.id.certification_btn);
		money = (TextView) findViewById(R.id.money);

		small = (ImageView) findViewById(R.id.small);
		setting_btns = (ImageView) findViewById(R.id.setting_btn);
		user_layout = (LinearLayout) findViewById(R.id.user_layout);
		rl_ffyy = (RelativeLayout) findViewById(R.id.ffyy_btn);

		RelativeLayout rl_album = (RelativeLayout) findViewById(R.id.rl_album);

		rl_album.setOnClickListener(this);
		rl_ffyy.setOnClickListener(this);
		cer_layout.setOnClickListener(this);
	}

	private void initView() {
		if (user != null) {
			name.setText(user.getName());
			// A null or empty signature is replaced by placeholder text.
			if (user.getSignature() == null || user.getSignature().equals("")) {
				signature.setText("这个人有点懒");
			} else {
				signature.setText(user.getSignature());
			}
			followsCount.setText(user.getFollowsCount());
			fansCount.setText(user.getFansCount());
			visitorcount.setText(user.getVisitorcount());
			// Money is formatted by JsonParse.getfloat with a currency sign; when it is null the
			// previous text stays.
			if (user.getMoney() != null) {
				money.setText("￥"+JsonParse.getfloat(user.getMoney()));
			}
			if (user.getBackgrounp() != null
					&& !user.getBackgrounp().equals("")) {
				@SuppressWarnings("unused")
				Map<String, String> map = JsonUtil.getObject(
						user.getBackgrounp(), HashMap.class);
			}
			// Loads the small avatar asynchronously with the circular display options from the
			// application's manager.
			ImageLoader.getInstance().displayImage(
					user.getAvatar().getSmall(),
					small,
					getITopicApplication().getOtherManage()
							.getCircleOptionsDisplayImageOptions());
			// Which service entries are shown depends on the account type
			switch (user.getType()) {
			// Type "3" shows only the comments row (dp_layout) among the four type-dependent rows.
			case "3":
				rl_fwgl.setVisibility(View.GONE);
				rl_fwd.setVisibility(View.GONE);
				dp_layout.setVisibility(View.VISIBLE);
				rl_wdyq.setVisibility(View.GONE);
				break;
			// Type "5" shows both service rows and hides comments and invitations.
			case "5":
				rl_fwgl.setVisibility(View.VISIBLE);
				rl_fwd.setVisibility(View.VISIBLE);
				dp_layout.setVisibility(View.GONE);
				rl_wdyq.setVisibility(View.GONE);
				break;
			// Type "7" shows only the invitation row.
			case "7":
				rl_fwgl.setVisibility(View.GONE);
				rl_fwd.setVisibility(View.GONE);
				dp_layout.setVisibility(View.GONE);
				rl_wdyq.setVisibility(View.VISIBLE);
				break;
			// Any other type, including unknown values, hides all four rows.
			default:
				rl_fwgl.setVisibility(View.GONE);
				rl_fwd.setVisibility(View.GONE);
				dp_layout.setVisibility(View.GONE);
				rl_wdyq.setVisibility(View.GONE);
				break;
			}
		} else {
			// Guest view: default avatar, zero counts, empty money and a login prompt in place of
			// the name.
			small.setImageResource(R.drawable.xc_yhtx);
			followsCount.setText("0");
			fansCount.setText("0");
			visitorcount.setText("0");
			money.setText("");
			name.setText("请登录/注册");
			signature.setText("");
		}

		// Runs on every initView call; setting the same listener again just replaces it.
		user_layout.setOnClickListener(this);
		rl_fwgl.setOnClickListener(this);
		rl_fwd.setOnClickListener(this);
		money_btn.setOnClickListener(this);
		user_layout.setOnClickListener(this);
		followsCount_btn.setOnClickListener(this);
		visitors.setOnClickListener(this);
		userfans.setOnClickListener(this);
		setting_btns.setOnClickListener(this);
		dd_btn.setOnClickListener(this);
		message_layout.setOnClickListener(this);
		sc_btn.setOnClickListener(this);
		xc_btn.setOnClickListener(this);
		sc_layout.setOnClickListener(this);
		ly_btn.setOnClickListener(this);
		zpk_layout.setOnClickListener(this);
		dp_layout.setOnClickListener(this);
		hd_layout.setOnClickListener(this);
		coupons_btn.setOnClickListener(this);
		rl_wdyq.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
		// Preference file "msg" in private mode (0); a stored "1" shows bj_btn, and a missing key
		// falls back to "0" and hides it.
		SharedPreferences dem = getSharedPreferences("msg", 0);
		String msg = dem.getString("msg", "0");
		if (msg.equals("1")) {
			bj_btn.setVisibility(View.VISIBLE);
		} else {
			bj_btn.setVisibility(View.GONE);
		}

		// getUserID is only called once a stored user exists. An empty id is treated like no
		// login.
		if (getUser_2() != null && !getUserID().equals("")) {
			// A fresh task on each resume, since an AsyncTask instance can execute only once.
			new GetDataTask().execute();
		} else {
			user = null;
			initView();
		}

	}

	// Fades the title bar in while the page scrolls over the first 60dp
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		Log.e("log", y + "----" + height);
		// Alpha grows linearly with scroll: with height 120 and y 30, scale is 0.25 and alpha is
		// 63.75, cast to 63. At y of height or more the bar is opaque.
		if (y <= 0) {
			title_layout.setBackgroundColor(Color.argb(0, 240, 82, 75));
			tv_title.setTextColor(Color.argb(0, 254, 254, 254));
		} else if (y > 0 && y <= height) {
			// The float cast avoids integer division, which would give 0 for every y below height.
			float scale = (float) y / height;
			float alpha = (255 * scale);
			tv_title.setTextColor(Color
					.argb((int) alpha, 254, 254, 254));
			title_layout.setBackgroundColor(Color.argb((int) alpha, 240, 82, 75));
		} else {
			tv_title.setTextColor(Color.argb(255, 254, 254, 254));
			title_layout.setBackgroundColor(Color.argb(255, 240, 82, 75));
		}
	}

	@Override
	protected void onDestroy() {
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	/**
	 * Static nested class holding the activity weakly, so queued messages do not keep a destroyed
	 * page alive; they are dropped once get() returns null.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			final MyActivity activity = (MyActivity) reference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// Message 1 carries a UserResponse. On success the user is stored statically, handed
			// to the user manager, and the page is redrawn; otherwise the server message is shown.
			case 1:
				UserResponse bpResponse = (UserResponse) msg.obj;
				if (bpResponse.isSuccess()) {
					user = bpResponse.getData().getUser();
					activity.getITopicApplication().getMyUserBeanManager()
							.storeUserInfoAndNotity(user);
					activity.initView();
				} else {
					activity.showErrorToast(bpResponse.getMessage());
				}
				break;
			// Every other code, such as the 5 sent when the fetch yields nothing, shows a generic
			// error.
			default:
				activity.showErrorToast();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; gated cases do nothing when checkLogined returns false.
		switch (v.getId()) {
		case R.id.user_layout:
			if (checkLogined()) {
				startActivity(new Intent(this, PersonalActivity.class));
			}
			break;
		case R.id.money_btn:
			if (checkLogined()) {
				// Prefers the freshly fetched static user and falls back to the stored user from
				// getUser_2.
				User u = user != null ? user : getUser_2();
				Intent intent = new Intent(this, WalletMainActivity.class);
				intent.putExtra("money", u.getMoney());
				intent.putExtra("userid", getUserID());
				intent.putExtra("bpbean", u.getBpBean());
				startActivity(intent);
			}

			break;
		case R.id.dd_btn:
			if (checkLogined()) {
				Intent intent = new Intent(this, OrderMainActivity.class);
				intent.putExtra("userid", getUserID());
				startActivity(intent);
			}
			break;
		// Follows and fans (below) open the same screen, with type "1" for follows and "0" for
		// fans; tt is "1" in both.
		case R.id.followsCount_btn:
			if (checkLogined()) {
				Intent intent = new Intent(this, FollowsCountActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("tt", "1");
				intent.putExtra("uid", getUserID());
				startActivity(intent);
			}
			break;
		case R.id.userfans:
			if (checkLogined()) {
				Intent intent = new Intent(this, FollowsCountActivity.class);
				intent.putExtra("type", "0");
				intent.putExtra("tt", "1");
				intent.putExtra("uid", getUserID());
				startActivity(intent);
			}
			break;
		case R.id.visitors:
			if (checkLogined()) {
				Intent intent = new Intent(this, VisitorsActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("uid", getUserID());
				startActivity(intent);
			}
			break;
		case R.id.message_layout:
			if (checkLogined()) {
				Intent intent = new Intent(this, MsgMainActivity.class);
				intent.putExtra("type", "message");

				startActivity(intent);
			}
			break;
		case R.id.setting_btn:
			if (checkLogined()) {
				startActivity(new Intent(this, SettingActivity.class));
			}
			break;
		case R.id.sc_btn:
			if (checkLogined()) {
				Intent intent = new Intent(this, CollectionMainActivity.class);
				intent.putExtra("userid", getUserID());
				startActivity(intent);
			}
			break;
		case R.id.xc_btn:
			if (checkLogined()) {
				User u = user != null ? user : getUser_2();
				Intent intent = new Intent(this, AlbumActivity.class);
				Bundle bundle = new Bundle();
				// The photos value is cast to Serializable for the bundle; if its runtime type is
				// not serializable the cast throws ClassCastException.
				bundle.putSerializable("avatar", (Serializable) u.getPhotos());
				intent.putExtra("type", "0");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.sc_layout:
			if (checkLogined()) {
				Intent intent = new Intent(this, MyShowMainActivity.class);
				intent.putExtra("uid", getUserID());
				startActivity(intent);
			}
			break;
		case R.id.ly_btn:
			if (checkLogined()) {
				Intent intent = new Intent(this, MessageBoardActivity.class);
				intent.putExtra("uid", getUserID());
				startActivity(intent);
			}
			break;
		case R.id.ffyy_btn:
			if (checkLogined()) {
				startActivity(new Intent(this, MusicPayListActivity.class));
			}
			break;
		case R.id.zpk_layout:
			if (checkLogined()) {
				startActivity(new Intent(this, WorkShopMainActivity.class));
			}
			break;
		case R.id.dp_layout:
			if (checkLogined()) {
				Intent intent = new Intent(this, MyCommentActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
			break;
		case R.id.hd_layout:
			if (checkLogined()) {
				startActivity(new Intent(this, MyCampaingnActivity.class));
			}
			break;
		case R.id.rl_fwd:
			if (checkLogined()) {
				startActivity(new Intent(this, MyServicesOrderActivity.class));
			}
			break;
		case R.id.rl_fwgl:
			if (checkLogined()) {
				startActivity(new Intent(this, MyservicesActivity.class));
			}
			break;
		case R.id.rl_album:
			if (checkLogined()) {
				Intent intent = new Intent(this, MyAlbumActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
			break;
		case R.id.coupons_btn:
			if (checkLogined()) {
				Intent intent = new Intent(this,
						AppointmentCouponsActivity.class);
				// An empty aid with type "1" opens the coupons screen without a specific
				// appointment.
				intent.putExtra("aid", "");
				intent.putExtra("type", "1");
				startActivity(intent);
			}
			break;
		case R.id.rl_wdyq:
			// 我的邀请
			if (checkLogined()) {
				Intent intent = new Intent(this, InvitationActivity.class);
				intent.putExtra("userid", getUserID());
				startActivity(intent);
			}
			break;
		// The only target not gated by login; it passes msg "10" to the player.
		case R.id.play_btn:
			Intent it = new Intent(this, PlayMusicActivity.class).putExtra(
					"msg", "10");
			startActivity(it);
			break;
		case R.id.certification_btn:
			if (checkLogined()) {
				// Reads the certification flag from the stored user rather than the static field.
				// Only "1" opens the details screen; null, empty or any other value opens the
				// certification flow.
				String isCer = getUser_2().getIsCert();
				Intent it2;
				if (!TextUtils.isEmpty(isCer) && TextUtils.equals("1",isCer)) {
					//已经认证详情
					it2 = new Intent(this,CertificationDeActivity.class);
				} else {
					//去认证
					it2 = new Intent(this, CertificationActivity.class);
				}
				startActivity(it2);
			}
			break;
		}
	}

	/**
	 * Fetches the user off the main thread and reports through the handler; doInBackground returns
	 * null and onPostExecute adds nothing.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... arg0) {
			UserResponse userResponse = null;
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				// The same current id is sent as both uid and userid.
				params.put("uid", getUserID());
				params.put("userid", getUserID());
				// HttpUtil.getData turns the params into the request body, which is posted to the
				// user-info endpoint, and the reply is parsed into a UserResponse.
				String json = HttpUtil.getData(params);
				String result = HttpUtil.postMsg(json,
						"http://app.example/api/user/userinfo");
				userResponse = JsonParse.getUserResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (userResponse != null) {
				// obtainMessage takes a pooled message; the handler delivers it on the main
				// thread.
				handler.sendMessage(handler.obtainMessage(
						1, userResponse));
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

}
