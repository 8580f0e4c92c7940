/*
 * Loads a patient's target list from the "getTargetList" web service with Type "2" and shows it in
 * a JKPlanItemView. The member id comes from the PatientBean argument set by newInstance. onCreate
 * reads that id and starts the request on a worker thread. The callback forwards the reply to
 * mHandler, which parses it as HMBasicBean<TargetBean>, refills mData and passes it to the view
 * with the behaviour row layout. itemListener writes a TargetBean's icon, name, value with unit,
 * and proposal into the item view it receives.
 */
package com.lanbelia.healthmanager.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.bean.TargetBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.BitmapUtils;
import com.lanbelia.healthmanager.utils.ProgressDialogUtil;
import com.lanbelia.healthmanager.view.JKPlanItemView;

import java.util.ArrayList;

public class HealthButlerTargetBehaviorFragment extends BaseFragment {
	
	private static final String TAG = "HealthButlerTargetBehaviorFragment";
	private ProgressDialogUtil dialog;
	private JKPlanItemView jkp_item;
	private String memberId;
	/**
	 * Targets from the last successful reply; cleared and refilled in place.
	 */
	private ArrayList<TargetBean> mData;
	
	public static HealthButlerTargetBehaviorFragment newInstance(PatientBean bean) {
		HealthButlerTargetBehaviorFragment f = new HealthButlerTargetBehaviorFragment();
		Bundle b = new Bundle();
		b.putParcelable("patient", bean);
		f.setArguments(b);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mData = new ArrayList<TargetBean>();
		dialog = new ProgressDialogUtil(getActivity());
		// getArguments() must carry a "patient" PatientBean, as newInstance provides; without it
		// this line or the next throws NullPointerException.
		PatientBean patient = getArguments().getParcelable("patient");
		memberId = patient.getMemberId();
		super.onCreate(savedInstanceState);
		// The request starts here, before the view is created; its result is shown later through
		// mHandler.
		post();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_healthtarget, null, false);
	}

	private void post() {
		dialog.showProgressDialog();
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId", memberId);
		// This fragment sends Type "2"; the control fragment sends "1" to the same call.
		wUtil.addParam("Type", "2");
		new Thread(new WSDLRunnable(wUtil, "getTargetList", callBack)).start();
	}

	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			// what 0 marks success and -1 an error; both carry the reply text as obj.
			Message msg = mHandler.obtainMessage(0, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Both branches hide the progress dialog that post() showed.
			String result = msg.obj.toString();
			switch (msg.what) {
			case 0:
				dialog.dismissProgressDialog();
				LogUtil.e(TAG, result);
				Gson gson = new Gson();
				HMBasicBean<TargetBean> bean = gson.fromJson(result, new TypeToken<HMBasicBean<TargetBean>>(){}.getType());
				// Result "0" shows a failure toast; a result other than "0" or "1" changes
				// nothing.
				if("0".equals(bean.getResult())){//请求失败
					ToastAlone.show(mContext,"请求数据失败");
				}else if("1".equals(bean.getResult())){
					mData.clear();
					mData.addAll(bean.getData());
					// Hands the refreshed list and the behaviour row layout to the view.
					jkp_item.setData(mData, R.layout.hm_healthbutler_target_behavior_list_item);
				}
				break;
			case -1:
				dialog.dismissProgressDialog();
				ToastAlone.show(mContext,"请求数据失败");
				LogUtil.e(TAG, "error:" + result);
				break;
			}
		};
	};

	@Override
	protected void initView() {
		jkp_item = (JKPlanItemView) getView().findViewById(R.id.jk_item);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		jkp_item.setOnItemClickListener(itemListener);
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Despite its click name, it writes the bean into the given view: icon chosen by event id,
	 * event name, value plus unit, and proposal text.
	 */
	private JKPlanItemView.OnItemClickListener itemListener = new JKPlanItemView.OnItemClickListener(){
		
		@Override
		public void onItemClick(View view, TargetBean bean, int position) {
			
			ImageView icon = (ImageView) view.findViewById(R.id.hm_doctor_health_target_list_item_typeIcon);
			TextView name = (TextView) view.findViewById(R.id.hm_doctor_health_target_list_item_typeName);
			TextView target = (TextView) view.findViewById(R.id.hm_doctor_health_target_list_item_patient_target_text02);
			TextView tvPropose = (TextView) view.findViewById(R.id.tv_propose);
			
			// The event id must be a decimal integer string, or Integer.parseInt throws
			// NumberFormatException; a result of -1 is treated as having no icon.
			int res = BitmapUtils.getDrawableRes(Integer.parseInt(bean.getEventId()));
			if(res != -1) {
				icon.setImageResource(res);
			}else {
				// INVISIBLE keeps the icon's space, so the row text does not shift.
				icon.setVisibility(View.INVISIBLE);
			}
			
			name.setText(bean.getEventName());
			// Value and unit are joined with no space, e.g. "8000" and "steps" give "8000steps".
			target.setText(bean.getValue() + bean.getUnit());
			tvPropose.setText(bean.getPropose());

		}
	};
}
