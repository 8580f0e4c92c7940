/*
 * Backs a list of summary rows, each showing a name followed by a colon and an account value, with
 * even-numbered rows tinted. addData replaces the held list with the caller's list instead of
 * appending to it. getView then binds rows from that list, reusing inflated views through a holder
 * stored as the view's tag. clearData empties whichever list is currently held, which after
 * addData is the caller's own list.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.SummaryBean;

import java.util.ArrayList;

public class HealthButlerMainAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SummaryBean> mData;


	public HealthButlerMainAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<SummaryBean>();
	}

	/**
	 * The passed list becomes the backing list by reference, so later changes to it show after the
	 * next refresh. A null list is ignored and the old data stays.
	 */
	public void addData(ArrayList<SummaryBean> outDataList) {
		if(outDataList != null){
			mData = outDataList;
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears the held list in place, so a list given to addData is emptied for its owner too. An
	 * empty list skips the refresh.
	 */
	public void clearData() {
		if(mData != null && !mData.isEmpty()){
			mData.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SummaryBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.hm_healthbutler_main_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.itemRl = (RelativeLayout) convertView.findViewById(R.id.hm_healthbutler_main_listview_item_rl);
			viewHolder.name = (TextView) convertView.findViewById(R.id.hm_healthbutler_main_listview_item_name);
			viewHolder.num = (TextView) convertView.findViewById(R.id.hm_healthbutler_main_listview_item_num);
			viewHolder.unit = (TextView) convertView.findViewById(R.id.hm_healthbutler_main_listview_item_unit);
			viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.hm_healthbutler_main_listview_item_arrow);
			convertView.setTag(viewHolder);
		} else {
		    viewHolder = (ViewHolder) convertView.getTag();
		}

		// A recycled row keeps its old background, so it is cleared before the tint is applied
		// again. For example, a view first bound to row 2 and then to row 3 loses the tint here.
		viewHolder.itemRl.setBackgroundDrawable(null); 
		viewHolder.name.setText("");
		viewHolder.num.setText("");
		
		// Positions 0, 2, 4 and so on get the thin blue background, while odd positions keep none.
		if(position%2==0){
			viewHolder.itemRl.setBackgroundColor(mContext.getResources().getColor(R.color.color_blue_thin)); 
		}

		SummaryBean bean = getItem(position);

		if (bean != null) {
			// A name "Steps" is shown as "Steps:".
			viewHolder.name.setText(bean.getName()+":");
			viewHolder.num.setText(bean.getAccount());
		}

		return convertView;
	}

	/**
	 * Keeps the row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	private class ViewHolder {
		private RelativeLayout itemRl;
		private TextView name;
		private TextView num;
		private TextView unit;
		private ImageView arrowIcon;
	}
}
