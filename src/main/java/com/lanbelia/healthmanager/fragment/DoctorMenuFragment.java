/*
 * Builds the doctor side menu (avatar, name, department and the list of projects) and forwards
 * taps to the hosting DoctorIndexActivity. Name, department and projects come from the doctorInfo
 * argument. The avatar URL comes from a getHeadImage web-service call, sent from initData and
 * again on each onResume. That call runs on a new thread, its callback posts to mHandler, and the
 * handler hands a non-empty URL to setTouXiang for loading.
 */
package com.lanbelia.healthmanager.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseFragment;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.DoctorIndexActivity;
import com.lanbelia.healthmanager.adapter.DoctorProjectAdapter;
import com.lanbelia.healthmanager.bean.DHBInfoBean;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.ProjectInfoBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.view.MaskImage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoctorMenuFragment extends HMBaseFragment {

	private static final String TAG = "DoctorMenuFragment";
	/**
	 * Code for a head-image reply; errors use -1.
	 */
	private static final int MSG_MODIFY = 1;

	private MaskImage imavPersonPicture;
	private ImageButton settingBtn;
	private TextView doctorName;
	private TextView hospitalName;
	private ListView projectLv;
	private ArrayList<ProjectInfoBean> mData;
	private DoctorProjectAdapter adapter;

	private DHBInfoBean doctorInfo;

	/**
	 * Set in onAttach; the host must be a DoctorIndexActivity, or the cast there throws
	 * ClassCastException.
	 */
	private DoctorIndexActivity indexActivity;

	public static DoctorMenuFragment newInstance(DHBInfoBean doctorInfo) {
		DoctorMenuFragment f = new DoctorMenuFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("doctorInfo", doctorInfo);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		// The project list is made here, before the view exists, so initView can hand it to the
		// adapter.
		mData = new ArrayList<ProjectInfoBean>();
		indexActivity = (DoctorIndexActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_doctor_menu, container, false);
	}

	@Override
	protected void initView() {
		imavPersonPicture = (MaskImage) getView().findViewById(R.id.fr_doctor_menu_doctor_avatar);
		settingBtn = (ImageButton) getView().findViewById(R.id.fr_doctor_menu_settingBtn);
		doctorName = (TextView) getView().findViewById(R.id.fr_doctor_menu_doctor_name);
		hospitalName = (TextView) getView().findViewById(R.id.fr_doctor_menu_doctor_unit);
		projectLv = (ListView) getView().findViewById(R.id.fr_doctor_menu_listview);
		adapter = new DoctorProjectAdapter(mContext);
		projectLv.setAdapter(adapter);
		// setContent later refills this same list in place and notifies the adapter.
		adapter.addData(mData);
	}

	@Override
	protected void initData() {
		// With memberId, type "5" asks the getHeadImage service for this account's picture.
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId", HMApplication.accountId);
		wUtil.addParam("type", "5");
		refleshImgae(wUtil);
		Bundle bundle = getArguments();
		if (bundle != null) {
			doctorInfo = bundle.getParcelable("doctorInfo");
			setContent();
		}
	}

	@Override
	protected void setListener() {
		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				indexActivity.onMenuClick(DoctorIndexActivity.MenuEnum.SETTING, 0);
			}
		});
		projectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mData, which keeps the order of doctorInfo's project list.
				indexActivity.onMenuClick(DoctorIndexActivity.MenuEnum.PROJECT, position);
			}

		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Loads the avatar asynchronously and stores the URL, query string included, in
	 * HMApplication.accountPhoto. A null or blank URL leaves both the picture and the stored URL
	 * unchanged, and a failed load shows the default photo.
	 */
	private void setTouXiang(String photoUrl) {
		if (photoUrl != null && photoUrl.trim().length() != 0) {
			HMApplication.accountPhoto = photoUrl;
			imageLoader.loadImage(photoUrl, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					imavPersonPicture.setImageResource(R.drawable.photo_default);
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					imavPersonPicture.setImageBitmap(arg2);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});

		}
	}

	/**
	 * The login name goes in the name field and the department in the unit field; a null project
	 * list keeps the current rows.
	 */
	private void setContent() {
		if (doctorInfo != null) {
			doctorName.setText(doctorInfo.getLoginName());
			hospitalName.setText(doctorInfo.getDepartment());
			List<ProjectInfoBean> temp = doctorInfo.getProjectList();
			if (temp != null) {
				mData.clear();
				mData.addAll(temp);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId", HMApplication.accountId);
		wUtil.addParam("type", "5");
		refleshImgae(wUtil);
	}

	/**
	 * Shows the progress dialog; both handler cases dismiss it.
	 */
	private void refleshImgae(WebServiceUtil wUtil) {
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getHeadImage", callBackModify)).start();
	}

	private WebServiceUtil.WSDLResultBack callBackModify = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(MSG_MODIFY, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Runs on the looper of the thread that created the fragment and applies head-image replies;
	 * the body is parsed as a raw HMBasicBean, reading only its result and url.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			String result = msg.obj.toString();
			switch (msg.what) {
			case MSG_MODIFY:
				dialog.dismissProgressDialog();
				LogUtil.e(TAG, result);
				Gson gson = new Gson();
				HMBasicBean basicbean = gson.fromJson(result,
						new TypeToken<HMBasicBean>() {
						}.getType());
				if ("1".equals(basicbean.getResult()) && basicbean.getUrl() != null
						&& basicbean.getUrl().trim().length() != 0) {
					// The timestamp stops the image loader from reusing a cached avatar after the
					// picture has changed. A result "0" or a reply without a URL is ignored, leaving
					// the old picture.
					String rPhoto = basicbean.getUrl() + "?time=" + new Date().getTime();
					setTouXiang(rPhoto);
				} else if ("0".equals(basicbean.getResult())) {
				}
				break;
			// An error only dismisses the dialog; the previous avatar stays.
			case -1:
				dialog.dismissProgressDialog();
				break;
			default:
				break;

			}
		}

	};
}
