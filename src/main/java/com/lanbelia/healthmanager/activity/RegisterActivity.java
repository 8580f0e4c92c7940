/*
 * Registers a new account from a form that also requests a phone verification code. Each web call
 * runs on a new thread through WSDLRunnable, and its callback posts the reply string to mHandler
 * on the main thread. mHandler switches on msg.what: 0 is the code reply, MSG_REGISTER is
 * registration, Constant.MSG_SUCCESS_UP is the push-info upload, Constant.MSG_GR is profile info,
 * and -1 is any error. After a successful registration the member id is stored, push channel
 * values are uploaded and a success dialog is shown. That dialog's buttons either fetch the
 * profile and open ImprovingPersonalInfoActivity, or go to PersonIndexActivity.
 */
package com.lanbelia.healthmanager.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.SPUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.CheckCodeBean;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.MemberInfoBean;
import com.lanbelia.healthmanager.bean.MemberInfoBean1;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.view.RegisterSuccessDialog;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.lang.reflect.Type;

/**
 * 健康管家注册界面
 * 
 */
public class RegisterActivity extends HMBaseActivity {
	
	private static final String TAG = "RegisterActivity";
	
	// 验证码获取标识		注册获取标识
	private boolean isPost = false, isPostRegist = false;
	
	/**
	 * mHandler switches on this what code, so it must differ from 0, -1 and the Constant codes
	 * handled there.
	 */
	private static final int MSG_REGISTER = 1;
	
	private TitleLayoutNew titleLayout;
	
	// 手机号		账户号		密码	密码确认		验证码	邀请码
	private EditText telNumEdit, accountEdit, pwdEdit, okPwdEdit, validNumEdit, inviteNumEdit;
	
	private RegisterSuccessDialog registerSuccessDialog;
	/**
	 * Null until a successful registration reply sets it; the dialog's now button then sends it as
	 * accountId.
	 */
	private String memberId;
	
	//用户信息实体类
	private MemberInfoBean memberInfo;
	//手机验证码
	private String mobileCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views are already inflated while the
		// base onCreate runs.
		setContentView(R.layout.hm_register_layout);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		
		titleLayout = (TitleLayoutNew) findViewById(R.id.hm_register_title_layout);
		
		telNumEdit = (EditText) findViewById(R.id.hm_register_phoneNum_edit);
		accountEdit = (EditText) findViewById(R.id.hm_register_account_edit);
		pwdEdit = (EditText) findViewById(R.id.hm_register_pwd_edit);
		okPwdEdit = (EditText) findViewById(R.id.hm_register_pwd_ok_edit);
		validNumEdit = (EditText) findViewById(R.id.hm_register_telValidNum_edit);
		inviteNumEdit = (EditText) findViewById(R.id.hm_project_invite_num_edit);
		
	}

	@Override
	protected void initData() {
		// setListener dereferences this dialog, so it has to exist before the listeners are
		// attached.
		registerSuccessDialog = new RegisterSuccessDialog(mContext);
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
		
		registerSuccessDialog.setNowBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (registerSuccessDialog != null && registerSuccessDialog.isShowing()) {
					registerSuccessDialog.dismiss();
				}
				// Fetches the new member's profile; the reply comes back to mHandler as
				// Constant.MSG_GR.
				WebServiceUtil wUtil = new WebServiceUtil();
				wUtil.addParam("accountId", memberId);
				postGR(wUtil);
			}
		});
		
		registerSuccessDialog.setLaterBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (registerSuccessDialog != null && registerSuccessDialog.isShowing()) {
					registerSuccessDialog.dismiss();
				}
				// Skips the profile step and closes registration so that back does not return
				// here.
				startActivity(new Intent(RegisterActivity.this, PersonIndexActivity.class));
				finish();
			}
		});
		
	}
	
	/**
	 * 将当前账号密码进行保存
	 */
	private void saveAccountData() {
		// Called only after a registration reply with result "1"; it writes the raw form values
		// through SPUtil.
		String account = accountEdit.getText().toString();
		String password = pwdEdit.getText().toString();
		SPUtil.getInstance().putString("account_name", account);
		SPUtil.getInstance().putString("account_pwd", password);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hm_register_btn:		//注册
			checkAndPost();
			break;
		case R.id.hm_register_validNum_btn:		//验证码
			String phoneNum = telNumEdit.getText().toString();
			// Only a minimum length is checked here, so 12 or more characters still pass;
			// checkAndPost requires exactly 11.
			if(phoneNum.length() < 11){
				ToastAlone.show(mContext, "请输入正确的手机号");
				return;
			}
			// Rejects a second tap while a code request is pending; mHandler clears isPost on case
			// 0 or -1.
			if (isPost) {
				ToastAlone.show(this, "正在发送验证码，请耐心等待");
				return;
			}
			WebServiceUtil wUtil = new WebServiceUtil();
			wUtil.addParam("mobile", phoneNum);
			postCode(wUtil);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onLeftFunc() {
		finish();
	}
	
	private void postCode(WebServiceUtil wUtil) {
		// Set before the thread starts so that a quick second tap is already blocked.
		isPost = true;
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getMobileCode",
				callBack)).start();
	}
	
	/**
	 * 检查input并post
	 */
	private void checkAndPost() {
		String account = accountEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		String pwdOk = okPwdEdit.getText().toString();
		String codeNum = validNumEdit.getText().toString();
		String inviteCode = inviteNumEdit.getText().toString();
		String phoneNum = telNumEdit.getText().toString();
		// Checks run in order and stop at the first failure with a toast. Lengths use the trimmed
		// text, but the untrimmed values are sent. For example, "  ab  " trims to 2 characters and
		// is rejected, while "abc" falls inside the 3 to 14 range.
		if(account.trim().length() == 0)
		{
			ToastAlone.show(this, "账号不能为空");
			return;
		}
		if((account.trim().length()>=3 && account.trim().length() <=14))
		{
		}else
		{
			ToastAlone.show(this, "账号不正确");
			return;
		}
		
		if(pwd.trim().length() == 0){
			ToastAlone.show(this, "密码不能为空");
			return;
		}
		if(pwd.trim().length() >=3 && pwd.trim().length()<=14)
		{
			
		}else
		{
			ToastAlone.show(this, "密码不能少于3个字母或数字");
			return;
		}
		
		if (pwd.trim().length() == 0) {
			ToastAlone.show(this, "请输入密码");
			return;
		}
		if (pwdOk.trim().length() == 0) {
			ToastAlone.show(this, "请输入确认密码");
			return;
		}
		// Compares the untrimmed strings, so "abc" and "abc " count as different.
		if (!pwd.equals(pwdOk)) {
			ToastAlone.show(this, "两次输入密码不一致");
			return;
		}
		if (phoneNum.length() == 0) {
			ToastAlone.show(this, "手机号不能为空");
			return;
		}
		// Only the length is tested; the characters are not checked to be digits.
		if (phoneNum.length() != 11) {
			ToastAlone.show(this, "手机号输入不正确");
			return;
		}
		if (codeNum.length() == 0) {
			ToastAlone.show(this, "验证码不能为空");
			return;
		}
		
		// The invite code is mandatory and is sent as projectCode.
		if (TextUtils.isEmpty(inviteCode)) {
			ToastAlone.show(this, "必须使用邀请码才可以注册");
			return;
		}
		
		// Placed after validation, so invalid input still gets its own message while a
		// registration is pending.
		if (isPostRegist) {
			ToastAlone.show(this, "正在请求，请稍后");
			return;
		}
		
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("name", account);
		wUtil.addParam("password", pwd);
		wUtil.addParam("mobile", phoneNum);
		wUtil.addParam("mobileCode", codeNum);
		wUtil.addParam("projectCode", inviteCode);
		postRegister(wUtil);
	}

	private void postRegister(WebServiceUtil wUtil) {
		// Cleared by mHandler on MSG_REGISTER or on -1.
		isPostRegist = true;
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "patientRegister",
				callBackRegister)).start();
	}
	
	/**
	 * Unlike the other requests, this one shows no progress dialog and sets no busy flag.
	 */
	private void postGR(WebServiceUtil wUtil) {
		new Thread(new WSDLRunnable(wUtil,
				"getPatientInfo", callBackGR)).start();
	}
	
	/**
	 * 提交设备推送信息
	 * @param wUtil
	 */
	private void postMessageInfo(WebServiceUtil wUtil){
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "postDeviceToken", callBackUp))
			.start();
	}
	
	/**
	 * 注册页面注册成功后 提交百度推送信息
	 * @param memberId
	 * @param appId
	 * @param channelId
	 * @param clientId
	 */
	public void postBaiDuPullInfo(String memberId,String appId, String channelId, String clientId) {
		// The device token, name, model and version are sent as empty strings. Only the member id,
		// the three push channel values and type "0" carry data.
		WebServiceUtil wUtilUp =  new WebServiceUtil();
		wUtilUp.addParam("devicetoken", "");					//设备令牌
		wUtilUp.addParam("memberId", memberId);
		wUtilUp.addParam("devicename", ""); 					//设备名称
		wUtilUp.addParam("model", "");							//设备类型
		wUtilUp.addParam("version", ""); 						//手机系统版本
		wUtilUp.addParam("app_id", appId);
		wUtilUp.addParam("Channel_id", channelId);
		wUtilUp.addParam("User_id", clientId);
		wUtilUp.addParam("type", "0");
		LogUtil.i("XY", "======提交memberID为：" + memberId);
		LogUtil.i("XY", "======提交appID为：" + appId);
		LogUtil.i("XY", "======提交channelID为：" + channelId);
		LogUtil.i("XY", "======提交userID为：" + clientId);
		postMessageInfo(wUtilUp);
	}
	
	/**
	 * Created on the main thread as an activity field, so every reply, flag change and UI update
	 * happens here. result calls msg.obj.toString() before the switch, so each message relies on a
	 * non-null obj.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String result = msg.obj.toString();
			switch (msg.what) {
			// All four callbacks route their errors here, so both busy flags and the progress
			// dialog are reset whichever request failed.
			case -1:
				isPost = false;
				isPostRegist = false;
				dialog.dismissProgressDialog();
				ToastAlone.show(RegisterActivity.this, "发送失败");
				break;

			case 0 :
				isPost = false;
				dialog.dismissProgressDialog();
				LogUtil.e(TAG, "seccess:" + result);
				CheckCodeBean ccb = new Gson().fromJson(result, CheckCodeBean.class);
				// Results other than "1" or "0" show no toast. mobileCode is stored, but the
				// registration request sends whatever was typed in the code field.
				if ("1".equals(ccb.getResult())) {
					mobileCode = ccb.getMobileCode();
					ToastAlone.show(RegisterActivity.this, "发送成功，请注意查收");
				} else if("0".equals(ccb.getResult())){
					ToastAlone.show(RegisterActivity.this, "发送失败");
				}
				break;
			case MSG_REGISTER:
				isPostRegist = false;
				dialog.dismissProgressDialog();
				LogUtil.e(TAG, result);
				MemberInfoBean1 bb = new Gson().fromJson(result, MemberInfoBean1.class);
				if ("1".equals(bb.getResult())) {
					memberId = bb.getMemberid();
					saveAccountData();  
					// 保存本地信息
					HMApplication.accountId = memberId ;
					HMApplication.accountType = "6";
					
					// The push channel values are read from this preferences file; a missing key
					// becomes an empty string.
					SharedPreferences preferences = getSharedPreferences("com.lanbelia.healthmanager_preferences", MODE_PRIVATE);
	        		LogUtil.i("XY", "当前读取存储MemberID：" + memberId +"当前读取存储APPID：" + preferences.getString("appid", "") );
	        		postBaiDuPullInfo(memberId, preferences.getString("appid", ""), preferences.getString("channel_id", "")
	        				, preferences.getString("user_id", ""));
					
					// Shown right after the upload thread starts; the upload's reply is handled
					// separately under Constant.MSG_SUCCESS_UP.
					registerSuccessDialog.show();
				}  else if ("0".equals(bb.getResult())) {
					ToastAlone.show(RegisterActivity.this, bb.getMessage()+",注册失败");
				}
				break;
				
			case Constant.MSG_SUCCESS_UP:
				String resultu = msg.obj.toString();
				LogUtil.e(TAG, resultu);
				dialog.dismissProgressDialog();
				MessageBean mb = new Gson().fromJson(resultu, MessageBean.class);
				if("1".equals(mb.getResult())){
					LogUtil.e(TAG, "手机信息提交成功！");
				}else{
					LogUtil.e(TAG, "手机信息提交失败！");
				}
				break;
				
			case Constant.MSG_GR:
				LogUtil.e(TAG, result);
				Type type = new TypeToken<HMBasicBean<MemberInfoBean>>(){}.getType();
				HMBasicBean<MemberInfoBean> bean = new Gson().fromJson(result, type);
				LogUtil.e(TAG, bean.toString());
				if ("0".equals(bean.getResult())) {
					ToastAlone.show(RegisterActivity.this, "个人信息获取失败");
				} else if ("1".equals(bean.getResult())) {
					// Takes the first entry of data. infoCompletion must parse as an int: for
					// example, "60" gives progress 60, which is passed along with enterParam "0".
					memberInfo = bean.getData().get(0);
					int progress = Integer.parseInt(memberInfo.getInfoCompletion());
					Intent it = new Intent();
					it.setClass(mContext, ImprovingPersonalInfoActivity.class);
					it.putExtra("enterParam", "0");
					it.putExtra("progress", progress);
					startActivity(it);
				} 
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 获取验证码回调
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
	 * 注册回调
	 */
	private WebServiceUtil.WSDLResultBack callBackRegister = new WebServiceUtil.WSDLResultBack() {
		
		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(MSG_REGISTER, result);
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * 获取基本信息回调
	 */
	private WebServiceUtil.WSDLResultBack callBackGR = new WebServiceUtil.WSDLResultBack() {
		
		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(Constant.MSG_GR, result);
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * 提交设备推送信息回调
	 */
	private WebServiceUtil.WSDLResultBack callBackUp = new WebServiceUtil.WSDLResultBack() {
		
		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(Constant.MSG_SUCCESS_UP, result);
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};
}
