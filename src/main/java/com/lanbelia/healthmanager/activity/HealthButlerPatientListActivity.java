/*
 * Shows a health butler's patient list, fetched from the getPatientList web service, with
 * filtering by name and a way to open a patient's health state screen. The intent extras TYPE,
 * SummaryBean and projectId set the header text, whether the search bar shows, and the request's
 * categoryId and projectId. The request runs on a new thread. Its callback forwards success or
 * error as a message to mHandler, which parses the JSON and fills two lists: data keeps the full
 * result and mData holds what the adapter shows. Typing in the search box rebuilds mData from
 * data, and item clicks and the right title button read from mData.
 */
package com.lanbelia.healthmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.PublicUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.adapter.HealthButlerPatientListAdapter;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.bean.ReadedItemBean;
import com.lanbelia.healthmanager.bean.SummaryBean;
import com.lanbelia.healthmanager.db.DBUtil;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.view.MySearchView;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.util.ArrayList;

/**
 * 健管师患者列表页面
 *
 */
public class HealthButlerPatientListActivity extends HMBaseActivity {
	private static final String TAG =
			"HealthButlerPatientListActivity";
	/**
	 * 布局ID
	 */
	private TitleLayoutNew titleLayout;
	private RelativeLayout searchLayout;
	private MySearchView searchView;
	private TextView patientType;
	private TextView patientNum;
	private ListView patientListView;

	/**
	 * 适配器
	 */
	private HealthButlerPatientListAdapter adapter;

	private String type;
	private SummaryBean summary;
	private String projectId;
	//用来存放数据的
	private ArrayList<PatientBean> data;
	/**
	 * The subset of data currently shown in the list. It is replaced wholesale on each server
	 * response and rebuilt on each change to the search text, while data keeps the full server
	 * result.
	 */
	private ArrayList<PatientBean> mData ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and intent extras are set before super.onCreate, so any setup the base class
		// runs during that call already finds the views and the type, summary and projectId
		// values.
		setContentView(R.layout.hm_healthbutler_patient_list_layout);
		data = new ArrayList<PatientBean>();
		mData = new ArrayList<PatientBean>();
		// This local Intent shadows the field data inside onCreate; the field list was already
		// created just above.
		Intent data = this.getIntent();
		type = data.getStringExtra("TYPE");
		summary = data.getParcelableExtra("SummaryBean");
		projectId = data.getStringExtra("projectId");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById
				(R.id.hm_healthbutler_patient_list_title_layout);
		searchLayout = (RelativeLayout) findViewById
				(R.id.hm_healthbutler_patient_list_search_layout);

		searchView = (MySearchView) findViewById(R.id.hm_healthbutler_patient_list_searchView);

		patientType = (TextView) findViewById
				(R.id.hm_healthbutler_patient_list_patientType);
		patientNum = (TextView) findViewById
				(R.id.hm_healthbutler_patient_list_patientNum);
		patientListView = (ListView)findViewById
				(R.id.hm_healthbutler_patient_list_patient_listview);

		//如果是全部患者页面进来的需要显示输入框和加号
		//如果是单个指标进来的需要隐藏输入框和加号
		if(!TextUtils.isEmpty(type) && type.equals("total")){
			searchLayout.setVisibility(View.VISIBLE);
		}else if(!TextUtils.isEmpty(type) && type.equals("single")){
			// For "single" the title's right icon is also hidden. A TYPE other than "total" or
			// "single" leaves the search bar and right icon as the layout defines them.
			searchLayout.setVisibility(View.GONE);
			titleLayout.setRightIconInvisible();
		}

	}

	@Override
	protected void initData() {
		// mData is still empty here; the list fills when the response handler adds the fetched
		// patients and notifies the adapter.
		adapter = new HealthButlerPatientListAdapter(mContext);
		adapter.addData(mData);
		patientListView.setAdapter(adapter);
		if(type.equals("total")){
			patientType.setText("全部患者");
		}else{
			patientType.setText(summary.getName());
		}
		// The count comes from the summary, not from the fetched list; for example, an account
		// value of 12 shows "12人".
		patientNum.setText(summary.getAccount()+"人");

		//发请求获取病人列表
		String accountId=HMApplication.accountId;

		// No request is sent while accountId is null, so the list stays empty and no progress
		// dialog appears.
		if(accountId!=null){
			dialog.showProgressDialog();
			WebServiceUtil wUtil=new WebServiceUtil();
			wUtil.addParam("doctorId", HMApplication.accountId);
			wUtil.addParam("type", "1");
			wUtil.addParam("categoryId", summary.getCategoryId());
			wUtil.addParam("projectId", projectId);
			// A start of 0 with a limit of 9999 asks for up to 9999 patients in one page; this
			// screen does no further paging.
			wUtil.addParam("start", "0");
			wUtil.addParam("limit", "9999");
			post(wUtil);
		}
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);

		searchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filtering always starts again from the full list in data, so deleting characters
				// widens the result. An empty query matches every patient because contains("") is
				// true, and matching is a case-sensitive substring test.
				mData.clear();
				String word = s.toString();
				for (PatientBean patient : data){
					// memberName is preferred, and getName is used when memberName is null or
					// blank; for example, a memberName of "  " falls back to name.
					String name = patient.getMemberName();
					if (name == null || name.trim().length() == 0){
						name = patient.getName();
					}
					if (name.contains(word)){
						mData.add(patient);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

		patientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				ReadedItemBean item = new ReadedItemBean();
				// arg2 indexes mData, the list currently shown, so after filtering it picks the
				// filtered patient at that position. The member id is recorded as read before the
				// detail screen opens.
				item.setItemId(mData.get(arg2).getMemberId());
				DBUtil.addReadedItem(mContext, item);
				Intent intent = new Intent(HealthButlerPatientListActivity.this,
						HealthButlerHealthStateActivity.class);
				intent.putExtra("patient", mData.get(arg2));
				startActivity(intent);
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is handled here: the soft keyboard is hidden
		// and the screen closes. Repeats and other keys go to the default handling.
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			PublicUtil.hideSoftMethod(this);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {


	}

	@Override
	public void onLeftFunc() {
		PublicUtil.hideSoftMethod(this);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//发请求获取病人列表
		String accountId=HMApplication.accountId;

		if(accountId!=null){
			dialog.showProgressDialog();
			WebServiceUtil wUtil=new WebServiceUtil();
			wUtil.addParam("doctorId", HMApplication.accountId);
			wUtil.addParam("type", "1");
			wUtil.addParam("categoryId", summary.getCategoryId());
			wUtil.addParam("projectId", projectId);
			wUtil.addParam("start", "0");
			wUtil.addParam("limit", "9999");
			post(wUtil);
		}
	}

	@Override
	public void onRightFunc() {
		Intent intent = new Intent(this, HealthButlerChoicePatientActivity.class);
		// Passes mData, so the next screen receives the currently filtered list rather than every
		// fetched patient.
		intent.putParcelableArrayListExtra("patientList", mData);
		startActivity(intent);
	}

    private void post(WebServiceUtil wUtil){
	   // Each call starts a new thread that runs a WSDLRunnable given the getPatientList method
	   // name and callBack for the result.
	   Thread thread=new Thread(new WSDLRunnable(wUtil, "getPatientList", callBack));
	   thread.start();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so
     * messages are handled on the main thread's looper even though the request runs on a worker
     * thread.
     */
    private Handler mHandler = new Handler(){
         @Override
         public void handleMessage(Message msg) {
        	 String result = msg.obj.toString();
        	 switch (msg.what) {
			case -1:
				ToastAlone.show(HealthButlerPatientListActivity.this, "请求数据失败");
				LogUtil.e(TAG,"error:"+msg.obj.toString());
				dialog.dismissProgressDialog();
				break;
			case 0:
				LogUtil.e(TAG,result);
				HMBasicBean<PatientBean> bean = new Gson().fromJson(result,
						new TypeToken<HMBasicBean<PatientBean>>() {
						}.getType());
				// A result of "0" is a server-side failure. On "1" both lists are replaced with
				// the fetched patients, which also drops any search filter that had narrowed
				// mData.
				if ("0".equals(bean.getResult())) {
					ToastAlone.show(HealthButlerPatientListActivity.this, "请求数据失败");
					dialog.dismissProgressDialog();
				} else if ("1".equals(bean.getResult())) {

					mData.clear();
					data.clear();
					mData.addAll(bean.getData());
					data.addAll(bean.getData());
					adapter.notifyDataSetChanged();
					dialog.dismissProgressDialog();
				}

				break;
			}
         }
    };

    private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {
		@Override
		public void onSeccess(String result) {
			// What 0 carries the raw JSON text as msg.obj; errors use what -1 with the error text.
			Message msg = mHandler.obtainMessage(0, result);
			mHandler.sendMessage(msg);
		}
		@Override
		public void onError(String error) {
			  Message msg = mHandler.obtainMessage(-1, error);
			  mHandler.sendMessage(msg);
		}
	};
};
