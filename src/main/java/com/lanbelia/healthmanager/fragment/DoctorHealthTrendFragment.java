/*
 * Shows a patient's name and avatar with a call button and a WebView that displays the patient's
 * trend page. initData reads the patient from the arguments and, when present, uses post to send
 * memberId to the getTrendInfo service on a new thread. callBackUpdate forwards the outcome to
 * mHandler, which parses the JSON and loads the returned URL into the WebView. The WebView client
 * is attached in setListener, which runs right after initData on the same thread, so it is in
 * place before the handler can load a URL.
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

import java.lang.reflect.Type;
import java.util.Date;

public class DoctorHealthTrendFragment extends BaseFragment {

	private final static String TAG = "DoctorHealthTrafficLightFragment";
	private MaskImage personAvatar;
	private TextView name;
	private ImageView callBtn;
	private PatientBean bean;
	private WebView mWebView1;
	private ProgressDialogUtil dialog;

	public DoctorHealthTrendFragment() {
	}

	public static DoctorHealthTrendFragment newInstance(PatientBean bean) {
		DoctorHealthTrendFragment f = new DoctorHealthTrendFragment();
		Bundle b = new Bundle();
		b.putParcelable("patient", bean);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Built in onCreate, which runs before initData calls post, where the dialog is shown.
		dialog = new ProgressDialogUtil(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hm_doctor_health_trend_layout, null,
				false);
	}

	@Override
	protected void initView() {
		personAvatar = (MaskImage) getView().findViewById(
				R.id.hm_doctor_health_trend_avatar);
		name = (TextView) getView().findViewById(
				R.id.hm_doctor_health_trend_name);
		callBtn = (ImageView) getView().findViewById(
				R.id.hm_doctor_health_trend_callBtn);

		// Looked up through the activity rather than the fragment's root view, so it resolves to
		// the first view with id trend_web in the activity's window. JavaScript is enabled for the
		// page loaded later.
		mWebView1 = (WebView) getActivity().findViewById(R.id.trend_web);
		mWebView1.getSettings().setJavaScriptEnabled(true);

	}

	@Override
	protected void initData() {

		bean = getArguments().getParcelable("patient");
		if (bean != null) {
			String temp = bean.getMemberName();
			if (temp == null || temp.trim().length() == 0) {
				temp = bean.getName();
			}
			name.setText(temp);

			String photo = bean.getPhoto() + "?time="
					+ new Date().getTime();
			// Here the check tests the raw photo value, not the stamped string, so a null or blank
			// photo skips loading and the avatar keeps the image its layout gives it.
			if (bean.getPhoto() != null && bean.getPhoto().trim().length() != 0) {
				imageLoader.loadImage(photo, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						personAvatar.setImageResource(R.drawable.photo_default);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						personAvatar.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
			// The request is only sent when a patient was passed in.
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
					Uri data = Uri.parse("tel:" + phone);
					intent.setData(data);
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

	/**
	 * Returning true after loading the URL keeps followed links inside this WebView instead of
	 * handing them to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	private void post(WebServiceUtil wUtil) {
		// Shown before the thread starts so it covers the whole request; both handled message
		// kinds dismiss it.
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getTrendInfo", callBackUpdate))
				.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Read before the switch, since both message kinds carry a string in obj.
			String result = msg.obj.toString();

			switch (msg.what) {
			case 0:
				LogUtil.e(TAG, result);
				dialog.dismissProgressDialog();
				HMBasicBean<TrendBean> bean = new HMBasicBean<TrendBean>();
				Gson gson = new Gson();
				// The TypeToken keeps the generic argument so Gson builds TrendBean items.
				Type type = new TypeToken<HMBasicBean<TrendBean>>() {
				}.getType();
				try {
					bean = gson.fromJson(result, type);
					if ("1".equals(bean.getResult()) && bean.getData() != null && !bean.getData().isEmpty()) {
						// Only the first entry's URL is used; a reply without entries loads nothing.
						String url = bean.getData().get(0).getUrl();
						mWebView1.loadUrl(url);
					}else if ("0".equals(bean.getResult())) {
						ToastAlone.show(getActivity(), bean.getMessage());
					}

				} catch (JsonSyntaxException e) {
					ToastAlone.show(getActivity(), "没有相应数据");
				} catch (IllegalStateException e) {
					ToastAlone.show(getActivity(), "没有相应数据");
				}
				break;

			case -1:
				dialog.dismissProgressDialog();
				ToastAlone.show(getActivity(), "提交失败");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Forwards success as message 0 and failure as -1, leaving all UI work to mHandler.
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
