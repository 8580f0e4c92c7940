/*
 * Shows the page named by the url intent extra inside a WebView, with JavaScript enabled and a
 * single-column layout. The url is read before super.onCreate and loaded in initData, and
 * HelloWebViewClient keeps followed links inside this WebView.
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
 * 网页展示界面
 *
 */
public class JKZSWebViewActivity extends HMBaseActivity {
	WebView mWebView1;
	String url = "";
	private TitleLayoutNew titleLayout;

	@Override
	protected void initView() {

		mWebView1 = (WebView) findViewById(R.id.xdjy_web);
		titleLayout = (TitleLayoutNew) findViewById(R.id.titleLayout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fr_jkzs_web);
		url = this.getIntent().getStringExtra("url");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {

		mWebView1.loadUrl(url);
		// 让链接在内部实现跳转，否则会打开浏览器窗口
		mWebView1.setWebViewClient(new HelloWebViewClient());

		WebSettings setting = mWebView1.getSettings();
		setting.setJavaScriptEnabled(true);// 设置与 Js 交互的权限
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in the same view and returning true keeps navigation inside this
			// screen instead of handing the link to another app.
			view.loadUrl(url);
			return true;
		}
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
}
