/*
 * Shows a member's trend page in a WebView. Each time the fragment resumes or its hidden state
 * changes, it sends a "getTrendInfo" request on a worker thread. The reply goes through mHandler
 * to the main thread, which loads the returned URL with JavaScript on and caching off.
 */
package com.lanbelia.healthmanager.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.TrendBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;

public class JKQS_3Fragment extends PersonBaseFragment {
	WebView mWebView1;
	private static final String TAG = "XY";

	String curPostUrl ="";

	@Override
	protected void initView() {
		super.initView();
		
		
		
	}

	@Override
	protected void initData() {


	}

	@Override
	protected void setListener() {
		super.setListener();

		
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_jkqs_3, container, false);
	}

	Handler mHandler = new Handler() {


		@SuppressLint("JavascriptInterface")
		@Override
		public void handleMessage(Message msg) {
		
			// Read before the switch, so both callbacks must pass a non-null string.
			String result = msg.obj.toString();
			switch (msg.what) {
			case -1:
				dialog.dismissProgressDialog();
				
				ToastAlone.show(getActivity(), "发送失败");
				
				break;
			case 0:
				dialog.dismissProgressDialog();
				
				LogUtil.e(TAG, result);
				
				HMBasicBean<TrendBean> bean = new HMBasicBean<TrendBean>();
				try {
				bean = new Gson().fromJson(result, new TypeToken<HMBasicBean<TrendBean>>(){}.getType());
				
				// A reply that comes after the user has left the page has no page to load into.
				if("1".equals(bean.getResult()) && bean.getData() != null && getView() != null){
					// The WebView is looked up through the activity each time a reply arrives.
					mWebView1 = (WebView) getActivity().findViewById(R.id.trend_web);
					// With LOAD_NO_CACHE every load fetches the page from the network, so each
					// refresh shows current data.
					mWebView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					mWebView1.getSettings().setJavaScriptEnabled(true);
					mWebView1.setWebViewClient(new HelloWebViewClient());
					// Only the first item's URL is loaded; an empty data list throws
					// IndexOutOfBoundsException, which the catch below reports as no data.
					mWebView1.loadUrl(bean.getData().get(0).getUrl());
				}else if("0".equals(bean.getResult())){
					// Any result other than "1" or "0" shows nothing.
					ToastAlone.show(getActivity(), "没有相应数据");
				}
				}catch(JsonSyntaxException |IllegalStateException |IndexOutOfBoundsException e){
					// A malformed reply, a reply of the wrong shape or an empty list all give the
					// same no-data message.
					ToastAlone.show(getActivity(), "没有相应数据");
				}

				break;

			default:
				break;
			}
		}
	};
	private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //return true代表不用浏览器加载网页，自用webView加载网页
        	view.loadUrl(url);
            return true;
        }
    }

	private WebServiceUtil.WSDLResultBack callBackUpdate = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
		
			Message msg = mHandler.obtainMessage(0, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
		
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};

	private void post(WebServiceUtil wUtil) {
		
		dialog.showProgressDialog();

		new Thread(new WSDLRunnable(wUtil, "getTrendInfo", callBackUpdate))
				.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LogUtil.i(TAG, "执行了趋势Fragment销毁操作");
	}

	/**
	 * Refreshes the page on every resume, not just the first.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// 每次切换Fragment的时候都去请求服务器的接口刷新页面
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId", HMApplication.accountId);
		post(wUtil);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The call runs when the fragment is hidden as well as when it is shown, so a request is
		// sent each way.
		super.onHiddenChanged(hidden);

		// 每次切换Fragment的时候都去请求服务器的接口刷新页面
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId", HMApplication.accountId);
		post(wUtil);
	}
}
