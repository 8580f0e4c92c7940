/*
 * Feeds a list view with summary rows, each showing a name followed by a colon and an account
 * value, on alternately tinted backgrounds. Callers hand over a whole list through addData, which
 * replaces the backing list. getView reads that list back by position through getItem, and
 * clearData empties it in place. Row views are recycled by keeping a ViewHolder in each view's
 * tag, so the child views are looked up only once per inflated row.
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

public class DoctorMainAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SummaryBean> mData;
	
	public DoctorMainAdapter(Context context){
		mContext = context;
		mData = new ArrayList<SummaryBean>();
	}
	
	/**
	 * Replaces rather than appends: the adapter keeps the caller's list itself, so later changes
	 * the caller makes to it, and clearData here, are seen on both sides. A null list is ignored
	 * and the current rows stay.
	 */
	public void addData(ArrayList<SummaryBean> outDataList){
		if (outDataList != null ){
			mData = outDataList;
			notifyDataSetChanged();
		}
	}
	
	public void clearData(){
		if ( mData != null && !mData.isEmpty() ){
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
		// Every row reports id 0, so the id can't tell rows apart and only the position identifies
		// an item.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if ( convertView == null ){
			convertView = View.inflate(mContext, R.layout.hm_doctor_main_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.itemRl = (RelativeLayout)convertView.findViewById(R.id.hm_doctor_main_listview_item_rl);
			viewHolder.name = (TextView)convertView.findViewById(R.id.hm_doctor_main_listview_item_name);
			viewHolder.num = (TextView)convertView.findViewById(R.id.hm_doctor_main_listview_item_num);
			viewHolder.unit = (TextView)convertView.findViewById(R.id.hm_doctor_main_listview_item_unit);
			viewHolder.arrowIcon = (ImageView)convertView.findViewById(R.id.hm_doctor_main_listview_item_arrow);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		//初始化组件的显示
		viewHolder.itemRl.setBackgroundDrawable(null);
		viewHolder.name.setText("");
		viewHolder.num.setText("");
		// Only even positions get the tint, so rows 0, 2 and 4 are blue while 1 and 3 stay plain.
		// The background is cleared just before this because a view recycled from an even row
		// would otherwise keep its blue on an odd row.
		if ( position%2 == 0 ){
			viewHolder.itemRl.setBackgroundColor(mContext.getResources().getColor(R.color.color_blue_thin));
		}
		
		SummaryBean bean = getItem(position);
		if ( bean != null ){
			viewHolder.name.setText(bean.getName()+":");
			viewHolder.num.setText(bean.getAccount());
		}
		return convertView;
	}
	
	private class ViewHolder{
		private RelativeLayout itemRl;
		private TextView name;
		private TextView num;
		private TextView unit;
		private ImageView arrowIcon;
	}
}
