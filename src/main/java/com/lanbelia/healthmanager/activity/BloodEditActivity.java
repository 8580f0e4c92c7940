/*
 * Records a blood-pressure event. initData fills two inputs and the unit and remark labels from
 * the EventBean passed in the intent. The save button checks the inputs, writes them back into the
 * bean's attachments and posts them to the "postEventInfo" web service on a background thread. The
 * reply comes back through callBack, which forwards it to mHandler; on success the updated bean
 * and an optional goal message are returned to the caller with RESULT_OK. isPost blocks a second
 * submission while a request is in flight, and resultFlag, inputFlag and inputToastName carry the
 * goal comparison from onClick to the handler.
 */
package com.lanbelia.healthmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.PublicUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.AttachmentBean;
import com.lanbelia.healthmanager.bean.EventBean;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.TimeUtil;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压记录界面
 */
public class BloodEditActivity extends HMBaseActivity implements View.OnClickListener{
	private static final String TAG = "PatientEditActivity";
	
	private TitleLayoutNew titleLayout;
	private TextView tv_remark;
	private TextView btn_save;
	private ImageView btn_cancle;
	private EditText et_ss_value;
	private EditText et_sz_value;
	private TextView tv_unit;
	
	/** 提交时间  */
	private String time; 
	private EventBean eventBean;
	/** 提交事件ID  */
	private int eventId; 
	/**
	 * Attachment list from the event: index 0 backs et_ss_value and index 1 backs et_sz_value, so
	 * it needs at least two entries.
	 */
	private ArrayList<AttachmentBean> data;
	/**是否正在提交数据*/
	private boolean isPost;
	/**是否需要与目标值比较*/
	private boolean resultFlag = false;
	/**是否已与目标值比较*/
	private boolean inputFlag = false;
	/**与目标值比较后的提示语*/
	private String inputToastName = "";
	
	
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.blood_edittarget);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout=(TitleLayoutNew) findViewById(R.id.titleLayout);
		tv_remark = (TextView) findViewById(R.id.tvRemark);
		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_cancle = (ImageView) findViewById(R.id.btn_cancle);
		et_ss_value = (EditText) findViewById(R.id.shousuoya);
		et_sz_value = (EditText) findViewById(R.id.shuzhangya);
		tv_unit = (TextView) findViewById(R.id.tvUnit);
	}

	@Override
	protected void initData() {
		time=getIntent().getStringExtra("time");
		eventBean=getIntent().getParcelableExtra("event");
		//设置标题
	    if(!TextUtils.isEmpty(eventBean.getEventName())){
	    	titleLayout.setTitleName(eventBean.getEventName());
	    }
	    String temp = eventBean.getUnit();
	    String unit = "";
	    String remark = "";
	    // The unit field holds "unit|remark". For "mmHg|note" the label gets "mmHg" and the remark
	    // gets "note"; a value with no "|" or with more than one leaves the remark empty.
	    unit = temp.split("\\|")[0];
	    if(2 == temp.split("\\|").length){
	    	remark = temp.split("\\|")[1];
	    }
	    if(!TextUtils.isEmpty(unit)){
	    	tv_unit.setText(unit);
	    }
	    if(!TextUtils.isEmpty(remark)){
	    	tv_remark.setText(remark);
	    }
	    eventId = eventBean.getEventId();
	    data = eventBean.getAttachmentInfo();
	    et_ss_value.setText(data.get(0).getValue());
	    et_sz_value.setText(data.get(1).getValue());
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
		btn_save.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			finish();
			break;
		case R.id.btn_save:
			String accountId = HMApplication.accountId;
			String ss_value = et_ss_value.getText().toString();
			String sz_value = et_sz_value.getText().toString();
			// The keyboard takes digits and one point, so a lone "." is the only other input that is no number.
			if(ss_value.equals("")||sz_value.equals("")||ss_value.equals(".")||sz_value.equals(".")){
				ToastAlone.show(BloodEditActivity.this, "请录入数据");
				break;
			}
			String valueParam = "";
			// Only event id 2 is compared with target values, and both inputs must be at or below
			// their targets to count as reached. For example, targets 140 and 90 with inputs 135
			// and 95 give the not-reached message, because 95 exceeds 90. An empty target on
			// either attachment leaves inputToastName empty and inputFlag false.
			if(eventBean.getEventId() == 2){
				resultFlag = true;
				for (int i = 0; i < eventBean.getAttachmentInfo().size(); i++) {
					if(!eventBean.getAttachmentInfo().get(0).getTargetValue().equals("") && !eventBean.getAttachmentInfo().get(1).getTargetValue().equals("")){
						if(Double.parseDouble(ss_value) <= Double.parseDouble(eventBean.getAttachmentInfo().get(0).getTargetValue()) && 	Double.parseDouble(sz_value) <= Double.parseDouble(eventBean.getAttachmentInfo().get(1).getTargetValue())){
							inputFlag = true;
							inputToastName = "您的血压已达到目标，继续保持。";
						}else{
							inputFlag = true;
							inputToastName = "您的血压尚未达到目标，需继续加油。";
						}
					}
				}
			}			
			AttachmentBean bean = data.get(0);
			bean.setValue(ss_value);
			data.set(0, bean);
			AttachmentBean bean2 = data.get(1);
			bean2.setValue(sz_value);
			data.set(1, bean2);
			eventBean.setAttachmentInfo(data);
			// Only the attachment id and value are sent, so the JSON is an array of objects with
			// just those two fields, built from the edited list.
			List<AttachmentBean> abList = new ArrayList<AttachmentBean>();
			for(AttachmentBean attachmentBean : data){
				AttachmentBean temp = new AttachmentBean();
				temp.setAttachmentId(attachmentBean.getAttachmentId());
				temp.setValue(attachmentBean.getValue());
				abList.add(temp);
			}
			Gson gson = new Gson(); 
			String attInfo = gson.toJson(abList);
			// This check comes after the inputs were already written into the bean, so a repeated
			// tap still updates the local data but sends nothing.
			if(isPost){
				ToastAlone.show(BloodEditActivity.this, "正在提交数据，请耐心等待");
				break;
			}
			// The parsed time is divided by 1000 before it is sent, e.g. 1500000000000 becomes
			// 1500000000.
			long date=TimeUtil.getTime(time)/1000;
			WebServiceUtil wUtil=new WebServiceUtil();
			wUtil.addParam("memberId",accountId);
			wUtil.addParam("eventId", eventId);
			wUtil.addParam("attachmentInfo", attInfo);
			wUtil.addParam("value", valueParam);
			wUtil.addParam("time", date);
			wUtil.addParam("IsHasAttachement",true);//是否提交附件
			post(wUtil);
			break;
		default:
			break;
		}
	}
	@Override
	public void onLeftFunc() {
		// getCurrentFocus returns null when no view has focus; the empty catch absorbs that, so
		// finish still runs.
		try{
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
		             InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
		}
		finish();
	}
	/**提交数据*/
	private void post(WebServiceUtil wUtil){
		// Set before the thread starts, so onClick rejects further saves until the handler clears
		// it on success or error.
		isPost=true;
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "postEventInfo", callBack)).start();
	}
	/**
	 * Created on the main thread, so messages sent from the worker thread's callback are handled
	 * there and may touch views and the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isPost=false;
				dialog.dismissProgressDialog();
				String result=msg.obj.toString();
				LogUtil.e(TAG, result);
				Gson gson=new Gson();
				MessageBean messageBean=gson.fromJson(result, MessageBean.class);
				// A result of "1" in the response marks success; anything else leaves the screen
				// open with a failure toast.
				if("1".equals(messageBean.getResult())){
					// The plain success toast appears only when no goal message was produced;
					// otherwise that message goes back to the caller instead.
					if(resultFlag){
						if(inputFlag){
							if(inputToastName.equals("")){
								ToastAlone.show(BloodEditActivity.this, "保存成功");
							}
						}else{
							if(inputToastName.equals("")){
								ToastAlone.show(BloodEditActivity.this, "保存成功");
							}
						}
					}else{
						ToastAlone.show(BloodEditActivity.this, "保存成功");
					}
					//更新事件数据
					Intent data=new Intent();
					data.putExtra("eventBean", eventBean);
					data.putExtra("eventMsg", inputToastName);
					// DialogFlag tells the caller whether eventMsg holds a goal message to show.
					if(inputToastName.equals("")){
						data.putExtra("DialogFlag", false);
					}else{
						data.putExtra("DialogFlag", true);
					}
					
					setResult(RESULT_OK, data);
					finish();
				}else{
					ToastAlone.show(BloodEditActivity.this, "保存失败");
				}
				break;
			case -1:
				// Reset on error as well, so the user can retry the save.
				isPost=false;
				dialog.dismissProgressDialog();
				ToastAlone.show(BloodEditActivity.this, "保存失败");
				LogUtil.e(TAG, "error:"+msg.obj.toString());
				break;
			case Constant.showMethod:
				PublicUtil.showMethod(BloodEditActivity.this);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the WSDLRunnable thread and wraps each outcome as message 0 (success) or -1 (error),
	 * with the text as obj.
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
			Message msg = mHandler.obtainMessage(
					-1, error);
			mHandler.sendMessage(msg);
		}

	};
}
