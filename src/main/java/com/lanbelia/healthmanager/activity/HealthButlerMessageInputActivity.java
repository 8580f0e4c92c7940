/*
 * Screen where the butler types one message for a set of patients. The patient ids arrive as one
 * string extra, "patients", and are sent unchanged as memberId. Tapping the title bar's text
 * button runs onTextFunc, which checks the input and calls post. post marks a send in progress,
 * shows the progress dialog and calls sendMessage on a new thread. The callback hands the reply to
 * mHandler, which clears the flag, closes the dialog and either finishes on result "1" or shows a
 * failure toast.
 */
package com.lanbelia.healthmanager.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.PublicUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

/**
 * @Description: 健康留言板 --- 输入留言信息
 */
public class HealthButlerMessageInputActivity extends HMBaseActivity {

	private static final String TAG = "** HealthButlerMessageInputActivity ** ";
	private TitleLayoutNew titleLayout;
	private EditText contentEdit;

	private String memberIds ;
	
	/**
	 * Blocks a second send while one is in flight. post sets it, and both the success and error
	 * branches of mHandler clear it.
	 */
	private boolean isPost = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hm_healthbutler_message_input_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.hm_healthbutler_message_input_title_layout);
		contentEdit = (EditText) findViewById(R.id.hm_healthbutler_message_input_contentEdit);
	}

	@Override
	protected void initData() {
		
		memberIds = getIntent().getStringExtra("patients");
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onLeftFunc() {
		super.onLeftFunc();
		finish();
	}
	
	@Override
	public void onRightFunc() {
		super.onRightFunc();
	}
	
	@Override
	public void onTextFunc() {
		super.onTextFunc();
		String content = contentEdit.getText().toString();
		
		// Only empty text is rejected; text made only of spaces passes the length check and is
		// sent.
		if(content.length() == 0){
			ToastAlone.show(this, "内容不能为空");
		}else if(isPost){
			// Shown while isPost is set, so repeated taps start no second request.
			ToastAlone.show(this, "正在登录，请耐心等待");
		}else{
			post(content);
		}
	}
	
	/**
	 * 
	 * 留言提交
	 * @param content
	 * @return void
	 */
	private void post(String content){
		
		isPost = true;
		dialog.showProgressDialog();
		// The sender is the logged-in account; a null id is added to the request as it is.
		String accountId = HMApplication.accountId;
		
		WebServiceUtil wUtil = new WebServiceUtil();
		// 病人Ids
		wUtil.addParam("memberId", memberIds);
		// 留言内容
		wUtil.addParam("content", content);
		wUtil.addParam("doctorId", accountId);
		
		wUtil.addParam("type", "2");

		new Thread(new WSDLRunnable(wUtil, "sendMessage", callBack)).start();

	}
	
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
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Besides the 0 and -1 codes from the callback, the handler also reacts to
			// Constant.showMethod.
			case Constant.showMethod:
				PublicUtil.showMethod(HealthButlerMessageInputActivity.this);
				break;
			case 0:
				isPost = false;
				dialog.dismissProgressDialog();
				String result = msg.obj.toString();
				LogUtil.e(TAG, result);
				// Any result other than "1", including a missing one, counts as a failed send.
				MessageBean mb = new Gson().fromJson(result, MessageBean.class);
				
				if("1".equals(mb.getResult())){
					ToastAlone.show(mContext, "发送成功");
					// The screen closes only on success, so after a failure the typed text stays
					// for another try.
					finish();
				}else{
					ToastAlone.show(mContext, "发送失败");
				}
				
				break;
			case -1:
				isPost = false;
				dialog.dismissProgressDialog();
				ToastAlone.show(mContext, "发送失败");
				LogUtil.e(TAG, "error:" + msg.obj.toString());
				break;
			}
		}
	};


}
