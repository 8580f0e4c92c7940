/*
 * Shows a web page whose address comes from the launching intent's "url" extra, with JavaScript
 * enabled and a single-column layout, and keeps followed links inside the same WebView.
 */
package com.lanbelia.healthmanager.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

/**
 * 通用网页页面，加载 Intent 中传入的 url
 */
public class XDJYWebViewActivity extends HMBaseActivity {

	WebView mWebView1;
	private TitleLayoutNew titleLayout;

	String url = "";

	@Override
	protected void initView() {
		mWebView1 = (WebView) findViewById(R.id.xdjy_web);
		titleLayout = (TitleLayoutNew)findViewById(R.id.titleLayout);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fr_xdjy_web);
		// Read before super.onCreate so that url is set before anything that call runs; if the
		// extra is absent, url becomes null.
		url = getIntent().getStringExtra("url");
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		mWebView1.loadUrl(url);
		mWebView1.setWebViewClient(new HelloWebViewClient());

		// 设置WebView属性，能够执行Javascript脚本
		WebSettings setting = mWebView1.getSettings();
		setting.setJavaScriptEnabled(true);
		// 设置单列布局
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
