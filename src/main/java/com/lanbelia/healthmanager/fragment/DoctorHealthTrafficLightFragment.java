/*
 * Shows a patient's name and avatar with a call button and a list of comparison records fetched
 * from a web service. initData binds the adapter to mData, reads the patient from the arguments
 * and, when present, calls post, which runs the getCompareList request on a new thread. Results
 * come back through callBack, which forwards them as messages to mHandler. The handler parses the
 * JSON and refills mData on the thread that created the fragment. The progress dialog shown by
 * post is dismissed in both the success and error branches.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class DoctorHealthTrafficLightFragment extends BaseFragment {

	private final static String TAG = "DoctorHealthTrafficLightFragment";

	private MaskImage personAvatar;
	private TextView name;
	private ImageView callBtn;
	private ListView listView;// 记录

	private PatientBean bean;

	private ArrayList<HealthTrafficLightBean> mData;// 列表数据

	private DoctorHealthTrafficLightAdapter adapter;// 适配器

	private ProgressDialogUtil dialog;

	public DoctorHealthTrafficLightFragment() {
	}

	public static DoctorHealthTrafficLightFragment newInstance(PatientBean bean) {
		DoctorHealthTrafficLightFragment f = new DoctorHealthTrafficLightFragment();
		Bundle b = new Bundle();
		b.putParcelable("patient", bean);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate, and so before initData binds it to the adapter, so the
		// list exists from the first layout.
		mData = new ArrayList<HealthTrafficLightBean>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hm_doctor_health_traffic_light_layout,
				null, false);
	}

	@Override
	protected void initView() {

		// The dialog must exist before initData calls post, which shows it.
		dialog = new ProgressDialogUtil(getActivity());

		personAvatar = (MaskImage) getView().findViewById(
				R.id.hm_doctor_health_traffic_light_avatar);
		name = (TextView) getView().findViewById(
				R.id.hm_doctor_health_traffic_light_name);
		callBtn = (ImageView) getView().findViewById(
				R.id.hm_doctor_health_traffic_light_callBtn);
		listView = (ListView) getView().findViewById(
				R.id.hm_doctor_health_traffic_light_listview);
	}

	@Override
	protected void initData() {
		adapter = new DoctorHealthTrafficLightAdapter(mContext);
		adapter.addData(mData);
		listView.setAdapter(adapter);

		bean = getArguments().getParcelable("patient");
		// Without a patient neither the header nor the request is set up, and the list stays
		// empty.
		if (bean != null) {
			
			String temp = bean.getMemberName();
			if (temp == null || temp.trim().length() == 0) {
				temp = bean.getName();
			}
			name.setText(temp);

			// The timestamp query makes each photo URL unique, so a copy cached under an earlier
			// URL is not reused.
			String photo = bean.getPhoto() + "?time="
					+ new Date().getTime();
			if (photo != null && photo.trim().length() != 0) {
				LogUtil.e(TAG, photo);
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

			post();
		}

	}

	/**
	 * Sends the patient's memberId as the only parameter. The result arrives through callBack
	 * rather than as a return value, since the request runs on a separate thread.
	 */
	private void post() {
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId", bean.getMemberId());
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getCompareList", callBack)).start();
	}

	@Override
	protected void setListener() {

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
	 * Handler() binds to the looper of the thread that constructs the fragment, so messages sent
	 * from the request thread are handled there and can touch views and the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				dialog.dismissProgressDialog();
				String result = msg.obj.toString();
				LogUtil.e(TAG, result);
				HMBasicBean<HealthTrafficLightBean> hb = new HMBasicBean<HealthTrafficLightBean>();

				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic type argument that erasure
				// would drop, so Gson builds HealthTrafficLightBean items instead of plain maps.
				Type type = new TypeToken<HMBasicBean<HealthTrafficLightBean>>() {
				}.getType();
			
				hb = gson.fromJson(result, type);

				// Result "0" shows the server's message and "1" replaces the list. Any other value
				// changes nothing apart from the dialog already being closed.
				if ("0".equals(hb.getResult())) {
					ToastAlone.show(mContext, hb.getMessage());
				} else if ("1".equals(hb.getResult())) {
					// Clearing first means a repeated request replaces the records instead of
					// appending duplicates.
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
	 * Maps onSeccess to message 0 and onError to message -1, carrying the raw string as obj.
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

}
