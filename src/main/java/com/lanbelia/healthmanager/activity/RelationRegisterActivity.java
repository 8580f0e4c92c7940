/*
 * Registers a new account under the signed-in account's id: the user enters a name, a password and
 * its confirmation, an 11-character phone number and an SMS code. The code button posts
 * getMobileCode and the register button posts kimPatientRegister, each on a new thread through
 * WSDLRunnable. Each callback forwards its reply to mHandler as message 0, MSG_REGISTER or -1.
 * mHandler parses the JSON into a MessageBean, hides the progress dialog and clears the busy flag
 * that blocks repeat taps. A successful registration shows a dialog whose later button closes this
 * screen and opens the relation list.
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
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.view.RelationRegisterSuccessDialog;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

/**
 * 亲友圈注册页面
 */
public class RelationRegisterActivity extends HMBaseActivity{
	private static final String TAG = "XY";
	
	/**
	 * What code a registration reply is sent under; a code-send reply uses 0 and an error from
	 * either request uses -1.
	 */
	private static final int MSG_REGISTER = 1;
	
	private TitleLayoutNew titleLayout;
	
	private EditText telNumEdit, pwdEdit, validNumEdit;
	private EditText accountEdit, okPwdEdit;
	private RelationRegisterSuccessDialog relationRegisterSuccessDialog;
	
	/**
	 * Set in postCode before its thread starts, and cleared only when mHandler handles message 0
	 * or -1, so a second code tap during a request is refused.
	 */
	private boolean isPost = false;
	/**
	 * The same guard for the register request, cleared on MSG_REGISTER or -1.
	 */
	private boolean isPostRegist = false;
	
	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs the activity;
	 * handleMessage runs there, which lets the request threads reach the views only through this
	 * handler.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// obj is the reply or error string handed over by one of the two callbacks.
			String result = msg.obj.toString();
			switch (msg.what) {
				case 0: {
					isPost = false;
					dialog.dismissProgressDialog();
					LogUtil.e(TAG, "seccess:"+result);
					MessageBean sendResult = new Gson().fromJson(result, MessageBean.class);
					// A result of "1" means the code was sent and "0" that it was not; any other
					// value shows no toast, but isPost is already cleared.
					if("1".equals(sendResult.getResult())){
						ToastAlone.show(RelationRegisterActivity.this, "发送成功，请注意查收");
					}else if("0".equals(sendResult.getResult())){
						ToastAlone.show(RelationRegisterActivity.this, "发送失败");
					}
					
					break;
				}
				// Both callbacks send their errors here, so both flags are cleared.
				case -1: {
					isPost = false;
					isPostRegist = false;
					dialog.dismissProgressDialog();
					ToastAlone.show(RelationRegisterActivity.this, "发送失败");
					break;
				}
				case MSG_REGISTER: {
					isPostRegist = false;
					dialog.dismissProgressDialog();
					LogUtil.e(TAG, result);
					MessageBean msgBean = new Gson().fromJson(result, MessageBean.class);
					// As with the code reply, a result other than "1" or "0" shows nothing and
					// leaves the screen open.
					if("1".equals(msgBean.getResult())){
						relationRegisterSuccessDialog.show();
					}else if("0".equals(msgBean.getResult())){
						ToastAlone.show(RelationRegisterActivity.this, msgBean.getMessage()+",注册失败");
					}
					break;
				}
				default:
					break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is in place for anything that call runs.
		setContentView(R.layout.hm_relation_register_layout);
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
		
	}

	@Override
	protected void initData() {
		
		// Created here because setListener attaches its button listener and the register reply
		// shows it.
		relationRegisterSuccessDialog = new RelationRegisterSuccessDialog(mContext);
		
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
		relationRegisterSuccessDialog.setLaterBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isShowing check means a tap on a dialog that is already closed does not run
				// reSuccess a second time.
				if (relationRegisterSuccessDialog != null&&relationRegisterSuccessDialog.isShowing()) {
					relationRegisterSuccessDialog.dismiss();
					reSuccess();
				}
			}
		});
	}
	
	
	/**
	 * finish only marks this activity to close, so the list activity still starts, and Back from
	 * the list does not return to this form.
	 */
	public void reSuccess(){
		finish();
		Intent intent = new Intent();
		intent.setClass(this, RelationListActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hm_register_btn:
			checkAndPost();
			
			break;
		case R.id.hm_register_validNum_btn:
			String phoneNum = telNumEdit.getText().toString().trim();
			// The same exact-11 check as in checkAndPost.
			if (phoneNum.length() != 11) {
				ToastAlone.show(mContext, "请输入正确的手机号");
				break;
			}
			if (isPost) {
				ToastAlone.show(this, "正在发送验证码，请耐心等待");
				break;
			}
			// The code request carries only the phone number.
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
		isPost = true;
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getMobileCode", callBack))
				.start();
	}
	
	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(
					0, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1,
					error);
			mHandler.sendMessage(msg);
		}

	};
	
	private WebServiceUtil.WSDLResultBack callBackRelationRegister = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(
					MSG_REGISTER, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1,
					error);
			mHandler.sendMessage(msg);
		}

	};

	/**
	 * The checks run in order and the first one that fails shows its toast and returns. For
	 * example, an account of "ab" has a trimmed length of 2 and is rejected before the password is
	 * looked at, and a 15-character account is rejected as well.
	 */
	private void checkAndPost() {
		String account = accountEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString().trim();
		String pwdOk = okPwdEdit.getText().toString().trim();
		String codeNum = validNumEdit.getText().toString().trim();
		String phoneNum = telNumEdit.getText().toString().trim();
		if((account.length()<3)||(account.length()>14)){
			ToastAlone.show(this, "用户名不正确");
			return;
		}
		// A password must be 6 to 14 characters after trimming, and the confirmation must match it
		// exactly.
		if((pwd.length()<6)||(pwd.length()>14)){
			ToastAlone.show(this, "密码不正确");
			return;
		}
		if (!pwd.equals(pwdOk)) {
			ToastAlone.show(this, "确认密码不正确");
			return;
		}
		if (phoneNum.length() != 11) {
			ToastAlone.show(this, "手机号输入不正确");
			return;
		}
		if (codeNum.length() == 0) {
			ToastAlone.show(this, "验证码不能为空");
			return;
		}
		// The busy check comes after validation, so bad input still gets its own message while a
		// request is in flight.
		if (isPostRegist) {
			ToastAlone.show(this, "正在请求，请稍后");
			return;
		}
		
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("name", account);
		wUtil.addParam("password", pwd);
		wUtil.addParam("mobile", phoneNum);
		wUtil.addParam("mobileCode", codeNum);
		// parentId links the new account to the account that is signed in.
		wUtil.addParam("parentId", HMApplication.accountId);
		
		postRegister(wUtil);
	}

	private void postRegister(WebServiceUtil wUtil) {
		// The flag is set before the thread starts, so a second tap in the same click sequence
		// hits the guard in checkAndPost.
		isPostRegist = true;
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "kimPatientRegister", callBackRelationRegister))
				.start();
	}

}
