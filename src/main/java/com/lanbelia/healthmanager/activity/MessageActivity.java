/*
 * Shows one message thread and lets the user reply to it. Intent extras choose the thread, the
 * account type and the screen variant. A background thread calls the web service: "getMessageInfo"
 * loads the thread and "postMessageInfo" sends a reply. Results come back through two callback
 * objects, which turn them into Message codes and post them to mHandler. mHandler parses the JSON
 * on its own thread, updates the list or shows a toast, and reloads the thread after a reply
 * succeeds.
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

public class MessageActivity extends HMBaseActivity {

	private static final String TAG = "MessageActivity";
	private String messageId;
	private String replyId;
	private int accountType;
	private String viewType;
	private static final int MSG_REPLYMESSAGE_SUCCESS = 1;
	private TitleLayoutNew titleLayout;
	private ListView lv;
	private MessageAdapter adapter;
	private LinearLayout writeMessageLayout;
	/**
	 * The list passed to adapter.addData in initData; the fetch handler clears and refills it
	 * rather than replacing it.
	 */
	private ArrayList<MessageInfoBean2> data = new ArrayList<MessageInfoBean2>();
	/**
	 * Only TYPE_REPLY leads to a post in onActivityResult; TYPE_LEAVEMESSAGE has no branch there.
	 */
	public static final int TYPE_REPLY = 0;
	public static final int TYPE_LEAVEMESSAGE = 1;
	private static final int MSG_LEAVEMESSAGE_SUCCESS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already inflated when the base class's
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
		// A missing "type" or "accountType" extra becomes -1, which the checks below treat as "not
		// given".
		type = intent.getIntExtra("type", -1);
		accountType = intent.getIntExtra("accountType", -1);
		messageId = intent.getStringExtra("messageId");
		replyId = intent.getStringExtra("replyId");
		viewType=intent.getStringExtra("viewType");
		// viewType "1" hides the write bar, so no reply can be started. "2" changes only the
		// title. Any other value keeps the layout's defaults.
		if(viewType.equals("1")){
			titleLayout.setTitleName("医生留言");
			writeMessageLayout.setVisibility(View.GONE);
		}
		if(viewType.equals("2")){
			titleLayout.setTitleName("健康管家");
		}

		// 判断留言消息id是否正确
		if (null != messageId && messageId.trim().length() != 0
				&& accountType != -1) {
			// The thread loads only when messageId has non-blank text and accountType was given. A
			// messageId of "  " trims to length 0 and sets isFail instead.
			isFail = false;
			postGetMessage();
		} else {
			isFail = true;
			ToastAlone.show(mContext, "消息获取失败");
		}

	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(this);
		writeMessageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isFail, set in initData, blocks opening the input screen when the thread could
				// not be requested.
				if(isFail){
					// 判断留言消息id是否正确
					ToastAlone.show(mContext, "消息获取失败");
				}else{
					Intent intent = new Intent(MessageActivity.this,
							AdviseInputActivity.class);
					// Request code 0 is not checked in onActivityResult; only the result code
					// matters there.
					intent.putExtra("msgType", AdviseInputActivity.MSG_REPLY_MESSAGE);
					startActivityForResult(intent, 0);	
				}
				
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
		if (arg1 == Activity.RESULT_OK) {
			String content = arg2.getStringExtra("content");
			// A result comes back from the input screen only with RESULT_OK. The entry "type" then
			// decides: -1 is logged, TYPE_REPLY posts the text, and any other value drops it.
			switch (type) {
			case -1:// 没有输入type
				LogUtil.e(TAG, "type类型错误");
				break;
			case TYPE_REPLY:
				postReplyMessage(content);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Read from the intent in initData. It is the selector used in onActivityResult.
	 */
	private int type = -1;
	/**
	 * Built as a field with the no-argument Handler, so it runs on the thread that created the
	 * activity. Network callbacks post here instead of touching views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Both callbacks send code -1 on error, so a failed reply also shows the list-fetch
			// failure toast.
			case -1:
				dialog.dismissProgressDialog();
				ToastAlone.show(MessageActivity.this, "获取消息列表失败");
				LogUtil.e(TAG, "error:" + msg.obj.toString());
				break;
			case 0:// 成功
				dialog.dismissProgressDialog();
				String result = msg.obj.toString();
				LogUtil.e(TAG, result);
				HMBasicBean<MessageInfoBean2> mb = new Gson().fromJson(result,
						new TypeToken<HMBasicBean<MessageInfoBean2>>() {
						}.getType());

				// The server's result field decides the outcome: "0" means no data and "1" means a
				// list is present. Any other value changes nothing on screen.
				if ("0".equals(mb.getResult())) {// 查询无数据
					ToastAlone.show(MessageActivity.this, "查无数据");
				} else if ("1".equals(mb.getResult())) {
					List<MessageInfoBean2> temp = mb.getData();
					// The list is replaced, not appended, so repeat fetches never duplicate
					// entries. setSelection with the item count scrolls toward the newest message.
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
					// After a reply succeeds, the whole thread is fetched again so the new message
					// appears.
					postGetMessage();
				} else {
					ToastAlone.show(mContext, bb.getMessage());
				}
				break;
			// Both branches show the server's message text whatever the result code.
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
	 * Routes "getMessageInfo" results to code 0, or to -1 on error.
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
	 * The server gets accountType under "type" and the thread's messageId. The progress dialog
	 * shown here is dismissed by each handler branch.
	 */
	private void postGetMessage() {
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("type", accountType);
		wUtil.addParam("messageId", messageId);
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getMessageInfo", callBack)).start();

	}

	/**
	 * Routes "postMessageInfo" results to MSG_REPLYMESSAGE_SUCCESS. Errors share code -1 with the
	 * list fetch.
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
	private boolean isFail=false;

	/**
	 * The reply is linked to the thread: "parentId" is the thread's messageId and "replyId" is
	 * passed through from the intent. The sender comes from HMApplication.accountId.
	 */
	private void postReplyMessage(String content) {
		String accountId = HMApplication.accountId;
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("memberId", accountId);
		wUtil.addParam("replyId", replyId);
		wUtil.addParam("parentId", messageId);
		wUtil.addParam("content", content);
		wUtil.addParam("type", accountType);
		new Thread(new WSDLRunnable(wUtil, "postMessageInfo", replyCallBack))
				.start();

	}

}
