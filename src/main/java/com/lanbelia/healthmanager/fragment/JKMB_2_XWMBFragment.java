/*
 * Loads a member's targets from a web service, lets the user edit each target's value in a list,
 * and sends the edited values back when the parent fragment asks. onCreate starts a background
 * "getTargetList" request, and its callback passes the reply to mHandler, which parses the JSON on
 * the main thread and fills jkp_item. Each row's edit box writes its text into data at that row's
 * position and raises isSaveXW and the parent's modify flag. When the parent calls onTargetSet,
 * the values are copied into dataSet, serialized and sent through "postTargetInfo". A save reply
 * with result "1" lowers isSaveXW again.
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
import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseFragment;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.bean.TargetBean;
import com.lanbelia.healthmanager.interfaces.OnTargetSetListener;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.utils.BitmapUtils;
import com.lanbelia.healthmanager.view.JKPlanItemView;

import java.util.ArrayList;
import java.util.List;

public class JKMB_2_XWMBFragment extends HMBaseFragment {
	
	private JKPlanItemView jkp_item;
	private JKMB_2Fragment parentFragment;
	
	private final static String TAG = "JKMB_2_XWMBFragment";
	/**
	 * When true, onTargetSet shows a wait message instead of sending another save.
	 */
	private boolean isPost = false;
	/**
	 * 标志病人目标设置Fragment的数据是否被修改过
	 */
	private static boolean isSaveXW = false;
	
	/**
	 * data holds the rows shown in jkp_item and is edited in place by the text watchers; dataSet
	 * is rebuilt from it on every save and carries only the event id and value of each row.
	 */
	private List<TargetBean> data = new ArrayList<TargetBean>();
	private List<TargetBean> dataSet = new ArrayList<TargetBean>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_jkmb_2_kzmb, container, false);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String accountId = HMApplication.accountId;
		
		// With no account id no request is sent, so the list stays empty.
		if (accountId != null) {
			WebServiceUtil wUtil = new WebServiceUtil();
			wUtil.addParam("memberId", accountId);
			wUtil.addParam("Type", "2");
			post(wUtil);
		}

	}
	
	@Override
	public void onClick(View v) {
	}
	@Override
	protected void initView() {
		jkp_item = (JKPlanItemView) getView().findViewById(R.id.jk_item);
	}
	@Override
	protected void initData() {
		// The parent must be a JKMB_2Fragment or this cast throws; registering the listener is
		// what lets the parent trigger onTargetSet.
		parentFragment = (JKMB_2Fragment) getParentFragment();
		
		parentFragment.setPatientTargetListener(listener);
	}
	@Override
	protected void setListener() {
		jkp_item.setOnItemClickListener(itemListener);
	}

	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// The obj is read before the switch, so every message must carry a non-null obj; both
			// callbacks pass the server or error string.
			String result = msg.obj.toString();

			switch (msg.what) {
			case -1:
				
				dialog.dismissProgressDialog();
				ToastAlone.show(getActivity(), "请求数据失败");
				LogUtil.e("JKMB_2_XWMBFragment", "error:" +result);
				
				break;
			case 0:
				LogUtil.e("JKMB_2_XWMBFragment", result);
				
				dialog.dismissProgressDialog();
				
				
				// The TypeToken keeps the generic type, so Gson builds TargetBean elements inside
				// the data list.
				HMBasicBean<TargetBean> bean = new Gson().fromJson(result, new TypeToken<HMBasicBean<TargetBean>>() {
				}.getType());
				
				// Result "0" shows a failure toast; any other result, or "1" with no data, leaves
				// the list unchanged.
				if ("0".equals(bean.getResult())) {
					ToastAlone.show(getActivity(), "请求数据失败");
				} else if ("1".equals(bean.getResult()) && bean.getData() != null) {
					// Appends rather than replaces, so a second successful fetch would duplicate
					// rows.
					data.addAll(bean.getData());
					jkp_item.setData(data, R.layout.jkmb_item);
				}
				
				break;
			// Reply to a save sent by postMessageInfo, told apart from a fetch reply by its
			// message code.
			case Constant.MSG_SUCCESS_UP:
				LogUtil.e("JKMB_2_XWMBFragment", result);
				dialog.dismissProgressDialog();
				MessageBean bb = new Gson().fromJson(result, MessageBean.class);
				
				// Both branches show the server message. Only a successful save clears the flag, so
				// after a failed one the same edits are sent again.
				if ("1".equals(bb.getResult())) {
					isSaveXW = false;
					ToastAlone.show(mContext, bb.getMessage());
				} else {
					ToastAlone.show(mContext, bb.getMessage());
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * 先调用JKMB_2Fragment中的OnPatientTargetListener,再将执行的结果回调给这里
	 */
	private OnTargetSetListener listener = new OnTargetSetListener() {
		
		// Does nothing unless a field was edited since the last successful save; called by the parent
		// fragment through the listener registered in initData.
		@Override
		public void onTargetSet() {
			//保存或者更新目标
			if (isSaveXW) {
				if (!isPost) {
					// Cleared first so each save sends exactly the current rows: with three rows
					// the JSON is an array of three objects, each holding only the event id and
					// value.
					dataSet.clear();
					for (TargetBean target : data) {
						TargetBean temp = new TargetBean();
						temp.setProjectEventid(target.getProjectEventid()); 
						temp.setValue(target.getValue());
						dataSet.add(temp);
					}
					
					String targets = new Gson().toJson(dataSet);
					
					WebServiceUtil wUtil = new WebServiceUtil();
					wUtil.addParam("memberId", HMApplication.accountId);
					wUtil.addParam("StrInfo", targets);
					
					postMessageInfo(wUtil);
					
				} else {
					ToastAlone.show(mContext, "正在请求，请稍后");
				}
				
			}
		}
	};
	
	/**
	 * jkp_item中各项的数据填充及编辑框的监听
	 */
	private JKPlanItemView.OnItemClickListener itemListener = new JKPlanItemView.OnItemClickListener() {
		
		@Override
		public void onItemClick(View view, TargetBean bean, final int position) {
			
			//计划名称
			TextView planName = (TextView) view.findViewById(R.id.tvKey);
			//计划计量单位
			TextView planUnit = (TextView) view.findViewById(R.id.tvUnit);
			//计划内容
			TextView planContent = (TextView) view.findViewById(R.id.tvTargetContent);
			//计划参数
			EditText inputParam = (EditText) view.findViewById(R.id.etValue);
			//图片
			ImageView planImage = (ImageView) view.findViewById(R.id.imavIcon);
			
			planName.setText(bean.getEventName());
			planUnit.setText(bean.getUnit());
			planContent.setText(bean.getPropose());
			// The value is filled in before the watcher below is added, so loading it does not
			// count as an edit.
			inputParam.setText(bean.getValue());
			
			// parseInt throws NumberFormatException if the event id is not numeric; a result of -1
			// means there is no icon, and INVISIBLE keeps the icon's space in the row.
			int res = BitmapUtils.getDrawableRes(Integer.parseInt(bean.getEventId()));
			if (res != -1) {
				planImage.setImageResource(res);
			} else {
				planImage.setVisibility(View.INVISIBLE);
			}
			
			inputParam.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}
				@Override
				public void afterTextChanged(Editable s) {
					
					String value = s.toString();
					// Any change marks the data as edited, even typing back the original value;
					// the parent's modify flag is kept equal to isSaveXW.
					isSaveXW = true;
					parentFragment.modify = isSaveXW;
					// position is the row index into data, which is why it is captured as final.
					data.get(position).setValue(value);
				}
			});
			
		};
	
};
	
	/**
	 * The callbacks run on the worker thread, so they only forward the string to mHandler: code 0
	 * for a fetch reply, -1 for any error.
	 */
	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(0, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1,error);
			mHandler.sendMessage(msg);
		}
		
	};
	/**
	 * Same as callBack, but a successful reply uses MSG_SUCCESS_UP so the handler treats it as a
	 * save result.
	 */
	private  WebServiceUtil.WSDLResultBack callBackUp = new WebServiceUtil.WSDLResultBack() {
		
		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(Constant.MSG_SUCCESS_UP, result);
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1,error);
			mHandler.sendMessage(msg);
		}
	};


	/**
	 * 目标设置与修改
	 * @param wUtil
	 */
	private  void postMessageInfo(WebServiceUtil wUtil) {
		
		// The progress dialog opens before the thread starts and is closed in the handler branch
		// that receives the reply.
		dialog.showProgressDialog();
		
		new Thread(new WSDLRunnable(wUtil, "postTargetInfo",
				callBackUp)).start();
		
	}
	/**
	 * 目标拉取
	 * 
	 * @param wUtil
	 */
	private  void post(WebServiceUtil wUtil) {
		
		dialog.showProgressDialog();
		
		new Thread(new WSDLRunnable(wUtil, "getTargetList", callBack)).start();
	}
}
