/*
 * Shows the message history between the current member and one counterpart, whose id comes from
 * the "butlerId" intent extra, and sends new messages to them. On creation it always requests
 * "getHistoryMessageList" on a background thread. A successful send through "sendMessage" triggers
 * the same fetch again. Web-service callbacks turn results into Message codes for mHandler. On the
 * handler's thread the JSON is parsed with Gson, the shared data list is refilled and the adapter
 * is notified, or a toast shows the outcome.
 */
package com.lanbelia.healthmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.adapter.MessageAdapter;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.bean.MessageInfoBean2;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity1 extends HMBaseActivity {

	private static final String TAG = "MessageActivity1";
	private static final int MSG_REPLYMESSAGE_SUCCESS = 1;
	private static final int MSG_LEAVEMESSAGE_SUCCESS = 2;
	private TitleLayoutNew titleLayout;
	private ListView lv;
	private MessageAdapter adapter;
	private LinearLayout writeMessageLayout;
	/**
	 * Refilled in place by the fetch handler; it is the same list given to adapter.addData.
	 */
	private ArrayList<MessageInfoBean2> data = new ArrayList<MessageInfoBean2>();
	/**
	 * Comes from the "butlerId" extra. It is sent as "doctorId" in both the fetch and the send
	 * request.
	 */
	private String butlerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views exist once the base class's
		// onCreate runs.
		setContentView(R.layout.hm_message_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.hm_message_title_layout);
		lv = (ListView) findViewById(R.id.hm_message_listview);
		writeMessageLayout = (LinearLayout) findViewById(R.id.hm_message_write_message_layout);
	}

	@Override
	protected void initData() {
		adapter = new MessageAdapter(this);
		adapter.addData(data);
		lv.setAdapter(adapter);
		Intent intent = getIntent();
		butlerId = intent.getStringExtra("butlerId");
		// Unlike the single-thread screen, the history loads without checking the ids. A missing
		// butlerId is sent as is.
		postGetMessage();

	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(this);
		// The input screen opens with no precondition. Its text comes back through
		// onActivityResult.
		writeMessageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageActivity1.this,
						AdviseInputActivity.class);
				intent.putExtra("msgType", AdviseInputActivity.MSG_REPLY_MESSAGE);
				startActivityForResult(intent, 0);

			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Any RESULT_OK result posts the returned content. The request code and the message type
		// are not checked.
		if (arg1 == Activity.RESULT_OK) {
			String content = arg2.getStringExtra("content");
			postReplyMessage(content);
		}
	}

	/**
	 * Created as a field, so it handles messages on the activity's creating thread. Codes: -1
	 * error, 0 history loaded, 1 send result, 2 an alternate send result.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				dialog.dismissProgressDialog();
				ToastAlone.show(mContext, "获取消息列表失败");
				LogUtil.e(TAG, "error:" + msg.obj.toString());
				break;
			// A result of "0" shows the no-data toast. "1" replaces the list and scrolls toward
			// the last item. Other values leave the screen unchanged.
			case 0:// 成功
				dialog.dismissProgressDialog();
				String result = msg.obj.toString();
				LogUtil.e(TAG, result);
				HMBasicBean<MessageInfoBean2> mb = new Gson().fromJson(result,
						new TypeToken<HMBasicBean<MessageInfoBean2>>() {
						}.getType());

				if ("0".equals(mb.getResult())) {// 查询无数据
					ToastAlone.show(mContext, "查无数据");
				} else if ("1".equals(mb.getResult())) {
					List<MessageInfoBean2> temp = mb.getData();
					data.clear();
					data.addAll(temp);
					adapter.notifyDataSetChanged();
					lv.setSelection(adapter.getCount());
				}
				break;
			case MSG_REPLYMESSAGE_SUCCESS:
				dialog.dismissProgressDialog();
				String result1 = msg.obj.toString();
				LogUtil.e(TAG, result1);
				MessageBean bb = new Gson().fromJson(result1, MessageBean.class);
				if ("1".equals(bb.getResult())) {
					ToastAlone.show(mContext, bb.getMessage());
					// Reloading after a successful send makes the sent message appear in the
					// history.
					postGetMessage();
				} else {
					ToastAlone.show(mContext, bb.getMessage());
				}
				break;
			case MSG_LEAVEMESSAGE_SUCCESS:
				dialog.dismissProgressDialog();
				String result2 = msg.obj.toString();
				LogUtil.e(TAG, result2);
				MessageBean bb1 = new Gson().fromJson(result2, MessageBean.class);
				if ("1".equals(bb1.getResult())) {
					ToastAlone.show(mContext, bb1.getMessage());
				} else {
					ToastAlone.show(mContext, bb1.getMessage());
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Turns "getHistoryMessageList" outcomes into code 0, or -1 on error.
	 */
	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(0,
					result);
			mHandler.sendMessage(msg);

		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Identifies the conversation by the logged-in member and the counterpart. The progress dialog
	 * is dismissed in the handler.
	 */
	private void postGetMessage() {

		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId", HMApplication.accountId);
		wUtil.addParam("doctorId", butlerId);

		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getHistoryMessageList", callBack))
				.start();

	}

	/**
	 * Send outcomes go to MSG_REPLYMESSAGE_SUCCESS. Errors reuse -1, so a failed send shows the
	 * list-failure toast.
	 */
	private WebServiceUtil.WSDLResultBack replyCallBack = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(MSG_REPLYMESSAGE_SUCCESS,
					result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};

	private void postReplyMessage(String content) {
		WebServiceUtil wUtil = new WebServiceUtil();
		// memberId is sent as a JSON array string, not a bare id. An accountId of 42 becomes
		// [{"memberId" :42}].
		wUtil.addParam("memberId", "[{\"memberId\" :"
				+ HMApplication.accountId + "}]");
		wUtil.addParam("doctorId", butlerId);
		wUtil.addParam("content", content);
		// The type is fixed at 0 for every message sent from this screen.
		wUtil.addParam("type", 0);

		new Thread(new WSDLRunnable(wUtil, "sendMessage", replyCallBack))
				.start();

	}

}
