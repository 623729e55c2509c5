/*
 * Shows a promotion page from the "url" extra in a WebView with JavaScript on, and registers a
 * bridge named "androidShare" through which the page can send share data, show or hide the share
 * button, or close the screen. Share data comes from intent extras when "type" is set, or from the
 * page through share(); both paths fill the same title, subtitle, shareurl and poster fields.
 * onClick passes those fields to ShareUtil when a target in the share popup is tapped. The back
 * key and back image call the page's toBack() instead of finishing, so the page must call
 * setBackData(true) to close.
 */
package com.rentalix.baopeng.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.util.ShareUtil;
import com.rentalix.baopeng.util.morewindow.MoreWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在webview展示活动推广
 */
public class CampaignWebViewActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView mWebView;
	/**
	 * Created on the first showMoreWindow call and reused after that.
	 */
	private MoreWindow mMoreWindow;
	private String url = null;
	/**
	 * Holds the last page title from onReceivedTitle; it is shown only when progress reaches 100.
	 */
	private String title1;
	private String shareurl;
	private String title;
	private TextView title_text;
	private String cookie;
	private SharedPreferences preferences;
	private TextView fx;
	private String type = "";
	/**
	 * init sets this to "1" when a type extra is present, and reloadShareButton(true) sets it to
	 * "2"; onClick compares it as a string.
	 */
	private String shareType = "0"; // 0 无操作，1 弹出分享窗口，2 为加载页面分享，3 为刷新
	boolean isLoadUrl = false;
	private Intent intent;
	private AvatarBean poster;
	private String subtitle;
	private boolean isExit;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		intent = getIntent();
		url = intent.getStringExtra("url");
		type = intent.getStringExtra("type");
		title_text = (TextView) findViewById(R.id.title);
		fx = (TextView) findViewById(R.id.fx);
		ImageView back = (ImageView) findViewById(R.id.back);
		TextView tv_break = (TextView) this.findViewById(R.id.tv_break);
		back.setOnClickListener(this);
		tv_break.setOnClickListener(this);
		// init attaches listeners to fx and lets the chrome client write title_text, so both views
		// must be bound before this call.
		init();
	}

	@SuppressWarnings("deprecation")
	public void init() {
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);
		// The bridge is added before loadUrl, so the first page can already reach
		// window.androidShare.
		mWebView.addJavascriptInterface(new ShaneJavaScriptInterface(this),
				"androidShare");
		mWebView.loadUrl(url);

		// A null or empty type means the page supplies the share data; any other value means the
		// extras supply it.
		if (type == null || type.equals("")) {
			fx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Asks the page to run toShareData, which is expected to answer through
					// androidShare.share with a JSON string.
					mWebView.loadUrl("javascript:toShareData()");
				}
			});
		} else {
			shareType = "1";
			fx.setVisibility(View.VISIBLE);
			shareurl = intent.getStringExtra("shareurl");
			title = intent.getStringExtra("title");
			subtitle = intent.getStringExtra("subtitle");
			poster = (AvatarBean) intent.getSerializableExtra("poster");
			fx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMoreWindow(fx);
				}
			});
		}
		// Returning true after loading the link in the same view keeps every link the user follows
		// inside this WebView.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				isLoadUrl = true;
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Every progress callback resets the title to the loading text, so the stored page
				// title only appears at 100.
				title_text.setText("加载中...");
				Log.e("Log", newProgress + "==========");
				if (newProgress == 100) {
					if (!TextUtils.isEmpty(title1)) {
						title_text.setText(title1);
					} else {
						title_text.setText("详情");
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {// 获取到网页标题
				super.onReceivedTitle(view, title);
				Log.e("Log", title + "==========");
				title1 = title;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the activity stays open unless the page
			// calls setBackData(true).
			mWebView.loadUrl("javascript:toBack()");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@SuppressWarnings("deprecation")
	public class ShaneJavaScriptInterface {
		private Context context;

		public ShaneJavaScriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * 页面调用分享
		 * 
		 * @param str
		 *            分享数据实体字符串
		 */
		@android.webkit.JavascriptInterface
		public void share(String str) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String poster = obj.optString("poster");
			title = obj.optString("title");
			subtitle = obj.optString("subtitle");
			shareurl = obj.optString("url");
			CampaignWebViewActivity.this.poster = new AvatarBean();
			CampaignWebViewActivity.this.poster.setSmall(poster);
			if (TextUtils.isEmpty(subtitle)) {
				subtitle = "爆棚音乐";
			}
			runOnUiThread(new Runnable() { // the page calls in on the bridge's thread
				@Override
				public void run() {
					showMoreWindow(fx);
				}
			});
		}

		/**
		 * 恢复是否显示页面分享按钮
		 * 
		 * @param str
		 *            是否显示分享按钮
		 */
		@android.webkit.JavascriptInterface
		public String reloadShareButton(final boolean str) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (str) {
						fx.setVisibility(View.VISIBLE);
						fx.setText("分享");
						shareType = "2";
					} else {
						fx.setText("");
						fx.setVisibility(View.GONE);
					}
				}
			});
			return "111";
		}

		/**
		 * 为true时关闭页面
		 */
		@android.webkit.JavascriptInterface
		public void setBackData(boolean str) {
			if (str) {
				finish();
			}
		}
	}

	/**
	 * Handles the back image, the close text and the four share targets of the popup. Each share
	 * uses the current field values, which come from whichever of the extras or share() set them
	 * last.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			mWebView.loadUrl("javascript:toBack()");
			break;
		case R.id.tv_break:
			finish();
			break;
		// The popup ids do not name their targets: more_window_local goes to wxShare and
		// more_window_delete goes to qqQzoneShare. Keep these mappings in step with the popup
		// layout.
		case R.id.qqkj_btn:
			ShareUtil.sharePicture(this, subtitle, title, poster, shareurl,
					"", "");
			break;
		case R.id.more_window_local:
			ShareUtil.wxShare(this, subtitle, shareurl, title, poster, "", "");
			break;
		case R.id.more_window_online:
			ShareUtil.wxCircleShare(this, subtitle, shareurl, title, poster,
					"", "");
			break;
		case R.id.more_window_delete:
			ShareUtil.qqQzoneShare(this, subtitle, title, poster, shareurl, "",
					"");
			break;
		case R.id.fx: // 1 弹出分享窗口，2 为加载页面分享，3 为刷新
			switch (shareType) {
			case "2":
				mWebView.loadUrl("javascript:toShareData()");
				break;
			case "3":
				mWebView.reload();
				break;
			case "1":
				showMoreWindow(fx);
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates a fresh popup layout on each call, hands it and its close image to the shared
	 * MoreWindow, and then makes this activity the click listener of the four share targets.
	 */
	private void showMoreWindow(View view) {
		if (mMoreWindow == null) {
			mMoreWindow = new MoreWindow(this);
			mMoreWindow.init();
		}
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.forward_pup_webview, null);
		ImageView delete = (ImageView) layout
				.findViewById(R.id.center_music_window_close);
		TextView loacl = (TextView) layout.findViewById(R.id.more_window_local);
		TextView forward = (TextView) layout
				.findViewById(R.id.more_window_delete);
		TextView online_forward = (TextView) layout
				.findViewById(R.id.more_window_online);
		TextView qqkj = (TextView) layout.findViewById(R.id.qqkj_btn);
		mMoreWindow.showMoreWindow(view, 100, layout, delete);

		forward.setOnClickListener(this);
		online_forward.setOnClickListener(this);
		qqkj.setOnClickListener(this);
		loacl.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
