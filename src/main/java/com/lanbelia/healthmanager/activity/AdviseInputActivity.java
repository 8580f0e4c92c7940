/*
 * Text-entry screen whose title comes from the msgType extra. Its send button hands the trimmed
 * text back to the caller as the result extra content, without a network call. Close hides the
 * keyboard and finishes without a result. postMessageSuggestion shows a progress dialog and runs
 * postEventPropose on a new thread. Its callback forwards the outcome as messages to a Handler on
 * the main thread, which parses the JSON reply.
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

public class AdviseInputActivity extends HMBaseActivity {

    /**
     * Values of the msgType extra, which picks the title text.
     */
    public static final int MSG_SUGGESTION = 0;
    public static final int MSG_LEAVE_MESSAGE = 1;
    public static final int MSG_REPLY_MESSAGE = 2;
    private static final String TAG = "AdviseInputActivity";
    /**
     * Handler message codes; they are separate from the msgType values even though the numbers
     * overlap.
     */
    private static final int MSG_SUGGESTION_ERROR = 1;
    private static final int MSG_SUGGESTION_SUCCESS = 2;

    private TextView title_tv;
    private Button sendBtn;
    private Button closeBtn;
    private EditText contentEdit;

    private int msgType;
    /**
     * Created while the activity is built on the main thread, so handleMessage runs on the UI
     * thread and may touch views and call finish.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUGGESTION_SUCCESS:
                    dialog.dismissProgressDialog();
                    String result = msg.obj.toString();
                    LogUtil.e(TAG, result);
                    Gson gson = new Gson();
                    MessageBean bb = gson.fromJson(result, MessageBean.class);
                    // The reply is parsed with Gson into MessageBean. Result "1" shows the server
                    // message and closes the screen. Any other value shows the message and keeps
                    // the text for another try.
                    if ("1".equals(bb.getResult())) {
                        ToastAlone.show(AdviseInputActivity.this, bb.getMessage());
                        finish();
                    } else {
                        ToastAlone.show(AdviseInputActivity.this, bb.getMessage());
                    }
                    break;
                case MSG_SUGGESTION_ERROR:
                    dialog.dismissProgressDialog();
                    ToastAlone.show(AdviseInputActivity.this, "提交失败");
                    LogUtil.e(TAG, msg.obj.toString());
                    break;
                case -1:
                    dialog.dismissProgressDialog();
                    ToastAlone.show(AdviseInputActivity.this, "回复失败");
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
        // A missing extra gives -1, which matches no case and leaves the title text from the
        // layout.
        msgType = getIntent().getIntExtra("msgType", -1);
        switch (msgType) {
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
    }



    @Override
    protected void setListener() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so input of only spaces counts as empty
                // and is refused.
                String content = contentEdit.getText().toString().trim();
                LogUtil.i("XY", "当前输入内容为：" + content);
                if (content.length() > 0) {
                    Intent data = new Intent();
                    data.putExtra("content", content);
                    // The caller gets RESULT_OK with the text under content in onActivityResult,
                    // if it started this screen for a result.
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastAlone.show(AdviseInputActivity.this, "不能发送空消息");
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtil.hideSoftMethod(AdviseInputActivity.this);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void postMessageSuggestion(String content) {
        // The handler dismisses this dialog on both success and error.
        dialog.showProgressDialog();
        String accountId = HMApplication.accountId;
        WebServiceUtil wUtil = new WebServiceUtil();
        // WSDLRunnable runs the postEventPropose call on the new thread and reports to
        // suggestionCallBack.
        new Thread(new WSDLRunnable(wUtil, "postEventPropose", suggestionCallBack)).start();
    }

    /**
     * Runs on the worker thread, so it only posts messages carrying the reply or the error text to
     * mHandler.
     */
    private WebServiceUtil.WSDLResultBack suggestionCallBack = new WebServiceUtil.WSDLResultBack() {
        @Override
        public void onSeccess(String result) {
            Message msg = mHandler.obtainMessage(MSG_SUGGESTION_SUCCESS,result);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onError(String error) {
            Message msg = mHandler.obtainMessage(MSG_SUGGESTION_ERROR,error);
            mHandler.sendMessage(msg);
        }
    };
}
