/*
 * Fetches a patient's food events from getPatientEvent and lists them, and opens
 * AdviseInputActivity1 to write a suggestion for them. onCreate reads the patient and account type
 * from the arguments and starts the request on a worker thread. The reply passes through callBack
 * to the Handler, which parses it into mData and refreshes the adapter built in initData.
 */
package com.lanbelia.healthmanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.AdviseInputActivity1;
import com.lanbelia.healthmanager.adapter.DoctorTreatEventAdapter;
import com.lanbelia.healthmanager.bean.AttachmentBean1;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:EventFoodFragment.java
 * Function: 饮食情况
 */
public class EventFoodFragment extends BaseFragment {

	private static final String TAG = "XY";
	private ProgressDialogUtil dialog;
	/**
	 * The handler clears and refills this list on each successful reply, then notifies the
	 * adapter.
	 */
	private ArrayList<AttachmentBean1> mData;
	private DoctorTreatEventAdapter adapter;
	private ListView listview;
	private TextView nullDate;
	private LinearLayout ll_advice;
	private PatientBean patient;
	private int accountType;

	public static EventFoodFragment newInstance(Bundle b) {
		EventFoodFragment f = new EventFoodFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mData = new ArrayList<AttachmentBean1>();
		dialog = new ProgressDialogUtil(getActivity());
		Bundle b = getArguments();
		patient = b.getParcelable("patient");
		// Bundle.getInt yields 0 when the creator passed no account type.
		accountType = b.getInt("accountType");
		super.onCreate(savedInstanceState);
		// The request starts before the view exists; its reply is handled later on the main
		// thread.
		post();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_treat_event, null, false);
	}

	@Override
	protected void initView() {
		listview = (ListView) getView().findViewById(
				R.id.hm_doctor_treat_event_listview);
		ll_advice = (LinearLayout) getView().findViewById(
				R.id.hm_treat_event_write_advise_layout);
		nullDate = (TextView) getView().findViewById(
				R.id.hm_doctor_treat_event_message);
	}

	@Override
	protected void initData() {
		adapter = new DoctorTreatEventAdapter(mContext);
		adapter.addData(mData);
		listview.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		ll_advice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AdviseInputActivity1.class);

				// The input screen receives the patient's memberId and the viewer's account type,
				// which tell it whom the suggestion concerns and who writes it.
				intent.putExtra("actionType", AdviseInputActivity1.ACTION_SUGGESTION);
				intent.putExtra("msgType", AdviseInputActivity1.MSG_SUGGESTION);
				intent.putExtra("patientId", patient.getMemberId());
				intent.putExtra("eventType", 1);// 1表示饮食情况
				intent.putExtra("accountType", accountType);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 请求数据
	 */
	private void post() {
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId", patient.getMemberId());
		wUtil.addParam("eventType", "1");// 1表示饮食情况
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getPatientEvent", callBack)).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismissProgressDialog();
				String result = msg.obj.toString();
				LogUtil.e(TAG, result);
				HMBasicBean<AttachmentBean1> hb = new Gson().fromJson(result,
						new TypeToken<HMBasicBean<AttachmentBean1>>() {
						}.getType());

				// "0" means there are no events: the empty-state message is shown and the list
				// keeps its previous rows; any other result changes nothing.
				if ("0".equals(hb.getResult())) {
					nullDate.setVisibility(View.VISIBLE);
				} else if ("1".equals(hb.getResult())) {
					// Replaces the list contents in place rather than appending.
					List<AttachmentBean1> temp = hb.getData();
					mData.clear();
					mData.addAll(temp);
					adapter.notifyDataSetChanged();
					nullDate.setVisibility(View.GONE);
				}
				break;
			// On failure the list and the empty-state message are left as they were; only a toast
			// and a log entry report it.
			case -1:
				dialog.dismissProgressDialog();
				ToastAlone.show(mContext, "获取列表失败");
				LogUtil.e(TAG, "error:" + msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * Turns request outcomes into handler codes 0 and -1 so the parsing runs on the main thread.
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
