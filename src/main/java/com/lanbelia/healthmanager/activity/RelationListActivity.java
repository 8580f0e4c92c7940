/*
 * Lists the family accounts of the logged-in member. initData shows a progress dialog and requests
 * getKimList on a new thread, but only if HMApplication.accountId is set. The callback forwards
 * the reply or error to mHandler. mHandler parses the reply into KimBean entries and fills the
 * ListView with one row per account name. The title bar's text action opens
 * RelationRegisterActivity and closes this screen.
 */
package com.lanbelia.healthmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.adapter.RelationAdapter;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.KimBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationListActivity extends HMBaseActivity {
	ListView relationList ;
	String TAG = "XY";
	List<Map<String,Object>> mDataRelation;
	private RelationAdapter relationAdapter; 
	private TitleLayoutNew titleLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist while the base onCreate
		// runs.
		setContentView(R.layout.relation_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.titleLayout);
		relationList = (ListView) findViewById(R.id.rList);
	}

	@Override
	protected void initData() {
		String accountId = HMApplication.accountId;
		// With no accountId no request is made, and the list stays empty without any message.
		if (accountId != null) {
			// 当前界面显示个人亲情号
			dialog.showProgressDialog();
			WebServiceUtil wUtil = new WebServiceUtil();
			wUtil.addParam("memberid", accountId);
			post(wUtil);
		}
	}

	@Override
	protected void setListener() {

		titleLayout.onClickCallback(mContext);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLeftFunc() {
		finish();
	}
	
	@Override
	public void onTextFunc() {
		Intent i = new Intent();
		i.setClass(this, RelationRegisterActivity.class);
		startActivity(i);
		// Drops this list from the back stack once the registration screen has been started.
		finish();
	}
	
	/**
	 * 获得数据源
	 * @return
	 */
	private List<Map<String,Object>> getDataRelation(List<KimBean> kb)
	{
		// Builds one map per KimBean with the single key relation_name, the form handed to
		// RelationAdapter. An empty input gives an empty list.
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < kb.size(); i++) {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("relation_name", kb.get(i).getName());
			list.add(map);
		}
		
		return list;
	}
	
	/**
	 * 根据memberId查找亲情账号
	 * @param wUtil
	 */
	private void post(WebServiceUtil wUtil) {
		new Thread(new WSDLRunnable(wUtil, "getKimList",
				callBack)).start();
	}

	/**
	 * 亲情账号列表回调
	 */
	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {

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
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// what is -1 for a request error and 0 for a reply; toString here relies on a non-null
			// obj.
			String result = msg.obj.toString();
			switch (msg.what) {
			case -1:
				ToastAlone.show(RelationListActivity.this, "请求数据失败");
				LogUtil.e(TAG, "error:" + result);
				dialog.dismissProgressDialog();
				break;
			case 0:
				LogUtil.e(TAG, result);
				Type type = new TypeToken<HMBasicBean<KimBean>>(){}.getType();
				HMBasicBean<KimBean> bean = new Gson().fromJson(result, type);
				// Result "0" means the member has no family accounts; only "0" and "1" are acted
				// on.
				if ("0".equals(bean.getResult())) {
					ToastAlone.show(RelationListActivity.this, "无亲属账号");
					dialog.dismissProgressDialog();
				} else if ("1".equals(bean.getResult())) {
					LogUtil.e(TAG, result);
					// The data and adapter are rebuilt from scratch on every reply, replacing any
					// earlier list.
					mDataRelation = getDataRelation(bean.getData());
					relationAdapter = new RelationAdapter(RelationListActivity.this, mDataRelation);
					relationList.setAdapter(relationAdapter);
					relationList.setTextFilterEnabled(true);
					dialog.dismissProgressDialog();
				}
				break;
			default:
				break;
			}
		};
	};
	
}
