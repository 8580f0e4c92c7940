/*
 * Shows a patient's message thread loaded from a web service, titled with the patient name from
 * the Intent, and lets the user reply. initData reads the ids and account type from the Intent
 * and, when they are usable, postGetMessage calls "getMessageInfo" on a worker thread. Callbacks
 * pass raw result strings to mHandler under "what" codes, and handleMessage decodes them with Gson
 * and refreshes the data list behind the adapter. Replies are typed in AdviseInputActivity,
 * returned through onActivityResult and sent by postReplyMessage, after which the thread is
 * fetched again.
 */
package com.lanbelia.healthmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.adapter.MessageAdapter2;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.bean.MessageInfoBean2;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.net.WebServiceUtil.WSDLResultBack;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessageActivity3 extends HMBaseActivity{
    
    private static final String TAG = "MessageActivity";
    private static final int MSG_REPLYMESSAGE_SUCCESS = 1;
    private static final int MSG_LEAVEMESSAGE_SUCCESS = 2;
    /**
     * Matched against the "type" extra when AdviseInputActivity returns, choosing whether the
     * returned text is posted.
     */
    public static final int TYPE_REPLY = 0;//回复消息
    public static final int TYPE_LEAVEMESSAGE = 1;
    private TitleLayoutNew titleLayout;
    private ListView lv;
    private MessageAdapter2 adapter;
    /**
     * The adapter is given this list once; fetch results are written into it with clear and
     * addAll, followed by notifyDataSetChanged.
     */
    private ArrayList<MessageInfoBean2> data = new ArrayList<MessageInfoBean2>();
    private LinearLayout writeMessageLayout;
    private String messageId;//消息ID
    private int accountType;//用户类型
    private String replyId;//被回复人ID
    private String viewType;
    /**
     * Filled from the "patientName" extra, not from a fixed string.
     */
    private String titleName;//标题
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before the superclass onCreate, so the layout is present before
        // that call begins.
        setContentView(R.layout.hm_message_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayoutNew) findViewById(R.id.hm_message_title_layout);
        lv=(ListView)findViewById(R.id.hm_message_listview);
        writeMessageLayout=(LinearLayout)findViewById(R.id.hm_message_write_message_layout);
    }

    @Override
    protected void initData() {
        adapter=new MessageAdapter2(this);
        adapter.addData(data);
        lv.setAdapter(adapter);   
        Intent intent = getIntent();
        // Without a "type" extra this stays -1, and a returned reply is only logged as an error.
        type = intent.getIntExtra("type", -1);
        accountType = intent.getIntExtra("accountType", -1);
        messageId = intent.getStringExtra("messageId");
        replyId = intent.getStringExtra("replyId");
        viewType = intent.getStringExtra("viewType");
        titleName = intent.getStringExtra("patientName");
        // If "patientName" is absent, null is passed as the title.
        titleLayout.setTitleName(titleName);
        // A null id, an id of only spaces such as "  " (length 0 after trim), or accountType -1
        // marks the screen failed and skips the request.
        if(messageId==null||messageId.trim().length()==0||accountType==-1){
            isFail = true;
            ToastAlone.show(mContext, "消息获取失败");
        }else{
            isFail = false;
            postGetMessage();
        }
    }

    @Override
    protected void setListener() {
        titleLayout.onClickCallback(this);
        // The write area stays visible here in every case; only isFail decides whether tapping it
        // opens the input screen.
        writeMessageLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // isFail changes only in initData, so a fetch that fails over the network still
                // allows a reply.
                if(isFail){
                    ToastAlone.show(mContext, "消息获取失败");
                }else{
                    Intent intent=new Intent(MessageActivity3.this,AdviseInputActivity.class);
                    intent.putExtra("msgType", AdviseInputActivity.MSG_REPLY_MESSAGE);
                    // onActivityResult ignores request code 0 and reads any RESULT_OK result's
                    // "content" extra as the reply.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }
    
    @Override
    public void onLeftFunc() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(resultCode==RESULT_OK){
            String content = intent.getStringExtra("content");
            // Only TYPE_REPLY leads to a request; TYPE_LEAVEMESSAGE and unknown values do nothing,
            // and a cancelled input never reaches this switch.
            switch (type) {
                case -1:
                    LogUtil.e(TAG, "type类型错误");
                    break;
                case TYPE_REPLY:
                    postReplyMessage(content);
                    break;
                case TYPE_LEAVEMESSAGE:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        
    }
    
    private void postGetMessage(){
        WebServiceUtil wUtil = new WebServiceUtil();
        wUtil.addParam("type", accountType);
        wUtil.addParam("messageId", messageId);
        // Dismissed by mHandler once the what 0 or what -1 message arrives.
        dialog.showProgressDialog();
        new Thread(new WSDLRunnable(wUtil, "getMessageInfo", callBack)).start();
    }
    
    /**
     * Success becomes what 0 and error what -1, posted to mHandler so the list and dialog are
     * touched on the handler's thread instead of the worker.
     */
    private WSDLResultBack callBack = new WSDLResultBack() {
        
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
    
    private void postReplyMessage(String content){
        // The sender id is the static HMApplication.accountId at the time of sending; the thread
        // id goes in as parentId and the replied-to person as replyId.
        String accountId = HMApplication.accountId;
        WebServiceUtil wUtil = new WebServiceUtil();
        wUtil.addParam("memberId", accountId);
        wUtil.addParam("replyId", replyId);
        wUtil.addParam("parentId", messageId);
        wUtil.addParam("content", content);
        wUtil.addParam("type", accountType);
        new Thread(new WSDLRunnable(wUtil, "postMessageInfo", replyCallBack )).start();
    }
    
    /**
     * Errors reuse what -1, so a failed reply shows the same toast as a failed list fetch.
     */
    private WSDLResultBack replyCallBack = new WSDLResultBack() {
        
        @Override
        public void onSeccess(String result) {
            Message msg = mHandler.obtainMessage(MSG_REPLYMESSAGE_SUCCESS, result);
            mHandler.sendMessage(msg);
        }
        
        @Override
        public void onError(String error) {
            Message msg = mHandler.obtainMessage(-1, error);
            mHandler.sendMessage(msg);
        }
    };
    @SuppressWarnings({"rawtypes", "unchecked"})
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dialog.dismissProgressDialog();
                    String result = msg.obj.toString();
                    LogUtil.e(TAG, result);
                    // Gson needs the full generic type from TypeToken to turn the "data" part into
                    // MessageInfoBean2 objects; the raw HMBasicBean means getData still has to be
                    // cast.
                    Type type = new TypeToken<HMBasicBean<MessageInfoBean2>>(){}.getType();
                    HMBasicBean mb = new Gson().fromJson(result, type);
                    // "0" shows a no-data toast and keeps the current rows; "1" swaps in the new
                    // rows; other results only close the dialog.
                    if("0".equals(mb.getResult())){
                        ToastAlone.show(MessageActivity3.this, "查无数据");
                    }else if("1".equals(mb.getResult())){
                        List<MessageInfoBean2> temp=(List<MessageInfoBean2>) mb.getData();
                        data.clear();
                        data.addAll(temp);
                        adapter.notifyDataSetChanged();
                        // Passing getCount() as the position moves the list to its end after the
                        // refill.
                        lv.setSelection(adapter.getCount());
                    }
                    break;
                case -1:
                    dialog.dismissProgressDialog();
                    ToastAlone.show(MessageActivity3.this, "获取消息列表失败");
                    // Every case calls toString on msg.obj, so the callbacks must never post a
                    // null result.
                    LogUtil.e(TAG, "error:"+msg.obj.toString());
                    break;
                case MSG_REPLYMESSAGE_SUCCESS:
                    dialog.dismissProgressDialog();
                    String resultpost = msg.obj.toString();
                    LogUtil.e(TAG, resultpost);
                    MessageBean bb = new Gson().fromJson(resultpost, MessageBean.class);
                    if("1".equals(bb.getResult())){
                        ToastAlone.show(mContext, bb.getMessage());
                        // On success the list is fetched again, which reopens the progress dialog
                        // and reloads every entry.
                        postGetMessage();
                    }else{
                        ToastAlone.show(mContext, bb.getMessage());
                    }
                    break;
                case MSG_LEAVEMESSAGE_SUCCESS:
                    dialog.dismissProgressDialog();
                    String resultget = msg.obj.toString();
                    LogUtil.e(TAG, resultget);
                    MessageBean bbb = new Gson().fromJson(resultget, MessageBean.class);
                    if("1".equals(bbb.getResult())){
                        ToastAlone.show(mContext, bbb.getMessage());    
                    }else{
                        ToastAlone.show(mContext, bbb.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Field order does not matter: this is assigned in initData before onActivityResult reads it.
     */
    private int type = -1;
    private boolean isFail = false;
    
}
