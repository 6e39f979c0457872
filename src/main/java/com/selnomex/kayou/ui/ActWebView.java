/*
 * Opens the URL passed in the intent inside an in-app WebView, under the title passed with it.
 */
package com.selnomex.kayou.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivity;

/**
 * <p>描述：网页</p>
 * key_kayou_normal0 is the URL and key_kayou_normal1 the title.
 */
public class ActWebView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_webview);
		initTitle(getIntent().getStringExtra("key_kayou_normal1"));
		WebView webView = (WebView) findViewById(R.id.webview);
		// Pages that need JavaScript can run.
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a client keeps followed links inside this WebView instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("key_kayou_normal0"));
	}
}
