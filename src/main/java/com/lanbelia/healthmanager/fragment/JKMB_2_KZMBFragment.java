/*
 * Loads the member's control targets from the web service on creation and lists them in a
 * JKPlanItemView, with an editable value on each row. Results arrive through callbacks and are
 * forwarded as messages to mHandler, which updates the views. Editing a row writes the text into
 * data and marks the page dirty, both in the static isSaveKZ and in the parent's modify flag. When
 * JKMB_2Fragment asks for a save through the registered listener, this page posts each target's id
 * and value. It clears the dirty flag once the server reports success.
 */
package com.lanbelia.healthmanager.fragment;

import android.annotation.SuppressLint;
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

public class JKMB_2_KZMBFragment extends HMBaseFragment {
	private static final String TAG = "JKMB_2_KZMBFragment";
	
	private JKMB_2Fragment parentFragment;
	
	private JKPlanItemView jkp_item;
	/**
	 * data holds the loaded targets in list order, and row positions index into it; dataSet holds
	 * the reduced copies that are posted.
	 */
	private List<TargetBean> data = new ArrayList<TargetBean>();
	private List<TargetBean> dataSet = new ArrayList<TargetBean>();
	/**
	 * Static, so this dirty flag is shared by every instance of this page. It stays set until a
	 * successful save response clears it.
	 */
	private static boolean isSaveKZ = false;
	/**
	 * True from the start of a save until any response or error arrives, so a second save request
	 * in that time only shows a toast.
	 */
	private boolean isPost = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an account id nothing is requested, no progress dialog appears and the list
		// stays empty.
		String accountId = HMApplication.accountId;
		if (accountId != null) {
			WebServiceUtil wUtil = new WebServiceUtil();
			wUtil.addParam("memberId", accountId);
			wUtil.addParam("Type", "1");
			post(wUtil);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.obj.toString();
			switch (msg.what) {
			// Errors from both the load and the save arrive here, and any pending save is ended.
			case -1:
				isPost = false;
				dialog.dismissProgressDialog();
				ToastAlone.show(getActivity(), "请求数据失败");
				LogUtil.e(TAG, "error:" + result);
				break;
			case 0:
				LogUtil.e(TAG, result);
				dialog.dismissProgressDialog();
				HMBasicBean<TargetBean> bean = new Gson().fromJson(result,
						new TypeToken<HMBasicBean<TargetBean>>() {
						}.getType());
				// "0" means failure; "1" with data appends the targets to data and hands the list
				// to the view.
				if ("0".equals(bean.getResult())) {
					ToastAlone.show(getActivity(), "请求数据失败");
				} else if ("1".equals(bean.getResult()) && bean.getData() != null) {
					data.addAll(bean.getData());
					jkp_item.setData(data,
							R.layout.jkmb_item);
				}
				break;
			case Constant.MSG_SUCCESS_UP:
				LogUtil.e(TAG, result);
				dialog.dismissProgressDialog();
				isPost = false;
				MessageBean bb = new Gson().fromJson(result, MessageBean.class);
				if ("1".equals(bb.getResult())) {
					// Cleared only once the targets are saved, so after a failed save the same edits
					// are sent again; a later edit marks the page dirty again.
					isSaveKZ = false;
					ToastAlone.show(mContext, bb.getMessage());
				} else {
					ToastAlone.show(mContext, bb.getMessage());
					
				}
				break;
			}
		};
	};

	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			// Both callbacks only wrap the text in a message; `what` picks the handler case, and
			// errors from either request share -1.
			Message msg = mHandler.obtainMessage(0, result);
			mHandler.sendMessage(msg);

		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};
	
	private WebServiceUtil.WSDLResultBack callBackUp = new WebServiceUtil.WSDLResultBack() {
		
		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(Constant.MSG_SUCCESS_UP, result);
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};
	
	private OnTargetSetListener listener = new OnTargetSetListener() {
		@Override
		public void onTargetSet() {
			 //保存数据
			LogUtil.i("XY", "当前保存状态为：" + isSaveKZ);
			// Posts only after an edit since the last successful save, and only when no save is in
			// flight.
			if (isSaveKZ) {
				//判断当前是否正在请求
				if (!isPost) {
					// Each copy carries only the event id and the edited value, taken from data in
					// its current order.
					dataSet.clear();
					for (TargetBean target : data) {
						TargetBean temp = new TargetBean();
						temp.setProjectEventid(target.getProjectEventid());
						temp.setValue(target.getValue());
						dataSet.add(temp);
					}
					String targets = new Gson().toJson(dataSet);
					LogUtil.i("XY", "当前保存的数据为：" + targets);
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
	
	private JKPlanItemView.OnItemClickListener itemListener = new JKPlanItemView.OnItemClickListener() {
		
		@Override
		public void onItemClick(View view, TargetBean bean, int position) {
			TextView planName = (TextView) view.findViewById(R.id.tvKey);
			TextView planUnit = (TextView) view.findViewById(R.id.tvUnit);
			TextView planContent = (TextView) view.findViewById(R.id.tvTargetContent);
			EditText inputParam = (EditText) view.findViewById(R.id.etValue);
			ImageView planImage = (ImageView) view.findViewById(R.id.imavIcon);
			planName.setText(bean.getEventName());
			// The value is set before the watcher is added, so filling the row does not itself
			// mark the page dirty.
			inputParam.setText(bean.getValue());
			planUnit.setText(bean.getUnit());
			planContent.setText(bean.getPropose());
			// eventId must parse as an int, or this throws NumberFormatException. A result of -1
			// means no icon, and INVISIBLE keeps the icon's space in the row.
			int res = BitmapUtils.getDrawableRes(Integer.parseInt(bean.getEventId()));
			if (res != -1) {
				planImage.setImageResource(res);
			} else {
				planImage.setVisibility(View.INVISIBLE);
			}
			inputParam.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Any change, even retyping the same value, marks both this page and the
					// parent as modified.
					isSaveKZ = true;
					parentFragment.modify = isSaveKZ;
					String value = s.toString();
					data.get(position).setValue(value);
				}
			});
			
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_jkmb_2_kzmb, container, false);
	}

	@Override
	protected void initView() {
		jkp_item = (JKPlanItemView) getView().findViewById(R.id.jk_item);
	}

	@Override
	protected void initData() {
		// The parent must be a JKMB_2Fragment or the cast fails; registering the listener routes
		// the parent's save calls to this page.
		parentFragment = (JKMB_2Fragment) getParentFragment();
		parentFragment.setPatientTargetListener(listener);
		
	}

	@Override
	protected void setListener() {
		jkp_item.setOnItemClickListener(itemListener);
	}

	@Override
	public void onClick(View v) {
	}
	
	private void postMessageInfo(WebServiceUtil wUtil) {
		dialog.dismissProgressDialog();
		// isPost is set before the thread starts, so a repeated save call that arrives before the
		// response is refused.
		isPost = true;
		new Thread(new WSDLRunnable(wUtil, "postTargetInfo", callBackUp))
				.start();
	}

	private void post(WebServiceUtil wUtil) {
		// The dialog shown here is dismissed in every handler case.
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "getTargetList", callBack))
				.start();
	}
}
