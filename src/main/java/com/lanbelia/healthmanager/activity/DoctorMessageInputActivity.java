/*
 * Lets a doctor type a message and send it through the sendMessage web service. The member ids
 * come from the "patients" extra, and the "type" extra is passed along as is. Pressing the title's
 * text button checks that the content is not empty. post then sets isPost, shows a progress dialog
 * and starts the request on a background thread. The callback forwards the outcome to mHandler.
 * The handler clears isPost, dismisses the dialog and closes the screen only when the reply's
 * result is "1".
 */
package com.lanbelia.healthmanager.activity;

import android.content.Intent;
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

public class DoctorMessageInputActivity extends HMBaseActivity {

	private final static String TAG=  "** DoctorMessageInputActivity ** ";
	/**
	 * 标题
	 */
	private TitleLayoutNew titleLayout;
	/**
	 * 输入框
	 */
	private EditText contentEdit;
	/**
	 * 是否开始上传
	 */
	private boolean isPost = false;
	/**
	 * 接收传过来的type
	 */
	private String type;
	/**
	 * 接收传过来的患者id
	 */
	private String memberIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hm_doctor_message_input_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.hm_doctor_message_input_title_layout);
		contentEdit = (EditText) findViewById(R.id.hm_doctor_message_input_contentEdit);
	}

	@Override
	protected void initData() {
		//获取传过来的数据
		Intent data = getIntent();
		// Both values may be null if the extras are missing, and are passed to the request
		// unchanged.
		type = data.getStringExtra("type");
		memberIds = data.getStringExtra("patients");
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
	}
    /**
     * 点击事件
     */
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
		// Only a length of zero is rejected, so content of only spaces, for example "  " with
		// length 2, is still sent.
		if(content.length() == 0){
			ToastAlone.show(DoctorMessageInputActivity.this,"内容不能为空");
		}else{
			if(!isPost){
			  post(content);
			}else{
				ToastAlone.show(DoctorMessageInputActivity.this,"正在登录，请耐心等待");
			}
		}
	}
	/**
	 * 网络请求
	 * @param content
	 */
	private void post(String content) {
		// Set before the thread starts, so a second tap during the request only shows the wait
		// toast.
		isPost = true;
		dialog.showProgressDialog();
		
		String accountId = HMApplication.accountId;
		
		// 请求网络
		WebServiceUtil wUtil = new WebServiceUtil();
		// The whole "patients" string goes out unchanged as the memberId parameter.
		wUtil.addParam("memberId", memberIds);//会员id
		wUtil.addParam("content", content);
		wUtil.addParam("doctorId", accountId);
		wUtil.addParam("type", type);
		new Thread(new WSDLRunnable(wUtil, "sendMessage", callBack))
				.start();
	}
	
	/**
	 * WebService回调的接口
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
	
	/**
	 * Created on the main thread with the activity, so the dialog and toast calls below run on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 成功
				// isPost is cleared and the dialog dismissed before the reply is parsed, so the
				// button is usable again whatever the result.
				isPost = false;
				dialog.dismissProgressDialog();
				
				String result = msg.obj.toString();
				LogUtil.e(TAG,result);
				Gson gson = new Gson();
				MessageBean mb = gson.fromJson(result, MessageBean.class);
				// Only a result of "1" counts as sent; any other value, including null, shows the
				// failure toast and leaves the screen open.
				if("1".equals(mb.getResult())){
					ToastAlone.show(DoctorMessageInputActivity.this,"发送成功");
					finish();
				}else{
					ToastAlone.show(DoctorMessageInputActivity.this,"发送失败");
				}
				break;
			case -1:// 失败
				isPost = false;
				dialog.dismissProgressDialog();
				ToastAlone.show(DoctorMessageInputActivity.this,"发送失败");
				LogUtil.e(TAG,"error:" + msg.obj.toString());
				break;
			case Constant.showMethod:
				PublicUtil.showMethod(DoctorMessageInputActivity.this);
				break;
			default:
				break;
			}
		};
	};
}
