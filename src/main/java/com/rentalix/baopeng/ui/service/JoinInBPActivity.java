/*
 * Shows a web page about joining in a WebView and offers a bottom popup that leads to either the
 * individual or the institution application form. Tapping the submit area inflates the popup, dims
 * the window through backgroundAlpha, and registers a dismiss listener that restores full opacity.
 * Each choice dismisses the popup before starting its activity, so every path out of the popup
 * undoes the dim.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.layout.PhotoPopupWindow;
import com.rentalix.baopeng.ui.common.BaseActivity;

/**
 * 加入 WEB 界面
 */
public class JoinInBPActivity  extends BaseActivity {
	private WebView mWebview;
	private PhotoPopupWindow mPopupWin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_in);
		
		BackButtonListener();
		
		mWebview = (WebView) findViewById(R.id.webview);
		WebSettings webset = mWebview.getSettings();
		// Enables scripts, plus built-in and pinch zoom, for the loaded page.
		webset.setJavaScriptEnabled(true);
		webset.setBuiltInZoomControls(true);
		webset.setLightTouchEnabled(true);
		webset.setSupportZoom(true);
		mWebview.loadUrl("http://app.studio-service.example/portal/article/index/id/4");
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		findViewById(R.id.l_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = getLayoutInflater().inflate(R.layout.bottom2_photo_select_popupwindow, null);
				// A new popup is built on each tap, so views and listeners are never shared
				// between taps.
				final PopupWindow pop = new PopupWindow(JoinInBPActivity.this);
				pop.setAnimationStyle(R.style.BottomPopupAnimation);

				pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				// Focusable and outside-touchable together let a tap outside the popup or the back
				// key close it, and either one fires the dismiss listener.
				pop.setFocusable(true);
				pop.setOutsideTouchable(true);
				pop.setContentView(view);
				// Dims the window before the popup appears. The dismiss listener registered below
				// sets it back to 1.
				backgroundAlpha(0.4f);

				// A background drawable is set because older platform versions need one before
				// outside touches will dismiss a PopupWindow.
				pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

				View btn_take_photo = (View) view.findViewById(R.id.btn_take_photo);
				View btn_pick_photo = (View) view.findViewById(R.id.btn_pick_photo);
				View btn_cancel = (View) view.findViewById(R.id.btn_cancel);
				pop.setOnDismissListener(new popupDismissListener());
				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pop.dismiss();
					}
				});
				// Leads to the institution form. The take-photo button below leads to the
				// individual form.
				btn_pick_photo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pop.dismiss();
						Intent intent = new Intent(JoinInBPActivity.this, JoinInApplyInstitutionsActivity.class);
						startActivity(intent);
					}
				});

				btn_take_photo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pop.dismiss();
						Intent intent = new Intent(JoinInBPActivity.this, JoinInApplyPersonageActivity.class);
						startActivity(intent);
					}
				});
			}
		});
	}
	public void backgroundAlpha(float bgAlpha)
	{
		// Changes the alpha of the whole activity window: 0.4 while the popup is open and 1 after
		// it closes. FLAG_DIM_BEHIND is added on each call and is not cleared in this class.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}
	class popupDismissListener implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

}
