/*
 * Text-entry screen that submits the trimmed text to the postEventPropose web service instead of
 * returning it. Intent extras set the title (msgType), the action (actionType) and the request
 * fields (patientId, eventType, accountType); only ACTION_SUGGESTION sends. The request runs on a
 * new thread, and its callback posts the reply or error to a main-thread Handler. That Handler
 * parses the JSON reply and closes the screen when the result is "1".
 */
package com.lanbelia.healthmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.PublicUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;

public class AdviseInputActivity1 extends HMBaseActivity {

    /**
     * actionType value that sends a suggestion. It is the same number as MSG_SUGGESTION but is
     * read from a different extra.
     */
    public static final int ACTION_SUGGESTION = 0;
    public static final int MSG_SUGGESTION = 0;
    public static final int MSG_LEAVE_MESSAGE = 1;
    public static final int MSG_REPLY_MESSAGE = 2;
    private static final String TAG = "AdviseInputActivity1";
    /**
     * Handler code for a reply; errors use -1.
     */
    private static final int MSG_SUGGESTION_SUCCESS = 1;

    private TextView title_tv;
    private Button sendBtn;
    private Button closeBtn;
    private EditText contentEdit;
    /**
     * 区分不同的操作
     */
    private int actionType;
    /**
     * 留言列表的提交类型
     */
    private int accountType;
    /**
     * Sent as memberId; null when the extra is absent.
     */
    private String patientId;
    /**
     * 留言类型
     */
    private int eventType;
    /**
     * 记录title 处理逻辑
     */
    private int titleType;
    /**
     * Built on the main thread during construction, so its messages are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUGGESTION_SUCCESS:
                    dialog.dismissProgressDialog();
                    String result = msg.obj.toString();
                    LogUtil.e(TAG, result);
                    Gson gson = new Gson();
                    MessageBean bb = gson.fromJson(result, MessageBean.class);
                    // Result "1" shows the server message and closes the screen. Other values show
                    // it and leave the text for another try.
                    if ("1".equals(bb.getResult())) {
                        ToastAlone.show(mContext, bb.getMessage());
                        finish();
                    } else {
                        ToastAlone.show(mContext, bb.getMessage());
                    }
                    break;
                case -1:
                    dialog.dismissProgressDialog();
                    ToastAlone.show(mContext, "提交失败");
                    LogUtil.e(TAG, msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.hm_advise_input_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.hm_advise_input_title);
        sendBtn = (Button) findViewById(R.id.hm_advise_input_sendBtn);
        closeBtn = (Button) findViewById(R.id.hm_advise_input_closeBtn);
        contentEdit = (EditText) findViewById(R.id.hm_advise_input_edit);
    }

    @Override
    protected void initData() {
        Intent data = getIntent();
        // Missing extras give -1 for actionType and msgType, so send does nothing and the title
        // stays as the layout sets it.
        actionType = data.getIntExtra("actionType", -1);
        titleType = data.getIntExtra("msgType", -1);
        switch (titleType) {
            case MSG_SUGGESTION:  //写建议
                title_tv.setText("写建议");
                break;
            case MSG_LEAVE_MESSAGE: //写留言
                title_tv.setText("写留言");
                break;
            case MSG_REPLY_MESSAGE: //回复留言
                title_tv.setText("回复");
                break;
        }
        patientId = data.getStringExtra("patientId");
        // eventType and accountType default to 0 when absent. This accountType is the int sent as
        // type, not HMApplication.accountType.
        eventType = data.getIntExtra("eventType", 0);
        accountType = data.getIntExtra("accountType", 0);
    }


    @Override
    protected void setListener() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString().trim();
                if (content.length() > 0) {
                    // Only ACTION_SUGGESTION (0) has a case; with any other actionType, non-empty
                    // text is ignored with no message.
                    switch (actionType) {
                        case ACTION_SUGGESTION:
                            postMessageSuggestion(content);
                            break;
                    }
                } else {
                    ToastAlone.show(mContext, "不能发送空消息");
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtil.hideSoftMethod(AdviseInputActivity1.this);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 建议访问接口
     */
    private void postMessageSuggestion(String content) {
        // The progress dialog stays up until the handler gets a success or error message.
        dialog.showProgressDialog();
        String accountId = HMApplication.accountId;
        WebServiceUtil wUtil = new WebServiceUtil();
        // Request fields: memberId from patientId, eventType and type from the intent, doctorId
        // from the account id in HMApplication, and the typed content.
        wUtil.addParam("memberId", patientId);
        wUtil.addParam("eventType", eventType);
        wUtil.addParam("doctorId", accountId);
        wUtil.addParam("content", content);
        wUtil.addParam("type", accountType);
        new Thread(new WSDLRunnable(wUtil, "postEventPropose", suggestionCallBack)).start();
    }

    /**
     * Called on the worker thread. It forwards the reply under MSG_SUGGESTION_SUCCESS and the
     * error text under -1, so the Handler deals with them on the UI thread.
     */
    private WebServiceUtil.WSDLResultBack suggestionCallBack = new WebServiceUtil.WSDLResultBack() {
        @Override
        public void onSeccess(String result) {
            Message msg = mHandler.obtainMessage(MSG_SUGGESTION_SUCCESS, result);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onError(String error) {
            Message msg = mHandler.obtainMessage(-1, error);
            mHandler.sendMessage(msg);
        }
    };
}
