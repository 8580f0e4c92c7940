/*
 * Loads a patient's health targets from a web service and shows them in a JKPlanItemView, where a
 * doctor can edit each target's proposal and save only the rows that changed. onCreate starts the
 * load and registers the save listener with the hosting activity. Both requests run on worker
 * threads, and their callbacks post results to one Handler, which parses the JSON on the main
 * thread. mData holds the shown targets and tempBean holds the proposals as last loaded, so
 * onTargetSet can compare the two. isModify records edits, and isPost refuses a second save until
 * the first one has answered.
 */
package com.lanbelia.healthmanager.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.DoctorHealthStateActivity;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.bean.TargetBean;
import com.lanbelia.healthmanager.interfaces.OnTargetSetListener;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.BitmapUtils;
import com.lanbelia.healthmanager.utils.ProgressDialogUtil;
import com.lanbelia.healthmanager.view.JKPlanItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康目标控制
 */
public class DoctorTargetControlFragment extends BaseFragment {

	private static final String TAG = "HealthTargetControlFragment";
	private static final int MSG_POST = 1;
	private static final int MSG_POST_ERROR = 2;
	private ProgressDialogUtil dialog;
	/**
	 * The targets being shown; the text watchers write edited proposals into it by row position.
	 */
	private ArrayList<TargetBean> mData;
	/**
	 * Scratch list of changed targets: onTargetSet fills it, serializes it and empties it for each
	 * save.
	 */
	private List<TargetBean> data = new ArrayList<TargetBean>();
	private JKPlanItemView jkp_item;
	private String memberId;
	/**
	 * True from postTarget until the handler has processed the save's answer (MSG_POST or
	 * MSG_POST_ERROR).
	 */
	private boolean isPost = false;
	/**
	 * Set by a text watcher when a non-empty proposal is typed, and cleared once a save is sent.
	 */
	private boolean isModify = false;
	/**
	 * Proposals as received in the last load reply, in the same order as mData; this is the
	 * baseline for change detection.
	 */
	private List<String> tempBean;
	/**
	 * Lets only the first successful load call setData on the view; later reloads just refill
	 * mData.
	 */
	private boolean isInitView = false;

	/**
	 * The patient travels in the arguments so that onCreate can read its memberId.
	 */
	public static DoctorTargetControlFragment newInstance(PatientBean patient) {
		DoctorTargetControlFragment f = new DoctorTargetControlFragment();
		Bundle b = new Bundle();
		b.putParcelable("patient", patient);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		dialog = new ProgressDialogUtil(getActivity());
		mData = new ArrayList<TargetBean>();
		PatientBean patient = getArguments().getParcelable("patient");
		this.memberId = patient.getMemberId();
		super.onCreate(savedInstanceState);
		// The load starts in onCreate, before the view is inflated; the reply arrives later
		// through the handler.
		post();
		isInitView = true;
		// The cast requires the host to be DoctorHealthStateActivity; its save action reaches this
		// fragment through listener.
		DoctorHealthStateActivity activity = (DoctorHealthStateActivity) getActivity();
		activity.setTargetListener(listener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_healthtarget, null, false);
	}

	/**
	 * 请求数据
	 */
	private void post() {
		dialog.showProgressDialog();
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId", memberId);
		// Asks getTargetList for this member with Type "1"; the reply is routed through callBack.
		wUtil.addParam("Type", "1");
		new Thread(new WSDLRunnable(wUtil, "getTargetList", callBack)).start();
	}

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
	 * Message codes: 0 is a load reply, -1 a load failure, MSG_POST a save reply and
	 * MSG_POST_ERROR a save failure.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			String result = msg.obj.toString();
			switch (msg.what) {
			case 0:
				LogUtil.e(TAG, result);
				dialog.dismissProgressDialog();
				HMBasicBean<TargetBean> bean = new Gson().fromJson(result,
						new TypeToken<HMBasicBean<TargetBean>>() {
						}.getType());
				// The baseline is rebuilt on every load reply and stays empty unless the result is
				// "1", so every row then counts as changed on the next save.
				tempBean = new ArrayList<String>();
				if ("0".equals(bean.getResult())) {
					ToastAlone.show(mContext, "请求数据失败");
				} else if ("1".equals(bean.getResult())) {
					mData.clear();
					mData.addAll(bean.getData());
					for (int i = 0; i < bean.getData().size(); i++) {
						tempBean.add(bean.getData().get(i).getPropose());
					}
					if (isInitView) {
						jkp_item.setData(mData, R.layout.hm_doctor_target_control_list_item);
						isInitView = false;
					}
					
				}
				break;
			case MSG_POST:
				LogUtil.e(TAG, result);
				isPost = false;
				dialog.dismissProgressDialog();
				// A result of "1" shows the server's own message; any other result shows the
				// generic prompt.
				MessageBean bb = new Gson().fromJson(result, MessageBean.class);
				if ("1".equals(bb.getResult())) {
					ToastAlone.show(mContext, bb.getMessage());
				} else {
					ToastAlone.show(mContext, "请修改内容后再保存");
				}
				// The reload starts once the save has answered, so it brings back the saved
				// proposals.
				DoctorTargetControlFragment.this.post();
				break;
			// A failed save also clears the in-flight flag; a failed load leaves a running save
			// alone. Falls through to the shared error handling.
			case MSG_POST_ERROR:
				isPost = false;
			case -1:
				dialog.dismissProgressDialog();
				ToastAlone.show(mContext, "请求数据失败");
				LogUtil.e(TAG, "error:" + result);
				break;
			}

		};
	};

	/**
	 * Turns load outcomes into handler codes 0 and -1, so the parsing and UI work run on the main
	 * thread.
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

	private OnTargetSetListener listener = new OnTargetSetListener() {

		@Override
		public void onTargetSet() {
			// Saving needs no save in flight and at least one recorded edit; otherwise a toast
			// explains why.
			if (!isPost) {
				if (isModify) {
					for (int i = 0; i < mData.size(); i++) {
						// mData and tempBean have the same order, both filled from the same reply;
						// a row the baseline lacks (cleared by a save or a failed reload) counts as
						// changed.
						if (i >= tempBean.size() || !tempBean.get(i).equals(mData.get(i).getPropose())) {
							TargetBean temp = new TargetBean();
							temp.setProjectEventid(mData.get(i)
									.getProjectEventid());
							temp.setPropose(mData.get(i).getPropose());
							data.add(temp);
						}
					}
					// Example: with three rows where only the second proposal differs, data holds
					// one TargetBean (projectEventid, propose), sent as a one-element JSON array
					// in StrInfo.
					String targets = new Gson().toJson(data);
					WebServiceUtil wUtil = new WebServiceUtil();
					wUtil.addParam("memberId", memberId);
					wUtil.addParam("StrInfo", targets);
					postTarget(wUtil);
					isModify = false;
					// The reload after the save answers refills the baseline.
					tempBean.clear();
					data.clear();

				} else {
					ToastAlone.show(mContext, "请修改内容后再保存");
				}
			} else {
				ToastAlone.show(mContext, "正在保存，请稍后");
			}

		}
	};
	/**
	 * Fills one row's views from bean and attaches a watcher that writes edits back into mData at
	 * position.
	 */
	private JKPlanItemView.OnItemClickListener itemListener = new JKPlanItemView.OnItemClickListener() {

		@Override
		public void onItemClick(View view, final TargetBean bean, final int position) {
			ImageView icon = (ImageView) view
					.findViewById(R.id.hm_doctor_health_target_list_item_typeIcon);
			final TextView name = (TextView) view
					.findViewById(R.id.hm_doctor_health_target_list_item_typeName);
			TextView target = (TextView) view
					.findViewById(R.id.hm_doctor_health_target_list_item_patient_target_text01);
			EditText adviseEdit = (EditText) view
					.findViewById(R.id.hm_doctor_health_target_list_item_target_edit);
			// eventId must parse as an integer; a result of -1 means there is no drawable for it,
			// and the icon is hidden.
			int res =  BitmapUtils.getDrawableRes(Integer.parseInt(bean.getEventId()));
			if (res != -1) {
				icon.setImageResource(res);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}
			name.setText(bean.getEventName());
			// Value and unit are joined with no separator, e.g. "120" and "mmHg" give "120mmHg".
			target.setText(bean.getValue() + bean.getUnit());
			adviseEdit.setText(bean.getPropose());
			adviseEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String propose = s.toString();
					// Clearing the field keeps the old proposal in mData and does not mark the
					// data as modified.
					if(propose.length() != 0){
						mData.get(position).setPropose(propose);
						isModify = true;
					}
				}
			});

		}
	};

	/**
	 * postProjectEventPropose(上传目标建议)
	 */
	private void postTarget(WebServiceUtil wUtil) {
		// The flag is set before the thread starts, so a save request made during the request is
		// refused.
		isPost = true;
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "postProjectEventPropose",
				postPargetCallBack)).start();
	}

	/**
	 * Turns save outcomes into MSG_POST and MSG_POST_ERROR for the handler.
	 */
	private WebServiceUtil.WSDLResultBack postPargetCallBack = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(MSG_POST, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(MSG_POST_ERROR, error);
			mHandler.sendMessage(msg);
		}
	};
}
