/*
 * Shows, for one of the doctor's projects, a summary list and a row of patient avatars, and loads
 * both from a web service on background threads. initData picks the project by the position
 * argument and starts the summary request. Spinner selections start the patient request: the type
 * spinner sets the order code and the other spinner sets the count. Each request runs WSDLRunnable
 * on a new thread, and its callback posts a message to mHandler, which parses the JSON with Gson
 * and updates the views. Summary replies use message codes 0 and -1, patient replies use 2 and 1,
 * and isPost keeps at most one patient request in flight.
 */
package com.lanbelia.healthmanager.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseFragment;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.DoctorHealthStateActivity;
import com.lanbelia.healthmanager.activity.DoctorPatientListActivity;
import com.lanbelia.healthmanager.adapter.DoctorMainAdapter;
import com.lanbelia.healthmanager.bean.DHBInfoBean;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.bean.ProjectInfoBean;
import com.lanbelia.healthmanager.bean.SummaryBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.view.MaskImage;
import com.lanbelia.healthmanager.view.TitleLayoutNew;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoctorMainFragment extends HMBaseFragment {

	private static final String TAG = "DoctorMainFragment";

	/**
	 * Codes for patient-list replies; summary replies use 0 and -1 (see callBack), so these must
	 * stay distinct from those.
	 */
	private static final int MSG_ERROR_PATIENTS = 1;
	private static final int MSG_SUCCESS_PATIENTS = 2;

	private TitleLayoutNew titleLayout;
	private Spinner typeSpinner, orderSpinner;
	private HorizontalScrollView scrollView;
	private LinearLayout patientLayout;
	private TextView tvProjectName, tv_data_empty;

	private ListView listView;
	private DoctorMainAdapter adapter;
	/**
	 * Backing list for the summary ListView, created in onCreate and refilled in place on each
	 * summary reply rather than reassigned.
	 */
	private ArrayList<SummaryBean> mData;

	private LinearLayout llContent;
	private TextView tvEmpty;

	private String order = "1"; // 排序类型
	private String size = "5"; // 显示数量
	/**
	 * Patients from the last successful patient reply; addImageView builds one avatar per entry.
	 */
	private List<PatientBean> patients;
	/**
	 * True from getPatients until a patient reply or error arrives; spinner changes made while it
	 * is true start no request and are not retried later.
	 */
	private boolean isPost = false;

	private String projectId;
	private DHBInfoBean doctorInfo;

	/**
	 * position must be a valid index into doctorInfo's project list, because initData calls
	 * get(position) on it and throws IndexOutOfBoundsException otherwise.
	 */
	public static DoctorMainFragment newInstance(DHBInfoBean doctorInfo, int position) {
		DoctorMainFragment f = new DoctorMainFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("doctorInfo", doctorInfo);
		bundle.putInt("position", position);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mData = new ArrayList<SummaryBean>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hm_doctor_main_layout, null, false);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) getView().findViewById(R.id.hm_doctor_main_title_layout);
		scrollView = (HorizontalScrollView) getView().findViewById(R.id.hm_doctor_main_patient_avatar_scrollview);
		scrollView.setFocusable(true);
		patientLayout = (LinearLayout) getView().findViewById(R.id.hm_doctor_main_patient_avatar_layout);
		tvProjectName = (TextView) getView().findViewById(R.id.tvProjectName);
		tv_data_empty = (TextView) getView().findViewById(R.id.patient_data_empty);

		typeSpinner = (Spinner) getView().findViewById(R.id.hm_doctor_main_chooseType_spinner);
		orderSpinner = (Spinner) getView().findViewById(R.id.hm_doctor_main_chooseOrder_spinner);

		listView = (ListView) getView().findViewById(R.id.hm_doctor_main_listview);

		llContent = (LinearLayout) getView().findViewById(R.id.ll_content);
		tvEmpty = (TextView) getView().findViewById(R.id.tv_empty);
	}

	@Override
	protected void initData() {
		showTypeSpinner();
		showOrderSpinner();
		adapter = new DoctorMainAdapter(mContext);
		adapter.addData(mData);
		listView.setAdapter(adapter);
		titleLayout.setTitleName("");

		Bundle bundle = getArguments();
		if (bundle != null) {
			// position defaults to 0 when absent; doctorInfo is used without a null check, so the
			// parcelable must be present whenever arguments exist.
			int position = bundle.getInt("position");
			doctorInfo = bundle.getParcelable("doctorInfo");
			List<ProjectInfoBean> temp = doctorInfo.getProjectList();
			if (temp != null && !temp.isEmpty()) {
				ProjectInfoBean project = temp.get(position);
				projectId = project.getProjectId();
				tvProjectName.setText(project.getProjectName());
				String accountId = HMApplication.accountId;
				// With no logged-in account no summary request is sent, and the content stays
				// visible with an empty list.
				if (accountId != null) {
					WebServiceUtil wUtil = new WebServiceUtil();
					wUtil.addParam("doctorId", HMApplication.accountId);
					wUtil.addParam("type", "0");
					wUtil.addParam("projectId", projectId);
					// Also shows the progress dialog, which the handler's 0 or -1 case dismisses.
					post(wUtil);
				}
			} else {
				// Without any project, the content is hidden and the empty view shown, and no
				// request is made.
				llContent.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallbackForFragment(mFrag);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position maps straight into mData, so the list must have no header rows; row 0
				// is the total and every other row opens the list for that single summary row.
				SummaryBean bean = mData.get(position);
				if (position == 0) {// 总人数
					jump2PatientList("total", bean, projectId);
				} else {
					jump2PatientList("single", bean, projectId);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * The type choice writes the order parameter: the first entry (low blood sugar) sends "1" and
	 * the second (high blood sugar) sends "2".
	 */
	private void showTypeSpinner() {
		ArrayAdapter<String> aa = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item);
		aa.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		aa.add("低血糖");
		aa.add("高血糖");
		typeSpinner.setAdapter(aa);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.e(TAG, "typeSpinner  onItemSelected");
				// The selected view is the simple_spinner_item TextView, so recoloring it changes
				// the shown selection.
				TextView textView = (TextView) view;
				textView.setTextColor(getResources().getColor(R.color.color_black));
				switch (position) {
				case 0:
					order = "1";
					break;
				case 1:
					order = "2";
					break;
				default:
					break;
				}
				// Skipped while a patient request is pending, so a selection made during a request
				// only takes effect with the next fetch.
				if (!isPost)
					getPatients();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				LogUtil.e(TAG, "typeSpinner  onNothingSelected");
			}

		});
	}

	/**
	 * The count choice writes the limit parameter: "top5" sends "5" and "top10" sends "10".
	 */
	private void showOrderSpinner() {
		ArrayAdapter<String> aa = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item);
		aa.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		aa.add("top5");
		aa.add("top10");
		orderSpinner.setAdapter(aa);
		orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.e(TAG, "orderSpinner  onItemSelected");
				TextView textView = (TextView) view;
				textView.setTextColor(getResources().getColor(R.color.color_black));
				switch (position) {
				case 0:
					size = "5";
					break;
				case 1:
					size = "10";
					break;
				default:
					break;
				}
				if (!isPost)
					getPatients();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				LogUtil.e(TAG, "orderSpinner  onNothingSelected");
			}

		});
	}

	/**
	 * Rebuilds the avatar row from patients. Each patient gets a RelativeLayout with the masked
	 * avatar at the top and the name at the bottom, and tapping the avatar opens
	 * DoctorHealthStateActivity with that patient. Removing all views first keeps old avatars from
	 * piling up across replies.
	 */
	private void addImageView() {
		patientLayout.removeAllViews();
		// Avatar width and height in pixels from the dimen resource; the margins below are raw
		// pixels, 10 on each side.
		final int txs = (int) this.getResources().getDimension(R.dimen.patientedit_touxiang_list_size);
		for (final PatientBean patient : patients) {
			RelativeLayout.LayoutParams lyp = new RelativeLayout.LayoutParams(txs, txs);
			lyp.setMargins(10, 10, 10, 10);
			lyp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			final MaskImage avatar = new MaskImage(mContext, null);
			avatar.setLayoutParams(lyp);

			// 加时间戳避免使用缓存的头像
			String photo = patient.getPhoto() + "?time=" + new Date().getTime();

			// Empty or whitespace photo paths skip the load and show the default picture. The
			// image arrives asynchronously, and the listener writes into the final avatar captured
			// for this patient.
			if (patient.getPhoto() != null && patient.getPhoto().trim().length() != 0) {
				imageLoader.loadImage(photo, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						avatar.setImageResource(R.drawable.photo_default);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						avatar.setImageBitmap(arg2);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
			} else {
				avatar.setImageResource(R.drawable.photo_default);
			}

			TextView pName = new TextView(getActivity());
			RelativeLayout.LayoutParams nlyp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			nlyp.setMargins(10, 10, 10, 10);
			nlyp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			nlyp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			pName.setLayoutParams(nlyp);
			pName.setBackgroundColor(getResources().getColor(R.color.white2));
			pName.setTextColor(getResources().getColor(R.color.black));
			// The member name wins when it is non-empty; for example, a memberName of "" falls
			// back to getName().
			if (patient.getMemberName() == null || patient.getMemberName().equals("")) {
				pName.setText(patient.getName());
			} else {
				pName.setText(patient.getMemberName());
			}
			pName.setTextSize(12);

			RelativeLayout pInfo = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams plyp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			pInfo.setLayoutParams(plyp);
			pInfo.setGravity(Gravity.CENTER_HORIZONTAL);
			pInfo.addView(avatar);
			pInfo.addView(pName);

			patientLayout.addView(pInfo);

			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), DoctorHealthStateActivity.class);
					intent.putExtra("patient", patient);
					DoctorMainFragment.this.startActivity(intent);
				}
			});
		}
	}

	/**
	 * A summary account of "0" means the row has no patients, so only a toast is shown. Any other
	 * value, including null, opens DoctorPatientListActivity with the type, the row and the
	 * project id.
	 */
	private void jump2PatientList(final String type, final SummaryBean sumary, String projectId) {
		if (!"0".equals(sumary.getAccount())) {
			Intent intent = new Intent(getActivity(), DoctorPatientListActivity.class);
			intent.putExtra("TYPE", type);
			intent.putExtra("SummaryBean", sumary);
			intent.putExtra("projectId", projectId);
			startActivity(intent);
		} else {
			ToastAlone.show(mContext, "对不起，没有患者");
		}
	}

	/**
	 * Fetches the top patients for the current project with the spinner-chosen order and limit;
	 * unlike post, it shows no progress dialog. Setting isPost first blocks further
	 * spinner-triggered fetches until mHandler clears it.
	 */
	private void getPatients() {
		isPost = true;
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("doctorId", HMApplication.accountId);
		wUtil.addParam("type", "0");
		wUtil.addParam("order", order);
		wUtil.addParam("limit", size);
		wUtil.addParam("projectId", projectId);
		new Thread(new WSDLRunnable(wUtil, "getOrderPatientList", patientCallBack)).start();
	}

	/**
	 * 根据doctorid获取病人列表回调
	 */
	private WebServiceUtil.WSDLResultBack patientCallBack = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(MSG_SUCCESS_PATIENTS, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(MSG_ERROR_PATIENTS, error);
			mHandler.sendMessage(msg);
		}
	};

	private void post(WebServiceUtil wUtil) {
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "SummaryList", callBack)).start();
	}

	/**
	 * Runs on the looper of the thread that created the fragment, so worker-thread callbacks reach
	 * the views only through here. msg.obj is read with toString, so each sender must pass a
	 * non-null string.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the user left the screen is dropped: the fragment has no
			// activity left to draw in.
			if (!isAdded()) {
				return;
			}
			String result = msg.obj.toString();
			switch (msg.what) {
			case 0:// 成功返回
				LogUtil.e(TAG, result);
				Gson gson = new Gson();
				HMBasicBean<SummaryBean> bean = gson.fromJson(result, new TypeToken<HMBasicBean<SummaryBean>>() {
				}.getType());

				// A result of "0" reports failure and "1" replaces the summary rows; other values
				// leave the rows unchanged.
				if ("0".equals(bean.getResult())) {
					ToastAlone.show(getActivity(), "请求数据失败");
					dialog.dismissProgressDialog();
				} else if ("1".equals(bean.getResult())) {
					// Cleared and refilled in place so the list given to the adapter stays the one
					// updated.
					mData.clear();
					mData.addAll(bean.getData());
					adapter.notifyDataSetChanged();
					dialog.dismissProgressDialog();
				}
				break;
			case -1:
				dialog.dismissProgressDialog();
				ToastAlone.show(getActivity(), "请求数据失败");
				LogUtil.e(TAG, "error:" + result);
				break;
			case MSG_SUCCESS_PATIENTS:// 根据doctorid获取病人列表 成功后
				// Cleared before parsing so the next spinner change can fetch again.
				isPost = false;
				LogUtil.e(TAG, result);
				Gson gson1 = new Gson();
				HMBasicBean<PatientBean> hb = gson1.fromJson(result, new TypeToken<HMBasicBean<PatientBean>>() {
				}.getType());
				if ("1".equals(hb.getResult())) {
					patients = hb.getData();
					addImageView();
					tv_data_empty.setVisibility(View.GONE);
				} else {
					// On a non-"1" result the avatars are cleared and the empty text is shown
					// until a later reply brings patients.
					patientLayout.removeAllViews();
					tv_data_empty.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_ERROR_PATIENTS: // 根据doctorid获取病人列表 失败后
				// On error only the pending flag is cleared and the current avatars stay as they
				// are.
				isPost = false;
				ToastAlone.show(getActivity(), "请求数据失败");
				LogUtil.e(TAG, result);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Summary callback; it runs on the worker thread, so it only forwards the text to mHandler as
	 * code 0 or -1.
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
