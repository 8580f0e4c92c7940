/*
 * Lets the user change the account password. The submit button validates the new password and its
 * confirmation, then sends the member id, account type, old and new password to the
 * updateMemberPassword service on a new thread. The callback posts a Message to mHandler, which
 * runs on the thread that created the activity, clears isPostModify, dismisses the progress dialog
 * and parses the JSON reply into a MessageBean. On result "1" the screen closes; on "0" the
 * server's message is shown.
 */
package com.lanbelia.healthmanager.activity;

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
import com.lanbelia.healthmanager.view.TitleLayoutNew;

public class ModifyPassword extends HMBaseActivity {
	private static final String TAG = "XY";
	private TitleLayoutNew titleLayout;
	private EditText oldPwdEdit;
	private EditText pwdEdit;
	private EditText okPwdEdit;
	
	/**
	 * True from the moment a request starts until mHandler handles its reply or error; while set,
	 * further submits only show a wait toast.
	 */
	private boolean isPostModify = false;
	private static final int MSG_MODIFY = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_modify_password);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.titleLayout);
		oldPwdEdit = (EditText) findViewById(R.id.etOldPassword);
		pwdEdit = (EditText) findViewById(R.id.etModifyPassword);
		okPwdEdit = (EditText) findViewById(R.id.etConfirmPassword);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hm_submit_btn:
			checkAndPost();
			break;
		}
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	
	private void checkAndPost() {
		String pwd = pwdEdit.getText().toString().trim();
		String pwdOk = okPwdEdit.getText().toString().trim();
		String pwdOld = oldPwdEdit.getText().toString().trim();
		// The new password must be 6 to 14 characters after trimming: 5 is rejected, 6 and 14
		// pass, 15 is rejected. Only the new password is length-checked; the confirmation must
		// match it exactly, and the old password is passed on as trimmed.
		if (pwd.length() < 6 || pwd.length() > 14) {
			ToastAlone.show(this, "密码不正确");
		} else if (pwd.equals(pwdOk) == false) {
			ToastAlone.show(this, "确认密码不正确");
		} else if (isPostModify) {
			ToastAlone.show(this, "正在请求，请稍后");
		} else {
			WebServiceUtil wUtil = new WebServiceUtil();
			wUtil.addParam("memberId", HMApplication.accountId);
			wUtil.addParam("oldpassword", pwdOld);
			wUtil.addParam("password", pwd);
			wUtil.addParam("type", HMApplication.accountType);
			postModify(wUtil);
		}
	}

	private void postModify(WebServiceUtil wUtil) {
		isPostModify = true;
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "updateMemberPassword",
				callBackModify)).start();

	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.obj.toString();
			switch (msg.what) {
			// Errors and replies arrive with different what values, so an error never reaches the
			// JSON parsing below.
			case -1:
				isPostModify = false;
				dialog.dismissProgressDialog();
				ToastAlone.show(ModifyPassword.this, "发送失败");
				break;
			case MSG_MODIFY:
				isPostModify = false;
				dialog.dismissProgressDialog();
				LogUtil.e(TAG, result);
				MessageBean bb = new Gson().fromJson(result, MessageBean.class);
				// Only "1" and "0" are acted on; any other result leaves the screen open with the
				// dialog gone and the flag cleared.
				if ("1".equals(bb.getResult())) {
					ToastAlone.show(ModifyPassword.this, "密码修改成功,下次使用新密码登陆");
					finish();
				} else if ("0".equals(bb.getResult())) {
					ToastAlone.show(ModifyPassword.this,
							bb.getMessage() + ",修改失败");
				}
				break;
			}
		};
	};

	/**
	 * Maps service success to MSG_MODIFY and failure to -1; both are handled on mHandler.
	 */
	private WebServiceUtil.WSDLResultBack callBackModify = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(MSG_MODIFY, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};
}
