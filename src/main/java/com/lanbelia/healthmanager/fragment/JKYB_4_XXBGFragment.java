/*
 * Fetches a detailed report for the current account from the web service and shows the page at the
 * returned URL in a WebView. post shows a progress dialog and starts the request on a worker
 * thread. The worker's callback forwards the outcome to mHandler on the main thread: what 0
 * carries the JSON reply and -1 the error text, and both close the dialog. A "1" result loads the
 * URL with JavaScript enabled and keeps later link taps inside the same WebView, while "0" or JSON
 * that fails to parse shows a no-data toast.
 */
package com.lanbelia.healthmanager.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseFragment;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.DetailedReportBean;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;

public class JKYB_4_XXBGFragment extends HMBaseFragment {
	private static final String TAG = "XY";
	WebView mWebView1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The request goes out before the layout is returned, so the handler checks getView()
		// before it touches any view.
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId", HMApplication.accountId);

		post(wUtil);
		return inflater.inflate(R.layout.fr_jkyb_4_xxbg, container, false);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * With no Looper argument this Handler binds to the thread that constructs the fragment, so
	 * handleMessage runs there and can touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Both cases put a String in obj, so it is read once before the switch.
			String result = msg.obj.toString();
			switch (msg.what) {
			case 0:
				dialog.dismissProgressDialog();
				LogUtil.e(TAG, result);
				HMBasicBean<DetailedReportBean> bb = new HMBasicBean<DetailedReportBean>();
				Gson gson = new Gson();
				try {
				// If parsing throws, the toast is shown and break leaves the switch; the dialog
				// was already dismissed above.
				bb = gson.fromJson(result,
						new TypeToken<HMBasicBean<DetailedReportBean>>() {
						}.getType());
				} catch (JsonSyntaxException e) {
					ToastAlone.show(getActivity(), "暂无数据");
					break;
				}
				// If the view is gone the reply is dropped without a message, and a result other
				// than "1" or "0" shows nothing.
				if("1".equals(bb.getResult()) && getView() != null){
					
					// The WebView is looked up through the activity rather than getView(), so
					// R.id.xxbg_web must be in the activity's view hierarchy when the reply
					// arrives; a reply that comes after the user has left the report has none.
					mWebView1 = (WebView) getActivity().findViewById(
							R.id.xxbg_web);
					mWebView1.getSettings().setJavaScriptEnabled(true);
					mWebView1.loadUrl(bb.getUrl());
					// Setting the client after loadUrl still applies to later navigations, which
					// HelloWebViewClient keeps in this view.
					mWebView1.setWebViewClient(new HelloWebViewClient());
					
				}else if("0".equals(bb.getResult())){
					ToastAlone.show(getActivity(), "暂无数据");
				}
				

				break;

			case -1:
				dialog.dismissProgressDialog();
				ToastAlone.show(getActivity(), "发送失败");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Runs on the worker thread, so it only posts messages and leaves all view work to mHandler.
	 */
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
		new Thread(new WSDLRunnable(wUtil, "getDetailedReport",
				callBackUpdate)).start();
	}
	
	
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true after loading the URL itself keeps the tapped link in this WebView
			// instead of handing it to another app.
			return true;
		}
	}

}
