package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有调用者的list（不复制），子类只写getView
 */
public abstract class AdapterBase extends BaseAdapter {

	private Context mContext;
	private List<?> mList;

	public AdapterBase(Context context, List<?> list) {
		mContext = context;
		// Kept by reference: callers change the list and call notifyDataSetChanged.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when the list changes.
		return position;
	}

	/**
	 * Rows are inflated with the context given at construction, and so with its theme.
	 */
	protected LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(mContext);
	}
}
