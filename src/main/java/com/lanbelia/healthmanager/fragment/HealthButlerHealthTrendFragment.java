/*
 * Shows one patient's health trend page: the same header of name, avatar and call button, plus a
 * WebView that loads a URL fetched from the getTrendInfo web service. initData reads the patient
 * from the arguments, fills the header, enables JavaScript on the WebView and, when a patient is
 * present, sends the request through post. callBackUpdate forwards the reply to mHandler, which
 * parses it and loads the returned URL. setListener installs HelloWebViewClient, so pages opened
 * from the trend page stay inside the WebView.
 */
package com.lanbelia.healthmanager.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.bean.TrendBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.ProgressDialogUtil;
import com.lanbelia.healthmanager.view.MaskImage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Date;

/**
 * 类名称：HealthButlerHealthTrendFragment <br>
 * 类描述：健康医生-健康趋势 <br>
 */
public class HealthButlerHealthTrendFragment extends BaseFragment {
	private static final String TAG = "XY";
	private MaskImage personAvatar;
	private TextView name;
	private ImageView callBtn;
	private ProgressDialogUtil dialog; // 加载dialog

	private WebView mWebView1;
	private PatientBean bean;

	public static HealthButlerHealthTrendFragment newInstance(PatientBean bean) {
		HealthButlerHealthTrendFragment f = new HealthButlerHealthTrendFragment();
		Bundle args = new Bundle();
		args.putParcelable("patient", bean);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog is built here, so it exists before post can show it from initData.
		dialog = new ProgressDialogUtil(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.hm_healthbutler_health_trend_layout, null, false);
	}

	@Override
	protected void initView() {
		personAvatar = (MaskImage) getView().findViewById(
				R.id.hm_healthbutler_health_trend_avatar);
		name = (TextView) getView().findViewById(
				R.id.hm_healthbutler_health_trend_name);
		callBtn = (ImageView) getView().findViewById(
				R.id.hm_healthbutler_health_trend_callBtn);
		// The WebView is looked up in the activity's view hierarchy rather than in this fragment's
		// own view.
		mWebView1 = (WebView) getActivity().findViewById(R.id.trend_web);
	}

	@Override
	protected void initData() {
		bean = getArguments().getParcelable("patient");
		if (bean != null) {
			String temp = bean.getMemberName();
			// Falls back to the patient's name when the member name is null or blank.
			if (temp == null || temp.trim().length() == 0) {
				temp = bean.getName();
			}
			name.setText(temp);
			String photo = bean.getPhoto() + "?time=" + new Date().getTime();
			if (bean.getPhoto() != null && bean.getPhoto().trim().length() != 0) {

				imageLoader.loadImage(photo, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						personAvatar.setImageBitmap(arg2);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
			}
		}
		// JavaScript is switched on before any URL is loaded, so the trend page can run its
		// scripts from the first load.
		mWebView1.getSettings().setJavaScriptEnabled(true);

		// No request is sent without a patient argument, so the WebView stays blank.
		if (bean != null) {
			WebServiceUtil wUtil = new WebServiceUtil();
			wUtil.addParam("memberId", bean.getMemberId());
			post(wUtil);
		}
	}

	@Override
	protected void setListener() {
		mWebView1.setWebViewClient(new HelloWebViewClient());
		callBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = bean.getMobile();
				if (phone != null) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("tel:" + phone));
					startActivity(intent);
				} else {
					ToastAlone.show(mContext, "未获取该患者的电话信息");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Loading the URL here and returning true keeps link clicks in this WebView instead of
		 * handing them to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Shows the progress dialog, then calls getTrendInfo on a new thread. mHandler closes the
	 * dialog on either outcome.
	 */
	private void post(WebServiceUtil wUtil) {
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getTrendInfo", callBackUpdate))
				.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message object is read before the switch, so both the reply and the error text
			// must be non-null.
			String result = msg.obj.toString();
			switch (msg.what) {
			case 0:
				LogUtil.e(TAG, result);
				dialog.dismissProgressDialog();
				// This local bean shadows the patient field for the rest of this case.
				HMBasicBean<TrendBean> bean;
				bean = new HMBasicBean<TrendBean>();
				try {
					bean = new Gson().fromJson(result,//
							new TypeToken<HMBasicBean<TrendBean>>() {
							}.getType());
					if ("1".equals(bean.getResult()) && bean.getData() != null && !bean.getData().isEmpty()) {
						// Only the first data element's URL is used; a reply without data loads nothing.
						String url = bean.getData().get(0).getUrl();
						mWebView1.loadUrl(url);
					} else if ("0".equals(bean.getResult())) {
						ToastAlone.show(getActivity(), bean.getMessage());
					}
				} catch (JsonSyntaxException e) {
					ToastAlone.show(getActivity(), "没有相应数据");
				} catch (IllegalStateException e1) {
					ToastAlone.show(getActivity(), "没有相应数据");
				}
				break;
			case -1:
				dialog.dismissProgressDialog();
				// An error reply shows a generic failure toast, and the error text itself is not
				// shown.
				ToastAlone.show(getActivity(), "请求失败");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Only posts what 0 with the reply or what -1 with the error, so the WebView is touched only
	 * on mHandler's thread.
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
}
