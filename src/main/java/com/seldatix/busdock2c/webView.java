/*
 * Screen that puts the title extra in the title bar and loads the url extra in a WebView with
 * JavaScript on; the back icon finishes it. The WebView is looked up by its tag "web", and setting
 * a WebViewClient keeps followed links inside this view.
 */
package com.seldatix.busdock2c;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页：标题栏显示 title，下方加载 url
 */
public class webView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView web = (WebView) getWindow().getDecorView().findViewWithTag("web");
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
