/*
 * Shows one message thread fetched from a web service and lets the user post a reply to it.
 * initData reads the message id, account type, reply target and view mode from the launching
 * Intent, then postGetMessage calls "getMessageInfo" on a background thread. Both web-service
 * callbacks pass their raw string to mHandler with a "what" code, and handleMessage parses the
 * JSON with Gson and refills the data list behind the adapter. A reply goes through
 * AdviseInputActivity, onActivityResult and postReplyMessage, and a successful reply triggers a
 * fresh fetch so the list reloads.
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

public class MessageActivity2 extends HMBaseActivity{
    
    private static final String TAG = "MessageActivity";
    private static final int MSG_REPLYMESSAGE_SUCCESS = 1;
    private static final int MSG_LEAVEMESSAGE_SUCCESS = 2;
    /**
     * Compared against the "type" Intent extra in onActivityResult to decide what to do with the
     * text returned from AdviseInputActivity.
     */
    public static final int TYPE_REPLY = 0;//回复消息
    public static final int TYPE_LEAVEMESSAGE = 1;
    private TitleLayoutNew titleLayout;
    private ListView lv;
    private MessageAdapter2 adapter;
    /**
     * Handed to the adapter in initData; the handler refills this same list in place with clear
     * and addAll instead of assigning a new one, then calls notifyDataSetChanged.
     */
    private ArrayList<MessageInfoBean2> data = new ArrayList<MessageInfoBean2>();
    private LinearLayout writeMessageLayout;
    private String messageId;//消息ID
    private int accountType;//用户类型
    private String replyId;//被回复人ID
    private String viewType;//页面功能，1代表医生留言，2代表健康管家功能
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the superclass onCreate runs, so the views looked up in
        // initView already exist if the base class calls it from there.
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
        // The list is still empty here; rows only appear after a fetch result is copied into it.
        adapter.addData(data);
        lv.setAdapter(adapter);
        Intent intent = getIntent();
        // -1 is the default when the caller passes no "type"; onActivityResult then logs an error
        // instead of posting.
        type = intent.getIntExtra("type", -1);
        accountType = intent.getIntExtra("accountType", -1);
        messageId = intent.getStringExtra("messageId");
        replyId = intent.getStringExtra("replyId");
        viewType = intent.getStringExtra("viewType");
        // viewType "1" hides the write area so no reply can be started; "2" only sets the title;
        // any other value, or null, leaves the title and write area as the layout defines them.
        if("1".equals(viewType)){//医生留言
            titleLayout.setTitleName("医生留言");
            writeMessageLayout.setVisibility(View.GONE);
        }
        if("2".equals(viewType)){//健康管家
            titleLayout.setTitleName("健康管家");
        }
        // A null or blank id (for example "  ", which trims to length 0) or a missing accountType
        // blocks the fetch; isFail then keeps the write area from opening the input screen.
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
        writeMessageLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // isFail is set only in initData, so a network failure during the fetch does not
                // block replying.
                if(isFail){
                    ToastAlone.show(mContext, "消息获取失败");
                }else{
                    Intent intent=new Intent(MessageActivity2.this,AdviseInputActivity.class);
                    intent.putExtra("msgType", AdviseInputActivity.MSG_REPLY_MESSAGE);
                    // Request code 0 is not checked in onActivityResult; any RESULT_OK result is
                    // read as reply text from the "content" extra.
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
            // Only TYPE_REPLY sends anything; TYPE_LEAVEMESSAGE and other values have no effect,
            // and a non-OK result from the input screen is dropped.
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
        // The progress dialog stays up until mHandler handles the what 0 or what -1 message.
        dialog.showProgressDialog();
        // The request runs off the UI thread; its outcome comes back only through callBack.
        new Thread(new WSDLRunnable(wUtil, "getMessageInfo", callBack)).start();
    }
    
    /**
     * Maps success to what 0 and error to what -1 and posts to mHandler, so parsing and view
     * updates run on the handler's thread and not in the worker.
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
        // accountId is read from the static field on HMApplication when the reply is sent;
        // parentId ties the reply to the shown thread and replyId names the person being replied
        // to.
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
     * Success uses MSG_REPLYMESSAGE_SUCCESS, but errors share what -1 with the fetch callback, so
     * a failed reply shows the same list-failure toast.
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
                    // TypeToken keeps the generic argument so Gson builds MessageInfoBean2 objects
                    // inside the response; the raw HMBasicBean still forces the cast on getData
                    // below.
                    Type type = new TypeToken<HMBasicBean<MessageInfoBean2>>(){}.getType();
                    HMBasicBean mb = new Gson().fromJson(result, type);
                    // Result "0" means no records and leaves the list unchanged; "1" replaces it;
                    // any other result does nothing beyond dismissing the dialog.
                    if("0".equals(mb.getResult())){
                        ToastAlone.show(MessageActivity2.this, "查无数据");
                    }else if("1".equals(mb.getResult())){
                        List<MessageInfoBean2> temp=(List<MessageInfoBean2>) mb.getData();
                        data.clear();
                        data.addAll(temp);
                        adapter.notifyDataSetChanged();
                        // Selecting position getCount() after the refill moves the list to its
                        // end.
                        lv.setSelection(adapter.getCount());
                    }
                    break;
                case -1:
                    dialog.dismissProgressDialog();
                    ToastAlone.show(MessageActivity2.this, "获取消息列表失败");
                    // msg.obj must be non-null in every case, since toString is called on it.
                    LogUtil.e(TAG, "error:"+msg.obj.toString());
                    break;
                case MSG_REPLYMESSAGE_SUCCESS:
                    dialog.dismissProgressDialog();
                    String resultpost = msg.obj.toString();
                    LogUtil.e(TAG, resultpost);
                    MessageBean bb = new Gson().fromJson(resultpost, MessageBean.class);
                    if("1".equals(bb.getResult())){
                        ToastAlone.show(mContext, bb.getMessage());
                        // A successful reply re-runs the fetch, which shows the progress dialog
                        // again and reloads the whole thread.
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
     * Declared after the other fields but only read after initData assigns it, so its position
     * makes no difference.
     */
    private int type = -1;
    private boolean isFail = false;
    
}
