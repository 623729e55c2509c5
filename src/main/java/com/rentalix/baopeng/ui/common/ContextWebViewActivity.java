package com.rentalix.baopeng.ui.common;

import android.os.Bundle;
import android.webkit.WebView;

import com.rentalix.baopeng.R;

/**
 * 图文详情: 标题 title, url 为 HTML 内容
 */
public class ContextWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_webview);
		BackButtonListener();
		setTitleValue(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("url"), "text/html", "utf-8", null);
	}
}
