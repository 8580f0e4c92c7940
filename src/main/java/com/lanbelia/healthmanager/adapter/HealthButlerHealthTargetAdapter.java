/*
 * Lists health target items, each with an icon, an event name and one of two target layouts. The
 * layout is chosen by an adapter-wide type string set through setType, which redraws every row:
 * "0" shows the linear layout and "1" the relative one. addData swaps in the caller's list of
 * EventBean, and getView binds each bean into a recycled row through a ViewHolder tag.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.EventBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HealthButlerHealthTargetAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<EventBean> mData;
	private String type;
	
	public String getType() {
		return type;
	}

	/**
	 * Calls notifyDataSetChanged so rows already on screen switch layout at once. The type must be
	 * set to a non-null value before the list first draws a row, because getView calls equals on
	 * it.
	 */
	public void setType(String type) {
		this.type = type;
		notifyDataSetChanged();
	}

	public HealthButlerHealthTargetAdapter(Context context){
		mContext = context;
		mData = new ArrayList<EventBean>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photo_default)
				.cacheOnDisc()
				.build();
	}
	
	/**
	 * Keeps a reference to the caller's list, so clearData empties the caller's list as well. Null
	 * is ignored.
	 */
	public void addData(ArrayList<EventBean> outDataList){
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
	public EventBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if ( convertView == null ){
			convertView = View.inflate(mContext, R.layout.hm_healthbutler_health_target_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.hm_healthbutler_health_target_list_item_typeIcon);
			viewHolder.name = (TextView)convertView.findViewById(R.id.hm_healthbutler_health_target_list_item_typeName);
			viewHolder.targetll = (LinearLayout)convertView.findViewById(R.id.hm_healthbutler_health_target_list_item_patient_target_layout01);
			viewHolder.target = (TextView)convertView.findViewById(R.id.hm_healthbutler_health_target_list_item_patient_target_text01);
			viewHolder.targetrl = (RelativeLayout)convertView.findViewById(R.id.hm_healthbutler_health_target_list_item_patient_target_layout02);
			viewHolder.targetTv = (TextView)convertView.findViewById(R.id.hm_healthbutler_health_target_list_item_patient_target_text02);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		//初始化组件的显示
		viewHolder.icon.setImageDrawable(null);
		viewHolder.name.setText("");
		viewHolder.target.setText("");
		
		EventBean bean = getItem(position);
		if ( bean != null ){
			// Every row gets the same icon whatever the event type; only the name comes from the
			// bean.
			viewHolder.icon.setImageResource(R.drawable.hm_run_icon);
			viewHolder.name.setText(bean.getEventName());
			// Only "0" and "1" are handled. Any other type leaves both layouts as a recycled view
			// last had them, or as the layout file sets them on a fresh view.
			if (getType().equals("0")) {
				viewHolder.targetll.setVisibility(View.VISIBLE);
				viewHolder.targetrl.setVisibility(View.GONE);
			} else if (getType().equals("1")) {
				viewHolder.targetll.setVisibility(View.GONE);
				viewHolder.targetrl.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView icon;
		private TextView name;
		private LinearLayout targetll;
		private TextView target;
		private RelativeLayout targetrl;
		private TextView targetTv;
	}
}
