/*
 * Shows the message history between the signed-in doctor and one patient, and lets the doctor send
 * a reply. initData binds the adapter to mData and calls postMessageList, which runs the
 * getHistoryMessageList request on a new thread. Its callback forwards the answer to mHandler,
 * which parses the JSON and refills the list. Tapping the write layout opens AdviseInputActivity.
 * On RESULT_OK, leaveMessage sends the returned text with sendMessage, and a successful answer
 * triggers a fresh list load. The progress dialog is shown before each request and dismissed in
 * every handler branch.
 */
package com.lanbelia.healthmanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.AdviseInputActivity;
import com.lanbelia.healthmanager.adapter.MessageAdapter2;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.bean.MessageInfoBean2;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.ProgressDialogUtil;

import java.util.ArrayList;

/**
 * 医生版-----医生与病人的信息交流fragment<br>
 * 功能：获取聊天信息，查看，回复
 */
public class DoctorMessageFragment extends BaseFragment {
	private static final String TAG="XY";
	/**
	 * The handler also uses 0 for a list answer and -1 for any error, so this value must differ
	 * from both.
	 */
	private static final int MSG_LEAVEMESSAGE_SUCCESS=1;
	private MessageAdapter2 adapter;
	/**
	 * Created in onCreate so it exists before initData hands it to the adapter; the handler
	 * replaces its contents rather than the list object.
	 */
	private ArrayList<MessageInfoBean2> mData;
	private PatientBean patient;
	private ProgressDialogUtil dialog;
	/**
	 * Read from the arguments and sent as "type" with every reply.
	 */
	private int accountType;

	private ListView listView;
	private LinearLayout writeBtn;
	
	/**
	 * The bundle must carry a Parcelable "patient" and an int "accountType", both read in
	 * initData.
	 */
	public static DoctorMessageFragment newInstance(Bundle b) {
		DoctorMessageFragment f = new DoctorMessageFragment();
		f.setArguments(b);
		return f;
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mData = new ArrayList<MessageInfoBean2>();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hm_doctor_message_layout, null,false);
	}

	@Override
	protected void initView() {
		dialog = new ProgressDialogUtil(getActivity());
		listView = (ListView)getView().findViewById(R.id.hm_doctor_message_listview);
		writeBtn = (LinearLayout) getView().findViewById(R.id.hm_doctor_message_write_message_layout);
	}

	@Override
	protected void initData() {
		// Both requests call patient.getMemberId(), so "patient" must be present in the arguments.
		patient = getArguments().getParcelable("patient");
		accountType = getArguments().getInt("accountType");
		
		adapter = new MessageAdapter2(mContext);
		adapter.addData(mData);
		listView.setAdapter(adapter);
		postMessageList();
	}

	@Override
	protected void setListener() {
		writeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AdviseInputActivity.class);
				intent.putExtra("msgType", AdviseInputActivity.MSG_REPLY_MESSAGE);
				// Request code 0 is not checked later; onActivityResult only looks at resultCode.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled input sends nothing, and the list stays as it is.
		if(resultCode == Activity.RESULT_OK){
			String content = data.getStringExtra("content");
			leaveMessage(content);
		}
	}
	
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, here the main
	 * thread, so view updates in handleMessage are allowed.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// A result of "0" only shows a toast and "1" replaces the list; any other value just
			// closes the dialog.
			case 0://服务器返回数据
				dialog.dismissProgressDialog();
				String result = msg.obj.toString();
				LogUtil.e(TAG, result);
				HMBasicBean<MessageInfoBean2> hb=new HMBasicBean<>();
				Gson gson = new Gson();
				hb = gson.fromJson(result, new TypeToken<HMBasicBean<MessageInfoBean2>>() {}.getType());
				if("0".equals(hb.getResult())){
					ToastAlone.show(mContext, "查无数据");
				}else if("1".equals(hb.getResult())){
					mData.clear();
					mData.addAll(hb.getData());
					adapter.notifyDataSetChanged();
					// Moves the list to its end so the newest messages are visible.
					listView.setSelection(adapter.getCount());
				}
				break;
			// Both callbacks send -1, so a failed reply also shows the "no data" toast.
			case -1:
				dialog.dismissProgressDialog();
				ToastAlone.show(mContext, "查无数据");
				LogUtil.e(TAG, msg.obj.toString());
				break;
			case MSG_LEAVEMESSAGE_SUCCESS:
				dialog.dismissProgressDialog();
				String resultObj = msg.obj.toString();
				LogUtil.e(TAG, resultObj);
				Gson gson2 = new Gson();
				MessageBean lb = gson2.fromJson(resultObj, MessageBean.class);
				// Either branch shows the server's message; only success reloads the list so the
				// new reply appears.
				if("1".equals(lb.getResult())){
					ToastAlone.show(mContext, lb.getMessage());
					postMessageList();//再次获取信息聊天列表
				}else{
					ToastAlone.show(mContext, lb.getMessage());
				}
				break;
			}
		};
	};
	
	/**
	 * Turns the list request's outcome into handler messages, so parsing and view work happen on
	 * the handler's thread rather than the request thread.
	 */
	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {
		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(0,result);
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1,error);
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Success uses its own code so the handler can tell a sent reply from a list answer; errors
	 * share -1.
	 */
	private WebServiceUtil.WSDLResultBack leaveMessageCallBack = new WebServiceUtil.WSDLResultBack() {
		
		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(MSG_LEAVEMESSAGE_SUCCESS,result);
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1,error);
			mHandler.sendMessage(msg);
		}
	};
	
	
	private void postMessageList() {
		WebServiceUtil wUtil=new WebServiceUtil();
		wUtil.addParam("memberId",patient.getMemberId());
		wUtil.addParam("doctorId", HMApplication.accountId);
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getHistoryMessageList", callBack)).start();
	}
	
	
	private void leaveMessage(String content) {
		dialog.showProgressDialog();
		String accountId=HMApplication.accountId;
		WebServiceUtil wUtil=new WebServiceUtil();
		// The member id is wrapped in a one-element JSON array, e.g. id 15 becomes [{"memberId"
		// :15}], with the value unquoted.
		wUtil.addParam("memberId","[{\"memberId\" :"+patient.getMemberId()+"}]");
		wUtil.addParam("doctorId", accountId);
		wUtil.addParam("content",content);
		wUtil.addParam("type", accountType);
		new Thread(new WSDLRunnable(wUtil, "sendMessage", leaveMessageCallBack)).start();
	}
}
