/*
 * Shows one expert-review order, fetched by rid, and lets the user play its voice reply, pay for
 * it or write the review. Each onResume calls the base isPlay and starts run on a new thread. run
 * posts the fetched CommentDetailResponse to MyHandler, which on the main thread calls
 * initView(data). initView(data) fills the header, rebuilds the detail rows and picks the bottom
 * button from status and type. Rows come from the three-argument initView, and a voice row comes
 * from initVedio. initVedio registers this activity with MediaPlayerProxy, so its play and stop
 * callbacks toggle the row's icon.
 */
package com.rentalix.baopeng.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.CommentDetailResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.MediaPlayerProxy;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CommentDetailActivity extends BaseActivity implements MediaPlayerProxy.PlayState{
	private MyHandler handler;
	/**
	 * rid comes from the launching intent and is set in onCreate, before onResume starts the fetch
	 * that sends it.
	 */
	private String rid;
	private static String status;
	private CommentDetailActivity activity;
	/**
	 * type decides whether a status "2" order offers the review button; only "1" does.
	 */
	private String type;
	/**
	 * Player obtained from MediaPlayerProxy.getProxy(); voice playback goes through it, and
	 * onDestroy force-stops it.
	 */
	MediaPlayerProxy mediaPlayProsy = MediaPlayerProxy.getProxy();
	/**
	 * Icon of the most recently built voice row; play() and stop() toggle it, and it stays null
	 * until initVedio runs.
	 */
	private ImageView iv_vedio;

	public CommentDetailActivity() {
		handler = new MyHandler(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity refers to this instance; initView(data) and its click listeners use it for
		// views and navigation.
		activity = this;
		setContentView(R.layout.activity_commentdetail);
		super.BackButtonListener();
		rid = getIntent().getStringExtra("rid");
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
		// Because the fetch runs on every resume, the status, and so the bottom button, is
		// reloaded on returning from the pay or review screen.
		new Thread(run).start();
	}

	public void initView(final CommentDetailResponse.Data data) {
		LinearLayout ava_layout = (LinearLayout) activity.findViewById(R.id.ava_layout);
		// Tapping the avatar area stores the reviewed work with the user bean manager and opens
		// PlayMusicActivity with msg "0".
		ava_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(data.getWorkshow());
				Intent intent = new Intent(activity, PlayMusicActivity.class);
				intent.putExtra("msg","0");
				activity.startActivity(intent);
			}
		});
		TextView tv_company = (TextView) activity.findViewById(R.id.company);
		TextView tv_status = (TextView) activity.findViewById(R.id.statusStr);
		ImageView avator = (ImageView) activity.findViewById(R.id.avator);
		TextView workname = (TextView) activity.findViewById(R.id.workname);
		TextView name = (TextView) activity.findViewById(R.id.name);
		tv_company.setText(data.getCompany().getComName());
		tv_status.setText(data.getStatusStr());
		workname.setText(data.getWorkshow().getSong());
		name.setText(data.getWorkshow().getSinger());
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.dpxx);
		// Clears earlier rows because initView(data) runs again after each resume's fetch; without
		// this, rows would pile up.
		layout.removeAllViews();
		activity.initView("点评专家:", data.getProfessor().getName(), layout);
		// A null or empty fee shows a fixed zero amount; otherwise the amount passes through
		// HttpUtil.getfloat.
		if (data.getRMoney() != null && !data.getRMoney().equals("")) {
			activity.initView("点评费用:", "￥" + HttpUtil.getfloat(data.getRMoney()), layout);
		} else {
			activity.initView("点评费用:", "￥0.00", layout);
		}
		activity.initView("申请时间:", data.getPosttime(), layout);
		// Content, voice and coupon rows are optional and are added only when present, in that
		// order, after the time row.
		if (data.getContent() != null) {
			activity.initView("点评内容:", data.getContent(), layout);
		}
		if (!TextUtils.isEmpty(data.getVoicepath())) {
			initVedio(data.getVoicepath(), layout);
		}
		if (data.getCoupons() != null)
			activity.initView("优惠券:", data.getCoupons().getCouTitle(), layout);
		if (data.getWorkshow().getPoster() != null) {
			ImageLoader.getInstance().displayImage(data.getWorkshow().getPoster().findOriginUrl(), avator,
					activity.getITopicApplication().getOtherManage().getRectDisplayImageOptions());
		}

		RelativeLayout zf_layout = (RelativeLayout) activity.findViewById(R.id.zf_layout);
		Button btn_order = (Button) activity.findViewById(R.id.btn_order);
		status = data.getStatus();
		// Status "2" with type "1" makes the button start a review, and status "1" makes it start
		// payment. Status "2" with any other type, or any other status, hides the whole bottom
		// bar.
		if (status.equals("2")) {
			if (activity.type.equals("1")) {
				btn_order.setText("立即点评");
				btn_order.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, EvaluateActivity.class);
						intent.putExtra("rid", activity.rid);
						activity.startActivity(intent);
					}
				});
			} else {
				zf_layout.setVisibility(View.GONE);
			}
		} else if (status.equals("1")) {
			btn_order.setText("立即支付");
			btn_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到支付界面
					Intent intent = new Intent(activity, AppointmentMusicPayActivity.class);
					intent.putExtra("ordername", "专家点评");
					intent.putExtra("apytypestr", "专家点评");
					intent.putExtra("orderNum", data.getOrderNum());
					// Both money fields pass through HttpUtil.getfloat, and the review id is sent
					// as aid.
					intent.putExtra("usermoney", HttpUtil.getfloat(data.getUserMoney()));
					intent.putExtra("aid", data.getRid());
					intent.putExtra("money", HttpUtil.getfloat(data.getRMoney()));
					intent.putExtra("bpBean", data.getBpBean());
					activity.startActivity(intent);
				}
			});
		} else {
			zf_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates one title/value row and appends it to layout, so rows appear in call order.
	 */
	public void initView(String title, String name, LinearLayout layout) {
		View view = LayoutInflater.from(CommentDetailActivity.this).inflate(R.layout.view_layout, null);
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		TextView tv_name = (TextView) view.findViewById(R.id.name);
		tv_title.setText(title);
		tv_name.setText(name);
		layout.addView(view);
	}
	/**
	 * Each call inflates a new voice row and repoints iv_vedio at its icon; a tap registers this
	 * activity with the proxy before playing url.
	 */
	public void initVedio(final String url, LinearLayout layout) {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_vedio, null);
		LinearLayout l_vedio = (LinearLayout) view.findViewById(R.id.l_vedio);
		iv_vedio = (ImageView) view.findViewById(R.id.iv_vedio);
		layout.addView(view);
		l_vedio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mediaPlayProsy.add(CommentDetailActivity.this);
				mediaPlayProsy.play(CommentDetailActivity.this, url);
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback so audio started here does not outlive the screen.
		mediaPlayProsy.forceStop();
	}
	/**
	 * Proxy callback that shows the not-playing icon; play() below shows the playing one.
	 */
	@Override
	public void stop() {
		Log.d("stop:","stop:");
		isVdeioPlay(iv_vedio,false);
	}
	@Override
	public void play() {
		Log.d("play:", "play:");
		isVdeioPlay(iv_vedio,true);
	}
	/**
	 * Always reports state 0, and setState only logs.
	 */
	@Override
	public int getState() {
		Log.d("getState:", "getState:");
		return 0;
	}
	@Override
	public void setState(int state) {
		Log.d("setState:", "setState:"+state);
	}

	/**
	 * Runs on the main thread where it was created; message 1 carries the response, and any other
	 * message shows the generic error toast.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			CommentDetailActivity manager = (CommentDetailActivity) reference.get();
			if (manager == null) {
				return;
			}
			switch(msg.what){
			case 1:
				CommentDetailResponse response = (CommentDetailResponse) msg.obj;
				if (response.isSuccess()) {
					initView(response.getData());
				} else {
					manager.showErrorToast(response.getMessage());
				}
				break;
			default:
				manager.showErrorToast();
				break;
			}
		}
	}
	/**
	 * Posts the review-detail request for the current user and rid; if response is still null
	 * afterwards, message 5 is sent.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			CommentDetailResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("rid", rid);
				String result = HttpUtil.postMsg(HttpUtil.getData(map), "http://app.service.example/api2/User/review_info");
				response = JsonParse.getCommentDetailResponse(result);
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
}
