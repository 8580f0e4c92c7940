/*
 * Loads a list of knowledge articles and shows their titles. Tapping a title opens
 * XDJYWebViewActivity with the article's content passed as "url". onCreateView starts the
 * "getKnowledge" request when an account id exists. callBack hands the reply to mHandler, which
 * refills the shared data list and refreshes the adapter. The adapter holds the same list object
 * as the fragment, so changes to data appear after notifyDataSetChanged.
 */
package com.lanbelia.healthmanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.XDJYWebViewActivity;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.KnowledgeBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class XDJY_5Fragment extends PersonBaseFragment {

	private static final String TAG = "XY";
	private ListView lvXDJY;
	/**
	 * Shared with ThisAdapter, and changed only inside mHandler.
	 */
	private List<KnowledgeBean> data = new ArrayList<KnowledgeBean>();
	private ThisAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no signed-in account, no request is made and the list stays empty.
		String accountId = HMApplication.accountId;
		if(accountId != null) {
			WebServiceUtil wUtil = new WebServiceUtil();
			// The request sends only type "1"; the account id is not passed.
			wUtil.addParam("type", "1");
			post(wUtil);
		}
		return inflater.inflate(R.layout.fr_xdjy_5, container, false);
	}

	private void post(WebServiceUtil wUtil) {
		new Thread(new WSDLRunnable(wUtil, "getKnowledge", callBack)).start();
	}
	
	@Override
	protected void initView() {
		super.initView();
		lvXDJY = (ListView) getView().findViewById(R.id.lvXDJY);
	}

	@Override
	protected void initData() {
		// The adapter receives this field's list object itself, so later changes in mHandler reach
		// it without a new adapter.
		adapter = new ThisAdapter(getActivity(), data);
		lvXDJY.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Bound to the looper of the thread that creates the fragment, so the list change and the
	 * notify run together on that thread. A what of 0 is the JSON reply and -1 is the error text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.obj.toString();
			switch (msg.what) {
			case 0: // 请求成功
				LogUtil.e(TAG, result);
				Gson gson = new Gson();
				HMBasicBean<KnowledgeBean> bean = gson.fromJson(result, new TypeToken<HMBasicBean<KnowledgeBean>>() {}.getType());

				// "0" is reported as a failure. "1" with data replaces the whole list rather than
				// appending, so a repeated reply does not duplicate rows. Any other result leaves
				// the list unchanged.
				if("0".equals(bean.getResult())) {
					ToastAlone.show(getActivity(), "请求数据失败");
				} else if("1".equals(bean.getResult()) && bean.getData() != null) {
					data.clear();
					data.addAll(bean.getData());
					adapter.notifyDataSetChanged();
				}
				break;
			case -1:
				ToastAlone.show(getActivity(), "请求数据失败");
				LogUtil.e(TAG, "error:" + result);
				break;
			default:
				break;
			}
		}
	};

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
	
	private class ThisAdapter extends BaseAdapter {

		private Context context;
		private List<KnowledgeBean> data;
		
		public ThisAdapter(Context context, List<KnowledgeBean> data) {
			this.context = context;
			this.data = data;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public KnowledgeBean getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across refills.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final KnowledgeBean kb;
			// A recycled row reuses the holder stored in its tag and skips the findViewById
			// lookups.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.hm_lv_item_xdjy, null);
				holder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
				holder.imavIcon = (ImageView) convertView.findViewById(R.id.imavIcon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			kb = getItem(position);
			holder.tvKey.setText(kb.getTitle());
			// The listener is set on every bind, so a recycled row opens its current item and not
			// the one it first showed.
			holder.tvKey.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The item's content is sent as the address for the web view activity.
					intent.putExtra("url", kb.getContent());
					intent.setClass(getActivity(), XDJYWebViewActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
		private class ViewHolder {
			TextView tvKey;
			ImageView imavIcon;
		}
	}
}
