/*
 * Shows the health butler's side menu: avatar, name, department, a list of projects and the
 * messages that belong to the selected project. The butler data arrives as a parcelable argument.
 * setContent copies its project list into the project adapter's list, and filters its message list
 * by the project at index messageNum into tempList, which the message adapter then mirrors.
 * Clicking a project reports it to the hosting HealthButlerIndexActivity and refilters. Clicking a
 * message opens MessageActivity3 for that entry. The avatar URL is fetched separately by a
 * "getHeadImage" web service call on a worker thread, and its result comes back through mHandler
 * to the image loader.
 */
package com.lanbelia.healthmanager.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseFragment;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.HealthButlerIndexActivity;
import com.lanbelia.healthmanager.activity.MessageActivity3;
import com.lanbelia.healthmanager.adapter.HealthButlerMessageAdapter;
import com.lanbelia.healthmanager.adapter.HealthButlerProjectAdapter;
import com.lanbelia.healthmanager.bean.DHBInfoBean;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.MessageInfoBean2;
import com.lanbelia.healthmanager.bean.ProjectInfoBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.view.MaskImage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HealthButlerMenuFragment extends HMBaseFragment {
	
	private static final String TAG = "HealthButlerMenuFragment";
	
	private MaskImage imavPersonPicture;
	private TextView butlerName;
	private TextView hospitalName;
	private ImageButton settingBtn;
	
	private ListView projectLv;
	private ListView messageLv;
	
	private HealthButlerProjectAdapter projectAdapter;
	private HealthButlerMessageAdapter messageAdapter;
	/**
	 * Backing list for the project adapter; created in onAttach and refilled in place by
	 * setContent.
	 */
	private ArrayList<ProjectInfoBean> mData;
	/**
	 * Rows of the message adapter, only ever replaced with tempList's contents in setContent, so a
	 * clicked row position indexes the same entry in tempList.
	 */
	private ArrayList<MessageInfoBean2> messageData;
	
	private DHBInfoBean butlerInfo;
	
	private HealthButlerIndexActivity indexActivity;
	/**
	 * Index of the selected project in the butler's project list; setContent filters messages by
	 * the project at this index.
	 */
	private int messageNum = 0;
	private int messageClickNume = 0;
	
	/**
	 * Stores butlerInfo in the arguments bundle under "butlerInfo", the key initData reads back.
	 */
	public static HealthButlerMenuFragment newInstance(DHBInfoBean butlerInfo) {
		HealthButlerMenuFragment f = new HealthButlerMenuFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("butlerInfo", butlerInfo);
		
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Android runs onAttach before the view exists, so these lists are ready when initView and
		// setContent use them without null checks.
		mData = new ArrayList<ProjectInfoBean>();
		messageData = new ArrayList<MessageInfoBean2>();
		tempList = new ArrayList<MessageInfoBean2>();
		
		// The host must be a HealthButlerIndexActivity, or this cast throws ClassCastException;
		// the menu clicks report through it.
		indexActivity = (HealthButlerIndexActivity) activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_healthbutler_menu, container, false);
	}

	@Override
	protected void initView() {
		imavPersonPicture = (MaskImage) getView().findViewById(R.id.fr_healthbutler_menu_healthbutler_avatar);
		butlerName = (TextView) getView().findViewById(R.id.fr_healthbutler_menu_healthbutler_name);
		hospitalName = (TextView) getView().findViewById(R.id.fr_healthbutler_menu_healthbutler_unit);
		settingBtn = (ImageButton) getView().findViewById(R.id.fr_healthbutler_menu_settingBtn);
		
		projectLv = (ListView) getView().findViewById(R.id.fr_healthbutler_menu_listview_project);
		projectAdapter = new HealthButlerProjectAdapter(mContext);
		projectLv.setAdapter(projectAdapter);
		// setContent later refills mData and calls notifyDataSetChanged on this adapter.
		projectAdapter.addData(mData);
		
		messageLv = (ListView) getView().findViewById(R.id.fr_healthbutler_menu_listview_message);
		messageAdapter = new HealthButlerMessageAdapter(mContext);
		messageLv.setAdapter(messageAdapter);
		messageAdapter.addData(messageData);
	}

	@Override
	protected void initData() {
		// Requests the avatar URL for the current account with type "4"; onResume repeats the same
		// request.
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId",HMApplication.accountId);
		wUtil.addParam("type","4");
		refleshImgae(wUtil);
		

		// The butler info only reaches the views when arguments were set, as newInstance does;
		// without them the menu shows only the avatar.
		Bundle bundle = getArguments();
		if(bundle != null) {
			butlerInfo = bundle.getParcelable("butlerInfo");
			setContent();
		}
	}
	

	
	@Override
	protected void setListener() {

		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				indexActivity.onMenuClick(HealthButlerIndexActivity.MenuEnum.SETTING, 0);
			}
		});
		
		projectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// messageNum is stored before setContent runs, so the message filter uses the
				// clicked project.
				messageNum = position;
				indexActivity.onMenuClick(HealthButlerIndexActivity.MenuEnum.PROJECT, position);
				// setContent only appends matches to tempList, so it is emptied first; otherwise
				// the previous project's messages would stay in the list.
				tempList.clear();
				setContent();
			}
		});
		
		messageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				messageClickNume = position;
				
				

				
				// Every extra is read from tempList at the clicked position, which matches the row
				// because messageData was filled from tempList.
				Intent intent = new Intent(getActivity(),MessageActivity3.class);
				

				intent.putExtra("type", 0);
				intent.putExtra("accountType",Constant.ACCOUNT_TYPE_HEALTHBUTLER);
				
				
				
				intent.putExtra("messageId",tempList.get(messageClickNume).getMessageId());
				
				intent.putExtra("replyId",tempList.get(messageClickNume).getSendId());
				
				intent.putExtra("viewType","2");
				// Uses memberName when it has non-blank text, otherwise falls back to getName().
				if(tempList.get(messageClickNume).getMemberName() != null && tempList.get(messageClickNume).getMemberName().trim().length() != 0){
					intent.putExtra("patientName",tempList.get(messageClickNume).getMemberName());
				}else
				{
					intent.putExtra("patientName",tempList.get(messageClickNume).getName());
				}
				
				startActivity(intent);
				
			}
		});
		
	}
	

	@Override
	public void onClick(View v) {
	
	}
	
	private void setTouXiang(String photoUrl){
		// A null or blank URL leaves both the avatar and HMApplication.accountPhoto unchanged.
		if(photoUrl != null && photoUrl.trim().length() != 0){
			HMApplication.accountPhoto = photoUrl;
			imageLoader.loadImage(photoUrl,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// On a failed load the default photo is shown instead.
					imavPersonPicture.setImageResource(R.drawable.photo_default);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					imavPersonPicture.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
		}
	}
	
	/**
	 * Fills name and department, copies the project list into mData, then appends to tempList each
	 * message whose project id equals that of the project at messageNum, and shows them. Example:
	 * projects with ids "7" and "9" and messageNum 1 give "9", so only messages tagged "9" are
	 * added. Nothing happens when butlerInfo is null; the message rows stay as they were when
	 * there are no projects or no messages.
	 */
	@SuppressWarnings("unused")
	public void setContent() {
		if(butlerInfo != null) {
			butlerName.setText(butlerInfo.getLoginName());
			hospitalName.setText(butlerInfo.getDepartment());
			List<ProjectInfoBean> projectList = butlerInfo.getProjectList();
			List<MessageInfoBean2> messageList = butlerInfo.getMessageList();
			if(projectList != null) {
				mData.clear();
				mData.addAll(projectList);
				projectAdapter.notifyDataSetChanged();
			}
			// messageNum must be a valid index into projectList; without a project no message is
			// shown.
			String tempProjectId = projectList == null || projectList.isEmpty() ? null : projectList.get(messageNum).getProjectId();
			
			if(messageList != null && tempProjectId != null) {
				
				for(int i = 0; i < messageList.size(); i++)
				{
					// tempProjectId is on the left, so a message with a null project id simply
					// fails to match.
					if(tempProjectId.equals(messageList.get(i).getProjectId()))
					{
						
						tempList.add(messageList.get(i));
					}
				}
				
				messageData.clear();
				
				messageData.addAll(tempList);
				
				
				
				messageAdapter.notifyDataSetChanged();
				for(int j = 0; j < tempList.size();j++)
				{
					
				}
			}
		}
	}

	/**
	 * Messages of the selected project, built by setContent and read by the message click handler.
	 */
	List<MessageInfoBean2> tempList;
	@Override
	public void onResume() {
		super.onResume();
		// Refetches the avatar each time the fragment resumes.
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId",HMApplication.accountId);
		wUtil.addParam("type","4");
		refleshImgae(wUtil);
	}
	
	
    private static final int MSG_MODIFY = 1;
	/**
	 * Shows the progress dialog and runs the "getHeadImage" call on a new thread; mHandler
	 * dismisses the dialog on both success and error.
	 */
	private void refleshImgae(WebServiceUtil wUtil){
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getHeadImage", callBackModify)).start();
	}

	/**
	 * Runs on the worker thread, so it only forwards the reply text to mHandler: what MSG_MODIFY
	 * for success, -1 for an error.
	 */
	private WebServiceUtil.WSDLResultBack callBackModify = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {

			Message msg = mHandler.obtainMessage(MSG_MODIFY , result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment, and view updates run there rather than on the worker thread.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String result = msg.obj.toString();
			switch (msg.what) {
			case MSG_MODIFY:
				dialog.dismissProgressDialog();
				LogUtil.e(TAG, result);
				Gson gson0 = new Gson();
				HMBasicBean bean0 = gson0.fromJson(result, new TypeToken<HMBasicBean>(){}.getType());
				// Only result "1" with a non-blank URL changes the avatar.
				if("1".equals(bean0.getResult()) && bean0.getUrl() != null && bean0.getUrl().trim().length() != 0){
					// Appending "?time=" and the current millisecond clock makes every fetched URL
					// different, so the image loader does not see a repeat fetch as the same
					// image.
					String url = bean0.getUrl() +"?time="+new Date().getTime();
					setTouXiang(url);
				}else if("0".equals(bean0.getResult())){
				}
				break;
			case -1:
				dialog.dismissProgressDialog();
				break;
			}
		};
	};
	
}
