/*
 * Loads the "url" extra in a WebView and offers sharing of the page through a popup of share
 * targets. Share data comes either from intent extras, when "type" is non-empty, or from the page
 * itself, which calls the androidShare bridge to supply title, subtitle, poster and link and to
 * show or hide the share button. Each popup target requests the permissions list under its own
 * request code, and permissionSuccess maps that code to the matching ShareUtil call. Back steps
 * through WebView history before closing the activity.
 */
package com.rentalix.baopeng.activity;

import android.Manifest;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.ShareUtil;
import com.rentalix.baopeng.util.morewindow.MoreWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{
	private WebView mWebView;
	private TextView fx;

	private String url = null;
	private String shareurl;
	private String title;
	private String title1;
	private String subtitle;
	private TextView title_text;
	private AvatarBean poster;
	private String type = "";
	/**
	 * This chooses what onClick does for the share button: "1" shows the popup with intent data,
	 * "2" runs the page's toShareData, "3" reloads, and "0" does nothing.
	 */
	private String shareType = "0";
	/**
	 * This is set once a link has been followed inside the WebView.
	 */
	boolean isLoadUrl = false;
	private MoreWindow mMoreWindow;
	private Intent intent;
	private SharedPreferences preferences;
	private boolean isExit;
	private String cookie;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		intent = getIntent();
		url = intent.getStringExtra("url");
		type = intent.getStringExtra("type");
		title_text = (TextView) findViewById(R.id.title);
		fx = (TextView) findViewById(R.id.fx);
		if(!url.contains("http://") && !url.contains("https://")){
			url = "http://" + url;
		}
		ImageView back = (ImageView) findViewById(R.id.back);
		TextView tv_break = (TextView) findViewById(R.id.tv_break);
		back.setOnClickListener(this);
		tv_break.setOnClickListener(this);
		init();

	}

	/**
	 * 权限处理
	 */
	String[] permissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.GET_ACCOUNTS,
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}


	public void init() {
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);
		
		// The bridge is exposed to page scripts as androidShare, giving them share,
		// reloadShareButton and setBackData.
		mWebView.addJavascriptInterface(new ShaneJavaScriptInterface(this), "androidShare");
		Log.e("url", url);
		mWebView.loadUrl(url);
		// A non-empty type means the share data arrives as intent extras and the share button
		// opens the popup directly.
		if (type!= null&&!type.equals("")) {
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
		}else {
			fx.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Without intent data, the share button runs the page's toShareData script
					// instead.
					mWebView.loadUrl("javascript:toShareData()");
				}
			});
		}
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
	            	// Each progress step shows the loading text. At 100 it shows the page title
	            	// from onReceivedTitle, or "详情" if no title has arrived yet.
	            	title_text.setText("加载中..."); 	                
	            	Log.e("Log", newProgress+"==========");
	                if(newProgress == 100){                  
	                	if (TextUtils.isEmpty(title1)) {
	                		title_text.setText("详情");
						}else {
		                	title_text.setText(title1);
						}
	                }
	            }
	            
	            @Override
	            public void onReceivedTitle(WebView view, String title) {
	            	super.onReceivedTitle(view, title);
	            	title1 = title;
	            }
	        });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first and falls through to the default handling only
		// when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}else {
				this.finish();
			}
			break;
		case R.id.tv_break:
			this.finish();
			break;
		 // Popup targets map to request codes: more_window_delete is 2, more_window_local is 4,
		 // more_window_online is 3 and qqkj_btn is 1.
		 case R.id.more_window_delete:
			 requestPermission(permissions, 2);
			break;
		 case R.id.more_window_local:
			 requestPermission(permissions, 4);
			 break;
		 case R.id.more_window_online:
			 requestPermission(permissions, 3);
			 break;
		 case R.id.qqkj_btn:
			 requestPermission(permissions, 1);
			 break;
		 case R.id.fx:
				switch (shareType) {
				case "1":
					showMoreWindow(fx);
					break;
				case "2":
					mWebView.loadUrl("javascript:toShareData()");
					break;
					case "3":
						mWebView.reload();
						break;
				default:
					break;
				}
			break;
		default:
			break;
		}
	}

	@Override
	public void permissionSuccess(int requestCode) {
		// Argument order differs between the calls: sharePicture and qqQzoneShare take title
		// before poster with the link after it, while both wx calls take the link second.
		switch (requestCode) {
			case 1:
				ShareUtil.sharePicture(this, subtitle,title,poster,shareurl,"","");
				break;
			case 2:
				ShareUtil.qqQzoneShare(this, subtitle,title,poster,shareurl,"","");
				break;
			case 3:
				ShareUtil.wxCircleShare(this, subtitle,shareurl,title,poster,"","");
				break;
			case 4:
				ShareUtil.wxShare(this, subtitle,shareurl,title,poster,"","");
				break;
		}
		super.permissionSuccess(requestCode);
	}
	@Override
	public void permissionFail(int requestCode) {
		Log.e("permissionFail","requestCode"+requestCode);
		super.permissionFail(requestCode);
	}
	/**
	 * 更多pup
	 * @return void
	 */
	private void showMoreWindow(View v){
		// The popup window is created once and reused, but its content layout is inflated again on
		// every call.
		if (mMoreWindow == null) {
			mMoreWindow = new MoreWindow(this);
			mMoreWindow.init();
		}

		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.forward_pup_webview,
						null);
		ImageView center_music_window_close = (ImageView) layout
				.findViewById(R.id.center_music_window_close); // 关闭pup
		TextView delete = (TextView) layout.findViewById(R.id.more_window_local);//微信好友
		TextView online = (TextView) layout.findViewById(R.id.more_window_delete);//QQ
		TextView restore = (TextView) layout.findViewById(R.id.more_window_online);//微信朋友圈
		TextView cancel = (TextView) layout.findViewById(R.id.qqkj_btn);
		mMoreWindow.showMoreWindow(v, 100, layout, center_music_window_close);

		// All four targets route back to onClick, which turns them into permission requests.
		online.setOnClickListener(this);
		restore.setOnClickListener(this);
		cancel.setOnClickListener(this);
		delete.setOnClickListener(this);
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	public class ShaneJavaScriptInterface {
		private Context context;  
		
		/** Instantiate the interface and set the context */  
		public ShaneJavaScriptInterface(Context c) {  
			context = c;  
		}  
		
		@JavascriptInterface
		public void share(String json) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// optString returns an empty string for missing keys. The poster string is wrapped as
			// the small image of a new AvatarBean.
			String photo = jsonObj.optString("poster");
			title = jsonObj.optString("title");
			subtitle = jsonObj.optString("subtitle");
			shareurl = jsonObj.optString("url");
			poster = new AvatarBean();
			poster.setSmall(photo);
			// An empty subtitle falls back to a fixed app text.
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
		
		@JavascriptInterface
		public String reloadShareButton(final boolean isShow) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isShow) {
						fx.setVisibility(View.VISIBLE);
						fx.setText("分享");
						shareType = "2";
					}else {
						fx.setText("");
						fx.setVisibility(View.GONE);
					}
				}
			});
			return "111";
		}
		
		@JavascriptInterface
		public void setBackData(boolean isExit) {
			// Passing true closes this activity; false does nothing.
			if (isExit) {
				WebViewActivity.this.finish();
			}
		}
	}
}
