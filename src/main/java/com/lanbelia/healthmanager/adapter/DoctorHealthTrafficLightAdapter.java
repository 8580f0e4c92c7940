/*
 * Lists health readings, one row per event, each with a type icon, a name, the value with its
 * unit, a colored status and the last time. The status text may carry a one-letter prefix that
 * chooses its color and is removed before display. addData adopts the caller's list and clearData
 * empties it.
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
import com.lanbelia.healthmanager.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DoctorHealthTrafficLightAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<HealthTrafficLightBean> mData;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public DoctorHealthTrafficLightAdapter(Context mContext) {
		this.mContext = mContext;
		mData = new ArrayList<HealthTrafficLightBean>();
		imageLoader = ImageLoader.getInstance();
		options =  new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.photo_default)
			.cacheOnDisc()
			.build();
	}
	
	/**
	 * A null list is ignored; otherwise later changes to the caller's list show up here after the
	 * next notify.
	 */
	public void addData(ArrayList<HealthTrafficLightBean> outDataList) {
		if (outDataList != null) {
			mData = outDataList;
			notifyDataSetChanged();
		}
	}

	public void clearData() {
		if (mData != null && !mData.isEmpty()) {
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.hm_doctor_health_traffic_light_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.hm_doctor_health_traffic_light_list_item_typeIcon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.hm_doctor_health_traffic_light_list_item_typeName);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.hm_doctor_health_traffic_light_list_item_typeNum);
			viewHolder.state = (TextView) convertView
					.findViewById(R.id.hm_doctor_health_traffic_light_list_item_state);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.hm_doctor_health_traffic_light_list_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is reset first so that a recycled row keeps no text from the row it showed
		// before.
		viewHolder.icon.setImageDrawable(null);
		viewHolder.name.setText("");
		viewHolder.num.setText("");
		viewHolder.state.setText("");
		viewHolder.time.setText("");

		HealthTrafficLightBean bean = getItem(position);
		if(bean!=null){
			// eventId must parse as an int, or parseInt throws NumberFormatException; a return of
			// -1 from getDrawableRes means the event has no icon.
			int res = BitmapUtils.getDrawableRes(Integer.parseInt(bean.getEventId()));
			if(res!=-1){
				viewHolder.icon.setVisibility(View.VISIBLE);
				viewHolder.icon.setImageResource(res);
			}else{
				// The icon is hidden here, and shown again when a recycled row binds an event
				// that has an icon.
				viewHolder.icon.setVisibility(View.INVISIBLE);
			}
			viewHolder.name.setText(bean.getEventName());
			// Value and unit are joined with no space, so "5" and "u" show as "5u".
			viewHolder.num.setText(bean.getValue()+bean.getUnit());
			String state = bean.getCompareContent();
			// 前缀 r 表示红色，g 表示绿色，显示时去掉前缀
			if(state.startsWith("r")||"偏高".equals(bean.getCompareContent())||"偏低".equals(bean.getCompareContent())){
				viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.color_red));
			}else if(state.startsWith("g")){
				viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.color_green));
			}else{
				// Black is set explicitly because a recycled row keeps the color of the status it
				// showed before.
				viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.color_black));
			}
			// Only the first character is removed, so "rrA" shows "rA".
			if(state.startsWith("r")||state.startsWith("g")){
				viewHolder.state.setText(state.substring(1));
			}else{
				viewHolder.state.setText(state);
			}
			
			viewHolder.time.setText(bean.getLastTime());
		}
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView num;
		private TextView state;
		private TextView time;
	}

}
