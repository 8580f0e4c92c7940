/*
 * Shows the latest reading for each health indicator: its name, value with unit, a comparison
 * label and the time of the last reading. addData swaps in the caller's list of
 * HealthTrafficLightBean, and getView fills recycled rows from it. The label is coloured red when
 * the reading is flagged as out of range.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.HealthTrafficLightBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HealthButlerHealthTrafficLightAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<HealthTrafficLightBean> mData;
	
	public HealthButlerHealthTrafficLightAdapter(Context context){
		mContext = context;
		mData = new ArrayList<HealthTrafficLightBean>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photo_default)
				.cacheOnDisc()
				.build();
	}
	
	/**
	 * Keeps the caller's list itself rather than copying it, so clearData empties it for the
	 * caller too. A null list is ignored.
	 */
	public void addData(ArrayList<HealthTrafficLightBean> outDataList){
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
	public HealthTrafficLightBean getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.hm_healthbutler_health_traffic_light_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.hm_healthbutler_health_traffic_light_list_item_typeIcon);
			viewHolder.name = (TextView)convertView.findViewById(R.id.hm_healthbutler_health_traffic_light_list_item_typeName);
			viewHolder.num = (TextView)convertView.findViewById(R.id.hm_healthbutler_health_traffic_light_list_item_typeNum);
			viewHolder.state = (TextView)convertView.findViewById(R.id.hm_healthbutler_health_traffic_light_list_item_state);
			viewHolder.time = (TextView)convertView.findViewById(R.id.hm_healthbutler_health_traffic_light_list_item_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		//初始化组件的显示
		viewHolder.icon.setImageDrawable(null);
		viewHolder.name.setText("");
		viewHolder.num.setText("");
		viewHolder.state.setText("");
		viewHolder.time.setText("");
		
		HealthTrafficLightBean bean = getItem(position);
		if ( bean != null ){
			viewHolder.name.setText(bean.getEventName());
			// The empty string forces concatenation, so a value of 5.6 with unit "mmol/L" shows as
			// "5.6mmol/L".
			viewHolder.num.setText(bean.getValue()+""+bean.getUnit());
			// Only the two labels 偏高 and 偏低, meaning high and low, turn red; anything else,
			// including null or an empty label, turns black. Putting the literal on the left keeps
			// a null label from throwing. Both branches set a colour because a recycled row would
			// otherwise keep the red from an earlier out-of-range item.
			if ( "偏高".equals(bean.getCompareContent()) || "偏低".equals(bean.getCompareContent()) ){
				viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.color_red));
			}else{
				viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.color_black));
			}
			viewHolder.state.setText(bean.getCompareContent());
			// The time is shown exactly as the bean gives it, without any date formatting.
			viewHolder.time.setText(bean.getLastTime());
		}
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView icon;
		private TextView name;
		private TextView num;
		private TextView state;
		private TextView time;
	}
}
