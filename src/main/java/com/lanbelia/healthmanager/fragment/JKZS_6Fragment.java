/*
 * Lists knowledge articles from the web service and opens a tapped title in JKZSWebViewActivity.
 * onCreateView starts the fetch on a worker thread, but only when an account id is set. The
 * callback relays the reply to mHandler, which parses it, replaces the contents of the shared data
 * list and notifies the adapter. The adapter holds the same list instance as the fragment, so
 * refilling that list is what updates the rows. PersonBaseFragment's initView and setListener
 * supply the title bar and the left-menu button.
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
import com.lanbelia.healthmanager.activity.JKZSWebViewActivity;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.KnowledgeBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class JKZS_6Fragment extends PersonBaseFragment {
	private static final String TAG = "XY";
	/**
	 * The adapter holds this same instance, so change it in place; assigning a new list here would
	 * leave the adapter showing the old one.
	 */
	private List<KnowledgeBean> data = new ArrayList<KnowledgeBean>();
	private ListView lvJKZS;
	private ThisAdapter adapter;

	@Override
	protected void initView() {
		super.initView();
		// super.initView binds the title bar first; lvJKZS must be in fr_jkzs_6.
		lvJKZS = (ListView) getView().findViewById(R.id.lvJKZS);
	}

	@Override
	protected void initData() {
		// The adapter shows zero rows until a successful reply fills data.
		adapter = new ThisAdapter(getActivity(), data);
		lvJKZS.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		String accountId = HMApplication.accountId;
		// With no account id nothing is requested and the list stays empty; the only parameter
		// sent is type "2", not the account id.
		if(accountId!=null){
			WebServiceUtil wUtil = new WebServiceUtil();
			wUtil.addParam("type", "2");
			post(wUtil);
		}
		
		
		return inflater.inflate(R.layout.fr_jkzs_6, container, false);
	}

	private void post(WebServiceUtil wUtil) {
		new Thread(new WSDLRunnable(wUtil, "getKnowledge",
				callBack)).start();
	}

	private class ThisAdapter extends BaseAdapter {
		private Context context;
		private List<KnowledgeBean> data;

		public ThisAdapter(Context context, List<KnowledgeBean> data) {
			super();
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
			// The position serves as the id because rows have no key of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The first time a row is built its layout is inflated and the lookups are cached in
			// its tag; a recycled row reuses the holder.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.hm_lv_item_xdjy, null);
				holder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
				holder.imavIcon = (ImageView) convertView
						.findViewById(R.id.imavIcon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// kb is final so the listener captures this row's item; the listener is replaced on
			// every bind, so a recycled row opens its current item.
			final KnowledgeBean kb = getItem(position);
			holder.tvKey.setText(kb.getTitle());
			holder.tvKey.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The article's content field is sent as the "url" extra for the web view
					// activity to load.
					intent.putExtra("url", kb.getContent());
					intent.setClass(getActivity(), JKZSWebViewActivity.class);
					startActivity(intent);
					
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView imavIcon;
			TextView tvKey;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// obj is a String in both cases: the JSON reply or the error text.
			String result = msg.obj.toString();
			switch (msg.what) {
			case 0:
				LogUtil.e(TAG, result);
				Gson gson = new Gson();
				// The TypeToken keeps the generic type, so getData() yields KnowledgeBean items
				// and not raw maps.
				HMBasicBean<KnowledgeBean> bb = gson.fromJson(result,
						new TypeToken<HMBasicBean<KnowledgeBean>>() {
						}.getType());
				if("0".equals(bb.getResult())){
					ToastAlone.show(getActivity(), "请求数据失败");
				}else if("1".equals(bb.getResult())){
					// Clearing before addAll makes each successful reply replace the list rather
					// than add to it.
					data.clear();
					data.addAll(bb.getData());
					adapter.notifyDataSetChanged();
				}
				

				break;

			case -1:
				// The error text goes only to the log; the user sees a generic toast.
				ToastAlone.show(getActivity(), "请求数据失败");
				LogUtil.e(TAG, "error:" + result);
				break;

			default:
				break;
			}
		};
	};

	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			// Called on the worker thread; what 0 carries the reply and -1 the error, matching the
			// cases in mHandler.
			Message msg = mHandler.obtainMessage(0, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};
	
	
}
