/*
 * Lists a patient's health targets so the doctor can edit the advice ("propose") for each one, and
 * saves only the rows that changed. onCreate reads memberId and calls post() to load
 * getTargetList. The handler fills mData and stores each row's propose in tempBean as a baseline,
 * and the first load hands mData to jkp_item. Row binding attaches a TextWatcher that writes edits
 * back into mData and sets isModify. The host DoctorHealthStateActivity calls the
 * OnTargetSetListener registered in initData. That listener compares mData with tempBean and posts
 * the changed rows. isPost blocks a second save until the first one answers, and each save answer
 * reloads the list.
 */
package com.lanbelia.healthmanager.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.DoctorHealthStateActivity;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.bean.TargetBean;
import com.lanbelia.healthmanager.interfaces.OnTargetSetListener;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.BitmapUtils;
import com.lanbelia.healthmanager.utils.ProgressDialogUtil;
import com.lanbelia.healthmanager.view.JKPlanItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生版-----健康计划fragment
 */
public class DoctorTargetBehaviorFragment extends BaseFragment {
    private static final String TAG="HealthTargetBehaviorFragment";
	private JKPlanItemView jkp_item;
	private ProgressDialogUtil dialog;
    /**
     * Rows shown and edited; the TextWatchers write their edits straight into these objects.
     */
    private ArrayList<TargetBean> mData;
    private String memberId;
    /**
     * Proposes exactly as last loaded, index-aligned with mData, used to spot changed rows.
     */
    private List<String> tempBean;
    /**
     * Scratch list of changed rows for one save, emptied right after the request is sent.
     */
    private List<TargetBean> data=new ArrayList<TargetBean>();
    private static final int MSG_POST=1;
    private static final int MSG_POST_ERROR=2;
    /**
     * True from postTarget until the save answers, either by success or by error.
     */
    private boolean isPost=false;
    /**
     * Set by any text change and cleared when a save is sent, not when it answers.
     */
    private boolean isModify=false;

    /**
     * onCreate reads the "patient" entry, so only instances built here have the arguments it
     * needs.
     */
    public static DoctorTargetBehaviorFragment newInstance(PatientBean patient) {
    	DoctorTargetBehaviorFragment f = new DoctorTargetBehaviorFragment();
    	Bundle b = new Bundle();
    	b.putParcelable("patient", patient);
		f.setArguments(b);
		return f;
	}
    
    private Handler mHandler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// obj is read before the switch, so every message sent here must carry a non-null obj.
    		String result=msg.obj.toString();
    		 switch (msg.what){
    		 case 0://服务器返回数据
    			 LogUtil.e(TAG, result);
    			 dialog.dismissProgressDialog();
    			HMBasicBean<TargetBean> bean=new Gson().fromJson(result, new TypeToken<HMBasicBean<TargetBean>>(){}.getType());
    			// A new empty snapshot is made before the result is checked, so any answer other
    			// than "1" leaves it empty.
    			tempBean=new ArrayList<String>();
				if("0".equals(bean.getResult())){
					ToastAlone.show(mContext, "请求数据失败");
				}else if("1".equals(bean.getResult())){
					mData.clear();
					mData.addAll(bean.getData());
					// For example, 3 loaded rows give tempBean 3 proposes at indexes 0 to 2.
					for (int i = 0; i < bean.getData().size(); i++) {
						tempBean.add(bean.getData().get(i).getPropose());
					}
					// isInitView is set only in onCreate, so only the first successful load passes
					// the list to jkp_item.
					if(isInitView){
						jkp_item.setData(mData, R.layout.hm_doctor_target_behavior_list_item);
						isInitView=false;
					}
				}
    			break;
    		 case MSG_POST_ERROR:
    			 // A failed save clears the in-flight flag, so saving can be retried; a failed
    			 // load leaves a running save alone. Falls through to the shared error handling.
    			 isPost=false;
    		 case -1:
    			 dialog.dismissProgressDialog();
    			 ToastAlone.show(mContext, "请求数据失败");
    			 LogUtil.e(TAG, "error:"+result);
    			break;
    		 case MSG_POST:
    			 LogUtil.e(TAG, result);
    			 isPost=false;
    			 dialog.dismissProgressDialog();
    			 MessageBean bb=new Gson().fromJson(result, MessageBean.class);
    			 if("1".equals(bb.getResult())){//修改成功
					ToastAlone.show(mContext, bb.getMessage());
				}else{
					ToastAlone.show(mContext, "请修改内容后再保存");
				}
    			 // Reloading once the save has answered makes the server state the new baseline
    			 // for the next comparison.
    			 DoctorTargetBehaviorFragment.this.post();
    			break;
			}
    	};
    };
    /**
     * Callback for list loads: success is posted as 0 and errors as -1.
     */
    private WebServiceUtil.WSDLResultBack callBack=new WebServiceUtil.WSDLResultBack() {
		
		@Override
		public void onSeccess(String result) {
			Message msg=mHandler.obtainMessage(0,result);
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onError(String error) {
			Message msg=mHandler.obtainMessage(-1,error);
			mHandler.sendMessage(msg);
		}
	};
	/**
	 * Set to true in onCreate right after the first load starts, and cleared once that load's rows
	 * reach jkp_item.
	 */
	private boolean isInitView=false;
    
	/**
	 * Has three outcomes: a save still running shows a wait toast, no edits shows a prompt, and
	 * otherwise the changed rows are sent.
	 */
	private OnTargetSetListener listener=new OnTargetSetListener() {

		@Override
		public void onTargetSet() {
			if(!isPost){
			   if(isModify){
				   for (int i = 0; i < mData.size(); i++) {
					   // tempBean has mData's length only after a successful load; a row it lacks
					   // (cleared by a save or a failed reload) counts as changed.
					   if(i>=tempBean.size()||!tempBean.get(i).equals(mData.get(i).getPropose())){//与修改后的不同时
						   TargetBean temp=new TargetBean();
						   temp.setProjectEventid(mData.get(i).getProjectEventid());
						   temp.setPropose(mData.get(i).getPropose());
						   data.add(temp);
					   }
				   }
				   // If only row 1 of 3 differs from its baseline, data holds one TargetBean with
				   // that row's projectEventid and propose, and this JSON array is sent as
				   // StrInfo.
				   String targets = new Gson().toJson(data);
				   WebServiceUtil wUtil=new WebServiceUtil();
				   wUtil.addParam("memberId",memberId);
				   wUtil.addParam("StrInfo", targets);
				   postTarget(wUtil);
				   isModify=false;
				   // The reload after the save answers refills tempBean.
				   tempBean.clear();
				   data.clear();
			}else{
				ToastAlone.show(mContext, "请修改内容后再保存");
			}
		   }else{
			   ToastAlone.show(mContext, "正在保存，请稍后");
		    }
		}
	};
	
	 private JKPlanItemView.OnItemClickListener itemListener = new JKPlanItemView.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view,TargetBean bean,final int position) {
				ImageView icon = (ImageView)view.findViewById(R.id.hm_doctor_health_target_list_item_typeIcon);//指标的图标
				TextView name = (TextView)view.findViewById(R.id.hm_doctor_health_target_list_item_typeName);//指标名称
				TextView target = (TextView)view.findViewById(R.id.hm_doctor_health_target_list_item_patient_target_text02);//病人设定的目标值
				EditText adviseEdit = (EditText)view.findViewById(R.id.hm_doctor_health_target_list_item_target_edit);//建议editText
				
				// eventId is parsed as an int, so a non-numeric value throws
				// NumberFormatException. A result of -1 means there is no icon, and INVISIBLE
				// keeps the icon's space in the row.
				int res = BitmapUtils.getDrawableRes(Integer.parseInt(bean.getEventId()));
				if(res != -1){
					icon.setImageResource(res);
				}else{
					icon.setVisibility(View.INVISIBLE);
				}
				
				name.setText(bean.getEventName());
				target.setText(bean.getValue()+bean.getUnit());
				// The text is set before the watcher is added, so filling the row does not mark it
				// modified.
				adviseEdit.setText(bean.getPropose());
				adviseEdit.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						String propose=s.toString();
						// Writes into the row fixed by the captured position. isModify turns true
						// even if the text returns to its original value; the per-row comparison
						// in onTargetSet then skips such rows.
						mData.get(position).setPropose(propose);
						isModify=true;
					}
				});
			}
		};
    
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// The dialog and memberId must exist before the post() call below, which uses both
			// before any view exists.
			dialog=new ProgressDialogUtil(getActivity());
			mData = new ArrayList<TargetBean>();
			PatientBean patient =  getArguments().getParcelable("patient");
	    	memberId = patient.getMemberId();
			super.onCreate(savedInstanceState);
			// The load starts in onCreate, before the view exists; the result is applied through
			// the isInitView flag.
			post();
			isInitView=true;
		}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fr_healthtarget, null,false);
    }
    
    private void post() {
		dialog.showProgressDialog();
		WebServiceUtil wUtil=new WebServiceUtil();
		wUtil.addParam("memberId",memberId);
		// The list is requested with Type "2".
		wUtil.addParam("Type","2");
		new Thread(new WSDLRunnable(wUtil, "getTargetList", callBack)).start();
	}
    
	@Override
	protected void initView() {
		jkp_item = (JKPlanItemView)getView().findViewById(R.id.jk_item);
	}
	@Override
	protected void initData() {
		// The host must be a DoctorHealthStateActivity, or this cast throws ClassCastException.
		DoctorHealthStateActivity activity = (DoctorHealthStateActivity) getActivity();
		activity.setTargetListener(listener);
	}
	@Override
	protected void setListener() {
		jkp_item.setOnItemClickListener(itemListener);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * isPost is set before the thread starts, so a second onTargetSet during the request sees it.
	 */
	private void postTarget(WebServiceUtil wUtil) {
		isPost=true;
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "postProjectEventPropose", postPargetCallBack)).start();
	}
	/**
	 * Errors use MSG_POST_ERROR rather than -1 so the handler also clears isPost.
	 */
	private WebServiceUtil.WSDLResultBack postPargetCallBack=new WebServiceUtil.WSDLResultBack() {
		
		@Override
		public void onSeccess(String result) {
			Message msg=mHandler.obtainMessage(MSG_POST,result);
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onError(String error) {
			Message msg=mHandler.obtainMessage(MSG_POST_ERROR,error);
			mHandler.sendMessage(msg);
		}
	};
}
