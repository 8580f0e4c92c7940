/*
 * Shows the member's health-light list. post sends a "getCompareList" request on a worker thread,
 * and the callback hands the reply to mHandler. On the main thread, mHandler parses the JSON,
 * replaces the contents of mData with the returned items and refreshes the adapter. post is called
 * from onCreateView and again from onResume, so the first display sends two requests.
 */
package com.lanbelia.healthmanager.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseFragment;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.adapter.DoctorHealthTrafficLightAdapter;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.HealthTrafficLightBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康灯的Fragment
 * 
 */
public class JKYB_4_JKHLDFragment extends HMBaseFragment {

	private final static String TAG = "XY";
	private ListView lvJKHLD;
	private DoctorHealthTrafficLightAdapter adapter;
	private ArrayList<HealthTrafficLightBean> mData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before the base onCreate runs, so the list exists before any request reply or
		// initData uses it.
		mData = new ArrayList<HealthTrafficLightBean>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The request starts before the layout is inflated; the reply is applied later on the main
		// thread through mHandler.
		post();
		return inflater
				.inflate(R.layout.fr_jkyb_4_jkhld, container, false);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		lvJKHLD = (ListView) getView().findViewById(R.id.lvJKHLD);
	}

	@Override
	protected void initData() {
		adapter = new DoctorHealthTrafficLightAdapter(mContext);
		// The adapter gets mData before any reply arrives; later replies change mData and then
		// notify the adapter.
		adapter.addData(mData);
		// 5.手动填充ListView
		lvJKHLD.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list each time the fragment comes back to the foreground.
		post();
	}

	@Override
	protected void setListener() {}

	/**
	 * 向服务端请求json数据
	 */
	private void post() {

		WebServiceUtil wUtil = new WebServiceUtil();

		wUtil.addParam("memberId", HMApplication.accountId);

		// One dialog is shown per request, and each reply branch dismisses it.
		dialog.showProgressDialog();

		new Thread(new WSDLRunnable(wUtil, "getCompareList", callBack)).start();

	}

	/**
	 * 请求网络的回调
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
	/**
	 * 页面刷新工作在主线程中
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismissProgressDialog();
				String result = msg.obj.toString();
				LogUtil.e(TAG, result);
				
				HMBasicBean<HealthTrafficLightBean> hb = new HMBasicBean<HealthTrafficLightBean>();
				try {
				// The TypeToken keeps the generic type, so the data list holds
				// HealthTrafficLightBean elements.
				hb = new Gson().fromJson(result,
						new TypeToken<HMBasicBean<HealthTrafficLightBean>>() {
						}.getType());
				
				// 2.判断服务器返回的
				if ("0".equals(hb.getResult())) {
					// On result "0" the server's own message is shown.
					ToastAlone.show(mContext, hb.getMessage());
				} else if ("1".equals(hb.getResult()) && hb.getData() != null) {
					// 4.准备适配器需要的数据
					List<HealthTrafficLightBean> temp = hb.getData();
					// Clears before adding so repeated requests replace the rows instead of
					// stacking them; a reply without a data list leaves the rows as they are.
					mData.clear();
					mData.addAll(temp);

					adapter.notifyDataSetChanged();
				}
				}catch(JsonSyntaxException |IllegalStateException e){
					// A malformed reply or a reply of the wrong shape shows a no-data toast and
					// leaves the list as it was.
					ToastAlone.show(getActivity(), "没有相应数据");
				}

				break;
			// Network errors keep the previous rows and log the error text.
			case -1:
				dialog.dismissProgressDialog();
				ToastAlone.show(mContext, "获取列表失败");
				LogUtil.e(TAG, "error:" + msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};

	

}
