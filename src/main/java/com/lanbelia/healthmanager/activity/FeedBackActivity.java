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
 * 意见反馈
 */
public class FeedBackActivity extends HMBaseActivity {
	private static final String TAG = "FeedBackActivity";
	private TitleLayoutNew titleLayout;
	private EditText contentEdit;

	/** 是否正在提交 */
	private boolean isPost = false;
	private static final int MSG_FEEDBACK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.titleLayout);
		contentEdit = (EditText) findViewById(R.id.content);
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
	}

	@Override
	public void onLeftFunc() {
		PublicUtil.hideSoftMethod(this);
		finish();
	}

	/**
	 * The title's text button sends; blank input after trimming is refused, and so is a tap while
	 * a request is running.
	 */
	@Override
	public void onTextFunc() {
		String content = contentEdit.getText().toString().trim();
		if (content.length() == 0) {
			ToastAlone.show(this, "内容不能为空");
		} else if (isPost) {
			ToastAlone.show(this, "正在请求，请稍后");
		} else {
			WebServiceUtil wUtil = new WebServiceUtil();
			wUtil.addParam("memberId", HMApplication.accountId);
			wUtil.addParam("content", content);
			wUtil.addParam("type", HMApplication.accountType);
			post(wUtil);
		}
	}

	private void post(WebServiceUtil wUtil) {
		// This is set before the thread starts, so a second tap is refused at once.
		isPost = true;
		dialog.showProgressDialog();
		// The network call runs off the main thread, and callBack routes the result to mHandler.
		new Thread(new WSDLRunnable(wUtil, Constant.METHED_feedback, callBack)).start();
	}

	/**
	 * Runs on the main thread; both paths clear isPost so the user can send again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.obj.toString();
			switch (msg.what) {
			case -1:
				isPost = false;
				dialog.dismissProgressDialog();
				ToastAlone.show(FeedBackActivity.this, "发送失败");
				LogUtil.e(TAG, "error:" + result);
				break;
			case MSG_FEEDBACK:
				isPost = false;
				dialog.dismissProgressDialog();
				LogUtil.e(TAG, result);
				MessageBean mb = new Gson().fromJson(result, MessageBean.class);
				// Only result "1" counts as sent and closes the screen, while anything else keeps
				// the text so the user can retry.
				if ("1".equals(mb.getResult())) {
					ToastAlone.show(FeedBackActivity.this, "感谢您的反馈");
					PublicUtil.hideSoftMethod(FeedBackActivity.this);
					finish();
				} else {
					ToastAlone.show(FeedBackActivity.this, "发送失败");
				}
				break;
			}
		}
	};

	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			// Success posts MSG_FEEDBACK and errors post -1, matching the cases in mHandler.
			Message msg = mHandler.obtainMessage(MSG_FEEDBACK, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};
}
