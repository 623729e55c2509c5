/*
 * Shows the web page given in the "url" extra under the "title" extra, with "声海" as the title when
 * none is given. A "more" control opens TraingClubActivity with the "item" extra passed through
 * unchanged. The back key first steps back through the page history.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Training;
import com.rentalix.baopeng.ui.common.BaseActivity;

/**
 * 培训网页
 */
public class TrainingWebViewActivity extends BaseActivity {

    private WebView mWebView;
    /**
     * Replaced in onCreate by the "url" extra before init loads it.
     */
    private String url = "";
    private String title;
    private Training item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_webview);

        BackButtonListener();

        final Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // Only forwarded to the details screen, which needs a non-null entry.
        item = (Training) intent.getSerializableExtra("item");

        TextView mTitleText = (TextView) findViewById(R.id.title);
        if (title == null) {
            mTitleText.setText("声海");
        } else {
            mTitleText.setText(title);
        }
        // Must run after url is read, since init loads it.
        init();

        findViewById(R.id.l_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainingWebViewActivity.this, TraingClubActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item",item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public void init() {
        mWebView = (WebView) findViewById(R.id.webview);
        // 获取属性
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setLightTouchEnabled(true);
        mWebSettings.setSupportZoom(true);
        // 加载网页
        mWebView.loadUrl(url);
        // Returning true after loading the link keeps navigation inside this WebView instead of
        // handing links to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            // 在当前WebView内打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back moves through page history while there is any, and only then closes the screen
        // through the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        handler.cancel();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
