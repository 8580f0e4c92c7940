/*
 * Logs a user in through the login web service and opens a home screen chosen by the returned
 * account type. The saved account name and password prefill the fields. Pressing the login button
 * validates them with LoginUtil and starts the request on a new thread. Both the login and the
 * later device-info upload report through callbacks that post messages to mHandler, which tells
 * them apart by message code. On success the account id and type are stored in HMApplication and
 * SPUtil, the device info is uploaded, and this screen finishes.
 */
package com.lanbelia.healthmanager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.SPUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.AccountBean;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.LoginUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登陆界面
 *
 */
public class LoginActivity extends HMBaseActivity {
	private static final String TAG = "XY";
	/**
	 * 布局ID
	 */
	private EditText accountEdit;
	private EditText pwdEdit;
	/**
	 * 是否正在请求网络
	 */
	private boolean isPost = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hm_login_layout);
		super.onCreate(savedInstanceState);

	}
	@Override
	protected void initView() {
		accountEdit = (EditText) findViewById(R.id.hm_account_edit);
		pwdEdit = (EditText) findViewById(R.id.hm_pwd_edit);
	}

	@Override
	protected void initData() {
		setAccountData();
		mHandler.sendEmptyMessageDelayed(2, 200);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//患者注册
			case R.id.hm_register_btn:
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				break;

			//登录
			case R.id.hm_login_btn:
				String account = accountEdit.getText().toString();
				String password = pwdEdit.getText().toString();

				//请求登陆接口
				LoginUtil login = new LoginUtil(this);
				// isPost stays true from postLogin until a login callback arrives, so taps in the
				// meantime only show a wait message and send no second request.
				if (isPost){
					ToastAlone.show(this,"正在登录，请耐心等待");
					break;
				}
				// The request is sent only when LoginUtil.check accepts the account and password;
				// otherwise nothing is posted and isPost stays false.
				if (login.check(account, password)) {
					WebServiceUtil wUtil = new WebServiceUtil();
					wUtil.addParam("name", account);
					wUtil.addParam("password", password);
					postLogin(wUtil);
				}


				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, including repeated key events, exits the application through HMApplication.exit
		// rather than just closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HMApplication.exit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the fields' current text together with the server's account id and type under fixed
	 * keys; setAccountData reads account_name and account_pwd back on the next launch. The same
	 * account and id are also passed to HMApplication.setAliasAndTags.
	 */
	private void saveAccountData(String accountId, String type) {
		// 保存缓存
		String account = accountEdit.getText().toString();
		String password = pwdEdit.getText().toString();
		SPUtil.getInstance().putString("account_name", account);
		SPUtil.getInstance().putString("account_pwd", password);
		SPUtil.getInstance().putString("account_id", accountId);
		SPUtil.getInstance().putString("account_type", type);
		HMApplication.setAliasAndTags(mContext, account, accountId);
	}

	private void setAccountData() {
		// 读取缓存
		String account = SPUtil.getInstance().getString("account_name", "");
		String pwd = SPUtil.getInstance().getString("account_pwd", "");

		accountEdit.setText(account);
		// Places the cursor after the restored name; when nothing is saved, the default "" gives
		// position 0.
		accountEdit.setSelection(account.length());
		pwdEdit.setText(pwd);
	}

	//定义消息处理函数，处理请求过程中的消息，并实现所需功能
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 0 and -1 belong to the login request, and Constant.MSG_SUCCESS_UP and 6 belong
			// to the device-info upload. Any other code passes through the switch with no effect.
			switch (msg.what) {
				//请求失败
				case -1:
					// isPost is cleared on both outcomes so the login button works again.
					isPost = false;
					dialog.dismissProgressDialog();
					ToastAlone.show(LoginActivity.this, "登录失败");

					LogUtil.e(TAG, "error:" + msg.obj.toString());
					break;
				//请求成功
				case 0:
					isPost = false;
					dialog.dismissProgressDialog();
					String result = msg.obj.toString();
					AccountBean ab = new Gson().fromJson(result, AccountBean.class);
					LogUtil.e(TAG, result);
					LogUtil.e(TAG, ab.toString());
					// A result of "0" shows the server's message. A result of "1" with type "6",
					// "5" or "4" opens PersonIndexActivity, DoctorIndexActivity or
					// HealthButlerIndexActivity, so type "5", for example, goes to
					// DoctorIndexActivity. Any other result value shows nothing.
					if ("0".equals(ab.getResult())) {
						ToastAlone.show(LoginActivity.this,ab.getMessage() + ",登陆失败");
					} else if ("1".equals(ab.getResult())) {
						if ("6".equals(ab.getType())) {
							HMApplication.accountId = ab.getAccountId();
							HMApplication.accountType = ab.getType();
							saveAccountData(HMApplication.accountId,ab.getType());

							//登陆成功后，上传百度云推送信息
							postBaiDuPullInfo(ab.getAccountId());

							startActivity(new Intent(LoginActivity.this, PersonIndexActivity.class));
							// finish removes the login screen from the back stack, so Back from
							// the home screen does not return here.
							finish();
						} else if ("5".equals(ab.getType())) {
							HMApplication.accountId = ab.getAccountId();
							HMApplication.accountType = ab.getType();
							saveAccountData(HMApplication.accountId,ab.getType());

							///登陆成功后，上传百度云推送信息
							postBaiDuPullInfo(ab.getAccountId());
							startActivity(new Intent(LoginActivity.this, DoctorIndexActivity.class));
							finish();
						} else if ("4".equals(ab.getType())) {
							HMApplication.accountId = ab.getAccountId();
							HMApplication.accountType = ab.getType();
							saveAccountData(HMApplication.accountId,ab.getType());

							///登陆成功后，上传百度云推送信息
							postBaiDuPullInfo(ab.getAccountId());

							startActivity(new Intent(LoginActivity.this, HealthButlerIndexActivity.class));
							finish();
						} else {
							ToastAlone.show(LoginActivity.this, "账号类型错误，请联系管理员");
						}
					}
					break;

				//接收向服务器上传百度账号的返回信息
				case Constant.MSG_SUCCESS_UP:
					String resultu = msg.obj.toString();
					LogUtil.e(TAG, resultu);
					dialog.dismissProgressDialog();
					Gson gsonu = new Gson();
					MessageBean mbu = gsonu.fromJson(resultu, MessageBean.class);
					// The upload outcome is only logged; the user sees nothing either way.
					if ("1".equals(mbu.getResult())) {
						LogUtil.e(TAG,"手机信息提交成功！");
					} else {
						LogUtil.e(TAG,"手机信息提交失败！");
					}
					break;

				//向服务器上传百度账号失败：登录已成功，不提示登录失败
				case 6:
					dialog.dismissProgressDialog();
					LogUtil.e(TAG, "手机信息提交失败！" + msg.obj);
					break;
			}
		}
	};

	//登录请求线程
	private void postLogin(WebServiceUtil wUtil) {
		isPost = true;
		dialog.showProgressDialog();
		Thread thread = new Thread(new WSDLRunnable(wUtil, "login", callBack));
		thread.start();
	}

	//百度信息上传请求线程
	private void postMessageInfo(WebServiceUtil wUtil) {
		// The progress dialog shown here is dismissed by the MSG_SUCCESS_UP or 6 branch of
		// mHandler.
		dialog.showProgressDialog();
		Thread thread = new Thread(new WSDLRunnable(wUtil, "postDeviceToken", callBackUp));
		thread.start();
	}

	// 设置数据回调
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


	// 设置数据回调
	private WebServiceUtil.WSDLResultBack callBackUp = new WebServiceUtil.WSDLResultBack() {
		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(Constant.MSG_SUCCESS_UP, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(6, error);
			mHandler.sendMessage(msg);
		}
	};


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls return the newest one.
		setIntent(intent);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void postBaiDuPullInfo(String memberId){
		WebServiceUtil wUtilUp = new WebServiceUtil();
		// The account id is sent as both memberId and User_id, while devicetoken, devicename,
		// model and version are sent empty.
		wUtilUp.addParam("devicetoken", "");
		wUtilUp.addParam("memberId", memberId);
		wUtilUp.addParam("devicename", "");
		wUtilUp.addParam("model", "");
		wUtilUp.addParam("version", "");
		wUtilUp.addParam("app_id", "YOUR_BAIDU_APP_ID");
		wUtilUp.addParam("Channel_id", "YOUR_BAIDU_CHANNEL_ID");
		wUtilUp.addParam("User_id", memberId);
		wUtilUp.addParam("type", "0");

		LogUtil.i(TAG, "======提交memberID为：" + memberId);
		LogUtil.i(TAG, "======提交userID为：" + memberId);
		postMessageInfo(wUtilUp);

		List<String> tags = new ArrayList<String>();
		tags.add(memberId);

	}

}
