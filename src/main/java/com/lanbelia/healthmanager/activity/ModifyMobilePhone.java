/*
 * Lets the user change the account's mobile number in two steps: request a verification code for
 * the typed number, then submit the number and code together. Each request is built as
 * WebServiceUtil parameters and run on a new thread through WSDLRunnable, and its callback only
 * posts a Message to mHandler, so the JSON reply is parsed and the views are touched on the thread
 * that created the activity. The flags isPost and isPostModify are set before a request starts and
 * cleared in mHandler, and while one is set a second request of that kind is refused.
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

public class ModifyMobilePhone extends HMBaseActivity {
	private static final String TAG = "XY";
	private TitleLayoutNew titleLayout;
	private EditText telNumEdit;
	private EditText validNumEdit;
	private boolean isPost = false;
	private boolean isPostModify = false;
	private static final int MSG_MODIFY = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place for anything the base
		// class does during its own onCreate.
		setContentView(R.layout.ac_modify_phone);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.titleLayout);
		telNumEdit = (EditText) findViewById(R.id.etPhoneNum);
		validNumEdit = (EditText) findViewById(R.id.etPhoneVerificationCode);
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
		case R.id.btnSend2Phone:
			// trim drops only leading and trailing whitespace, so " 13800000000 " passes as 11
			// characters while a 10-digit entry is rejected.
			String phoneNum = telNumEdit.getText().toString().trim();
			// The same exact-11 check as on submit.
			if (phoneNum.length() != 11) {
				ToastAlone.show(mContext, "请输入正确的手机号");
				break;
			}
			if (isPost) {
				ToastAlone.show(this, "正在发送验证码，请耐心等待");
				break;
			}
			WebServiceUtil wUtil = new WebServiceUtil();
			wUtil.addParam("mobile", phoneNum);
			postCode(wUtil);
			break;
		}
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	/**
	 * isPost is set before the thread starts, so further taps on the send button are refused until
	 * mHandler clears it on success or error.
	 */
	private void postCode(WebServiceUtil wUtil) {
		isPost = true;
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getMobileCode", callBack)).start();
	}

	/**
	 * Checks run in order and the first failure shows its toast and stops: wrong length, then an
	 * empty code, then a change request already in flight; only when all pass are the member id,
	 * account type, number and code sent.
	 */
	private void checkAndPost() {
		String codeNum = validNumEdit.getText().toString().trim();
		String phoneNum = telNumEdit.getText().toString().trim();
		if (phoneNum.length() != 11) {
			ToastAlone.show(this, "手机号输入不正确");
		} else if (codeNum.length() == 0) {
			ToastAlone.show(this, "验证码不能为空");
		} else if (isPostModify) {
			ToastAlone.show(this, "正在请求，请稍后");
		} else {
			WebServiceUtil wUtil = new WebServiceUtil();
			wUtil.addParam("memberId", HMApplication.accountId);
			wUtil.addParam("mobile", phoneNum);
			wUtil.addParam("code", codeNum);
			wUtil.addParam("type", HMApplication.accountType);
			postModify(wUtil);
		}
	}

	private void postModify(WebServiceUtil wUtil) {
		isPostModify = true;
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "updateMemberTelphone",
				callBackModify)).start();

	}

	/**
	 * Callback for the code request: success is posted as what 0 and an error as what -1, matching
	 * the cases in mHandler.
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
	 * Created while the activity is built on its main thread, so handleMessage runs there and may
	 * update views and dismiss the dialog.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.obj.toString();
			switch (msg.what) {
			// Both request types report errors as what -1, so this case cannot tell which one
			// failed and clears both flags.
			case -1:
				isPost = false;
				isPostModify = false;
				dialog.dismissProgressDialog();
				ToastAlone.show(ModifyMobilePhone.this, "发送失败");
				break;
			case 0:
				isPost = false;
				dialog.dismissProgressDialog();
				LogUtil.e(TAG, "seccess:" + result);
				MessageBean ccb = new Gson().fromJson(result, MessageBean.class);
				// A result other than "1" or "0" shows no toast; only the flag and the dialog are
				// reset.
				if ("1".equals(ccb.getResult())) {
					ToastAlone.show(ModifyMobilePhone.this, "发送成功，请注意查收");
				} else if ("0".equals(ccb.getResult())) {
					ToastAlone.show(ModifyMobilePhone.this, "发送失败");
				}
				break;
			case MSG_MODIFY:
				isPostModify = false;
				dialog.dismissProgressDialog();
				LogUtil.e(TAG, result);
				MessageBean bb = new Gson().fromJson(result, MessageBean.class);
				if ("1".equals(bb.getResult())) {
					ToastAlone.show(ModifyMobilePhone.this, "手机号码修改成功");
					// On a successful change the screen closes itself.
					finish();
				} else if ("0".equals(bb.getResult())) {
					ToastAlone.show(ModifyMobilePhone.this,
							bb.getMessage() + ",修改失败");
				}
				break;
			}
		};
	};

	/**
	 * Callback for the change request: success goes to MSG_MODIFY, so mHandler closes the screen
	 * when the result is "1".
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
