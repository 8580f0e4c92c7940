/*
 * Shows one patient's health traffic light list: a header with the patient's name and avatar, a
 * call button, and a list filled from the getCompareList web service. newInstance stores the
 * patient in the fragment arguments, initView finds the views, initData reads the patient back,
 * fills the header and calls post, and setListener wires the call button. post runs the request on
 * a new thread, callBack turns the reply into a message, and mHandler parses it, replaces mData
 * and refreshes the adapter. initData uses views that initView assigns, so initView has to run
 * first.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.adapter.DoctorHealthTrafficLightAdapter;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.HealthTrafficLightBean;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.ProgressDialogUtil;
import com.lanbelia.healthmanager.view.MaskImage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * 类名称：HealthButlerHealthTrafficLightFragment<br>
 * 类描述：健康管家-健康红绿灯<br>
 */
public class HealthButlerHealthTrafficLightFragment extends BaseFragment {
	private static final String TAG = "HealthButlerHealthTrafficLightFragment";
	private DoctorHealthTrafficLightAdapter adapter;// 适配器
	private ListView listView; // ListView
	private ProgressDialogUtil dialog; // 加载dialog
	private MaskImage personAvatar;
	private TextView name;
	private ImageView callBtn;
	private ArrayList<HealthTrafficLightBean> mData;
	private PatientBean bean;

	/**
	 * Runs on the thread that created it. A message with what 0 carries the raw JSON reply and
	 * what -1 carries the error text, and both close the progress dialog opened by post.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismissProgressDialog();
				String result = msg.obj.toString();
				LogUtil.e(TAG, result);
				Gson g = new Gson();
				HMBasicBean<HealthTrafficLightBean> hb = g.fromJson(result,//
						new TypeToken<HMBasicBean<HealthTrafficLightBean>>() {
						}.getType());
				// A result of "0" only shows a toast. A result of "1" replaces the whole list, so
				// a reload never duplicates rows. Any other result leaves the list as it was.
				if ("0".equals(hb.getResult())) {
					ToastAlone.show(mContext, "获取列表失败");
				} else if ("1".equals(hb.getResult())) {
					mData.clear();
					mData.addAll(hb.getData());
					adapter.notifyDataSetChanged();
				}
				break;
			case -1:
				dialog.dismissProgressDialog();
				ToastAlone.show(mContext, "获取列表失败");
				LogUtil.e(TAG, "error:" + msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The patient is stored under the key "patient", which initData reads back.
	 */
	public static HealthButlerHealthTrafficLightFragment newInstance(
			PatientBean bean) {
		HealthButlerHealthTrafficLightFragment f = new HealthButlerHealthTrafficLightFragment();
		Bundle args = new Bundle();
		args.putParcelable("patient", bean);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mData is created before super.onCreate, so the list exists before initData hands it to
		// the adapter and before any reply is merged into it.
		mData = new ArrayList<HealthTrafficLightBean>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.hm_healthbutler_health_traffic_light_layout, null,
				false);
	}

	@Override
	protected void initView() {
		dialog = new ProgressDialogUtil(getActivity());
		personAvatar = (MaskImage) getView().findViewById(
				R.id.hm_healthbutler_health_traffic_light_avatar);
		name = (TextView) getView().findViewById(
				R.id.hm_healthbutler_health_traffic_light_name);
		callBtn = (ImageView) getView().findViewById(
				R.id.hm_healthbutler_health_traffic_light_callBtn);
		listView = (ListView) getView().findViewById(
				R.id.hm_healthbutler_health_traffic_light_listview);
	}

	@Override
	protected void initData() {
		adapter = new DoctorHealthTrafficLightAdapter(mContext);
		adapter.addData(mData);
		listView.setAdapter(adapter);
		// Without a patient argument the header stays empty and no request is sent.
		bean = getArguments().getParcelable("patient");
		if (bean != null) {
			// The member name wins, and a null or blank one, such as "  ", falls back to the
			// patient's name.
			String temp = bean.getMemberName();
			if (temp == null || temp.trim().length() == 0) {
				temp = bean.getName();
			}
			name.setText(temp);
			// The timestamp query makes every load a distinct URL, so the image loader fetches a
			// fresh avatar. A patient without a photo keeps the default picture.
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
			post();

		}

	}

	/**
	 * Sends memberId to getCompareList off the main thread and shows the progress dialog until
	 * mHandler handles the reply.
	 */
	private void post() {
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId", bean.getMemberId());
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getCompareList", callBack)).start();
	}

	/**
	 * Only forwards results to mHandler, so parsing and view updates wait until the message is
	 * handled there.
	 */
	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {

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

	@Override
	protected void setListener() {
		callBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null mobile shows a toast instead. Any other value, including an empty one, is
				// dialed as a tel: URI.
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

}
