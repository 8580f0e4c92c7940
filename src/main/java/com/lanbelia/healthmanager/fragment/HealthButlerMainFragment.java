/*
 * Shows one project's health-butler screen: a summary list and a horizontal strip of patient
 * avatars with names. The arguments bundle picks the project out of a DHBInfoBean. initData then
 * starts a background "SummaryList" request, and each spinner selection starts a
 * "getOrderPatientList" request that uses the current order and limit. Both requests report
 * through callbacks that post messages to mHandler, which parses the JSON with Gson and refreshes
 * the list or rebuilds the avatar strip. Tapping a list row opens the patient list, and tapping an
 * avatar opens that patient's health state screen.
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
import com.lanbelia.healthmanager.activity.HealthButlerHealthStateActivity;
import com.lanbelia.healthmanager.activity.HealthButlerPatientListActivity;
import com.lanbelia.healthmanager.adapter.HealthButlerMainAdapter;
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

public class HealthButlerMainFragment extends HMBaseFragment {

	/**
	 * Message codes for the patient-ranking request. They must stay different from MSG_ERROR and
	 * MSG_SUCCESS, because one handler routes all four.
	 */
	private static final int MSG_ERROR_PATIENTS = 1;
	private static final int MSG_SUCCESS_PATIENTS = 2;
	private static final String TAG = "XY";
	private TitleLayoutNew titleLayout;
	private HorizontalScrollView scrollView;
	private LinearLayout patientLayout;
	private List<PatientBean> patients;
	private Spinner typeSpinner;
	private Spinner orderSpinner;
	/**
	 * Request parameters sent by getPatients. The defaults "1" and "5" match the first entry of
	 * each spinner, so the initial request agrees with what the spinners show.
	 */
	private String order = "1";
	private String size = "5";
	/**
	 * True from the moment getPatients starts until its reply or error is handled. While it is
	 * set, a spinner change still stores its new value but starts no request.
	 */
	private boolean isPost = false;
	private ListView listView;
	private HealthButlerMainAdapter adapter;
	/**
	 * Backing list for the summary ListView. The list click handler reads rows from it by
	 * position, and MSG_SUCCESS clears and refills this same instance.
	 */
	private ArrayList<SummaryBean> mData;
	private TextView tvProjectName;
	private String projectId;// 项目id
	private LinearLayout llContent;
	private TextView tvEmpty;
	private TextView tv_data_empty;
	private DHBInfoBean butlerInfo;

	/*
	 * 获取一个碎片的实例并返回
	 * 之前要把外部DHBInfoBean和位置传递过来，因为要获取projectId
	 */
	public static HealthButlerMainFragment newInstance(DHBInfoBean butlerInfo, int position) {
		// The keys "butlerInfo" and "position" must match the keys initData reads back from
		// getArguments().
		HealthButlerMainFragment f = new HealthButlerMainFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("butlerInfo", butlerInfo);
		bundle.putInt("position", position);
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate so the list already exists for initData, which hands it to
		// the adapter.
		mData = new ArrayList<SummaryBean>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout parameters on the XML root are not applied; the container
		// only sets the fragment's size once it is attached.
		return inflater.inflate(R.layout.hm_healthbutler_main_layout, null, false);
	}

	@Override
	protected void initView() {
		// Every lookup goes through getView(), so this only works after onCreateView has returned
		// the inflated layout.
		titleLayout = (TitleLayoutNew) getView().findViewById(
				R.id.hm_healthbutler_main_title_layout);
		scrollView = (HorizontalScrollView) getView().findViewById(R.id.hm_healthbutler_main_patient_avatar_scrollview);
		scrollView.setFocusable(true);
		patientLayout = (LinearLayout) getView().findViewById(R.id.hm_healthbutler_main_patient_avatar_layout);
		typeSpinner = (Spinner) getView().findViewById(R.id.hm_healthbutler_main_chooseType_spinner);
		orderSpinner = (Spinner) getView().findViewById(R.id.hm_healthbutler_main_chooseOrder_spinner);
		listView = (ListView) getView().findViewById(R.id.hm_healthbutler_main_listview);
		tvProjectName = (TextView) getView().findViewById(R.id.tv_project_name);
		
		tv_data_empty = (TextView) getView().findViewById(R.id.patient_data_empty);
		
		llContent=(LinearLayout) getView().findViewById(R.id.ll_content);
		tvEmpty=(TextView) getView().findViewById(R.id.tv_empty);
	}

	@Override
	protected void initData() {
		showTypeSpinner();
		showOrderSpinner();
		
		// The adapter is given mData while the list is still empty; summary rows appear later,
		// when MSG_SUCCESS refills mData and calls notifyDataSetChanged.
		adapter = new HealthButlerMainAdapter(mContext);
		adapter.addData(mData);
		listView.setAdapter(adapter);
		
		titleLayout.setTitleName("");
		
		//初始化数据：DHBInfoBean、projectId
		Bundle bundle = getArguments();
		// The projectId is taken from the project at the given position in butlerInfo's project
		// list. The position must be a valid index into that list. Without any project, the
		// content is hidden and the empty hint is shown.
		if (bundle!=null) {
			int position = bundle.getInt("position");
			butlerInfo = bundle.getParcelable("butlerInfo");
			List<ProjectInfoBean> temp = butlerInfo.getProjectList();
			if (temp!=null && !temp.isEmpty()) {
				ProjectInfoBean project = temp.get(position);
				projectId = project.getProjectId();
				tvProjectName.setText(project.getProjectName());
				
				// The summary request needs a doctor id. When accountId is null, no progress
				// dialog is shown and no request is made, so the list stays empty.
				String accountId = HMApplication.accountId;
				if(accountId!=null){
					// The dialog shown here is dismissed by the MSG_SUCCESS or MSG_ERROR branch of
					// mHandler.
					dialog.showProgressDialog();
					WebServiceUtil wUtil = new WebServiceUtil();
					wUtil.addParam("doctorId", HMApplication.accountId);
					wUtil.addParam("type", "1");
					wUtil.addParam("projectId", projectId);
					post(wUtil);
				}
			} else {
				//没有项目时隐藏内容，显示空提示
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
				// Row 0 opens the patient list with type "total" and every other row uses
				// "single", so the first summary row counts as the overall entry.
				SummaryBean bean = mData.get(position);
				if (position==0) {
					jump2PatientList("total",bean,projectId);
				} else {
					jump2PatientList("single",bean,projectId);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Opens the patient list with no extras, unlike jump2PatientList, which adds TYPE,
		// SummaryBean and projectId.
		Intent intent = new Intent(mContext, HealthButlerPatientListActivity.class);
		startActivity(intent);
	}

	private void showTypeSpinner(){
		ArrayAdapter<String> aa = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item);
		aa.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		aa.add("低血糖");
		aa.add("高血糖");
		typeSpinner.setAdapter(aa);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The cast holds because simple_spinner_item inflates a TextView. The selected
				// text is recolored each time a selection is made.
				TextView textView = (TextView)view;
				textView.setTextColor(getResources().getColor(R.color.color_black));
				
				// Entry 0 sets order "1" and entry 1 sets order "2". The value is sent as the
				// "order" parameter of the next getPatients call.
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
				// Android also calls onItemSelected for a spinner's first selection. The first of
				// the two spinners to fire sets isPost, so the other one starts no duplicate
				// request.
				if(!isPost){
					getPatients();
				}
			}
		});
		
	}

	private void showOrderSpinner(){
		ArrayAdapter<String> aa = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item);
		aa.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		aa.add("top5");
		aa.add("top10");
		orderSpinner.setAdapter(aa);
		orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				TextView textView = (TextView)view;
				textView.setTextColor(getResources().getColor(R.color.color_black));
				
				// Entry 0 sends limit "5" and entry 1 sends limit "10", matching the "top5" and
				// "top10" labels.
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
				
				if(!isPost){
					getPatients();
				}
			}
		});
		
	}
	
	
	private void addImageView(){
		// Views are rebuilt from scratch on every reply, so avatars from an earlier ranking never
		// remain.
		patientLayout.removeAllViews();
		// getDimension returns pixels, and the cast truncates them, so each avatar is a txs by txs
		// square. The margins set below are raw pixels, not dp.
		int txs = (int)getResources().getDimension(R.dimen.patientedit_touxiang_list_size);
		for(final PatientBean patient : patients){
			//处理患者头像
			RelativeLayout.LayoutParams lyp = new RelativeLayout.LayoutParams(txs, txs);//宽、高
			lyp.setMargins(10, 10, 10, 10);
			lyp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			final MaskImage avatar = new MaskImage(mContext, null);
			avatar.setLayoutParams(lyp);
			// The current time in milliseconds is appended, so every load uses a new URL and is
			// not served from a cache keyed on the URL. The string is built even when the photo is
			// null, but the check below keeps it from being loaded.
			String photo = patient.getPhoto() + "?time=" + new Date().getTime();
			if (patient.getPhoto() != null && patient.getPhoto().trim().length() != 0) {
				// The listener sets the bitmap on this loop's avatar, whose reference the callback
				// keeps. A failed load falls back to the default photo.
				imageLoader.loadImage(photo, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								LogUtil.e(TAG, "onLoadingFailed");
								avatar.setImageResource(R.drawable.photo_default);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								LogUtil.e(TAG, "onLoadingComplete");
								avatar.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else {
				avatar.setImageResource(R.drawable.photo_default);
			}
			
			//处理患者姓名
			TextView pName = new TextView(getActivity());
			RelativeLayout.LayoutParams nlyp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			nlyp.setMargins(10, 10, 10, 10);
			nlyp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			nlyp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			pName.setLayoutParams(nlyp);
			pName.setBackgroundColor(getResources().getColor(R.color.white2));
			pName.setTextColor(getResources().getColor(R.color.black));
			// The member name is shown when it is non-null and non-empty; otherwise the patient's
			// name is used.
			if(patient.getMemberName()!=null&&!patient.getMemberName().equals("")){
				pName.setText(patient.getMemberName());
			}else{
				pName.setText(patient.getName());
			}
			pName.setTextSize(12);
			
			// Each patient gets its own RelativeLayout, with the avatar pinned to the top and the
			// name to the bottom, centered.
			RelativeLayout pInfo = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams plyp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pInfo.setLayoutParams(plyp);
			pInfo.setGravity(Gravity.CENTER_HORIZONTAL);
			
			pInfo.addView(avatar);
			pInfo.addView(pName);
			patientLayout.addView(pInfo);
			
			//患者头像添加点击事件
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,HealthButlerHealthStateActivity.class);
					// The PatientBean is passed as an Intent extra.
					intent.putExtra("patient", patient);
					startActivity(intent);
				}
			});
		}
	}

	private void jump2PatientList(String type, SummaryBean sumary, String projectId) {
			// An account of "0" means the row has no patients, so a toast is shown instead of
			// opening the list. A null account is not "0" and does open the list.
			if(!"0".equals(sumary.getAccount())){
				Intent intent = new Intent(getActivity(),HealthButlerPatientListActivity.class);
				intent.putExtra("TYPE", type);
				intent.putExtra("SummaryBean", sumary);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
			}else{
				ToastAlone.show(mContext, "对不起，没有患者");
			}	
	}
	
	private static final int MSG_ERROR = -1;
	private static final int MSG_SUCCESS = 0;
	
	/**
	 * Forwards the "SummaryList" outcome to mHandler as MSG_SUCCESS or MSG_ERROR, with the raw
	 * string as msg.obj, so the view work runs on the handler's thread.
	 */
	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(MSG_SUCCESS, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(MSG_ERROR, error);
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Same forwarding as callBack, but with the patient codes, so the handler can tell the two
	 * requests apart.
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
	
	private void getPatients(){
		
		LogUtil.e(TAG, "getPatients");
		// Set before the thread starts, so spinner events that arrive during the request are
		// skipped.
		isPost = true;
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("doctorId", HMApplication.accountId);
		wUtil.addParam("type", "1");
		wUtil.addParam("order", order);
		wUtil.addParam("limit", size);
		wUtil.addParam("projectId", projectId);
		new Thread(new WSDLRunnable(wUtil, "getOrderPatientList", patientCallBack)).start();
	}
	
	//方法：发起请求，启动异步线程
	private void post(WebServiceUtil wUtil) {
		new Thread(new WSDLRunnable(wUtil, "SummaryList", callBack)).start();	//开启异步线程，准备运行WSDLRunnable
	}
	
	/**
	 * Created without a Looper, so it handles messages on the thread that constructs the fragment.
	 * All UI updates from both requests happen here.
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
			case MSG_SUCCESS_PATIENTS:
				isPost = false;
				LogUtil.e(TAG, result);
				HMBasicBean<PatientBean> hb = new Gson().fromJson(result, new TypeToken<HMBasicBean<PatientBean>>(){}.getType());
				// Only result "1" counts as success. Any other value, or a list that comes back as
				// a failure, clears the strip and shows the no-data hint.
				if("1".equals(hb.getResult())){
					patients = hb.getData();
					addImageView();
					tv_data_empty.setVisibility(View.GONE);
				}else{
					patientLayout.removeAllViews();
					
					patientLayout.removeAllViews();
					tv_data_empty.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_ERROR_PATIENTS:
				isPost = false;
				ToastAlone.show(getActivity(), "请求数据失败");
				LogUtil.e(TAG, result);
				break;
			case MSG_SUCCESS:
				LogUtil.e(TAG, result);
				HMBasicBean<SummaryBean> temp = new Gson().fromJson(result, new TypeToken<HMBasicBean<SummaryBean>>() {}.getType());
				
				// Result "0" shows the server's message. Result "1" replaces mData with the
				// returned rows and refreshes the adapter.
				if ("0".equals(temp.getResult())) {
					ToastAlone.show(getActivity(), temp.getMessage());
					dialog.dismissProgressDialog();
				} else if ("1".equals(temp.getResult())) {
					mData.clear();
					mData.addAll(temp.getData());
					adapter.notifyDataSetChanged();
					dialog.dismissProgressDialog();
				}
				break;
			case MSG_ERROR:
				dialog.dismissProgressDialog();
				ToastAlone.show(getActivity(), "请求数据失败");
				LogUtil.e(TAG, "error:" + result);
				break;
			default:
				break;
			}
		}
	};
	
}
