/*
 * Shows a patient's recorded treatment events as rows with a type icon, a name, a value with its
 * unit and a creation date. addData swaps in the caller's list, and getView maps each
 * AttachmentBean1 onto a recycled row. The icon is looked up through BitmapUtils by the numeric
 * event id, and the timestamp is formatted through TimeUtil.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.AttachmentBean1;
import com.lanbelia.healthmanager.utils.BitmapUtils;
import com.lanbelia.healthmanager.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DoctorTreatEventAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<AttachmentBean1> mData;

	public DoctorTreatEventAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<AttachmentBean1>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo_default).cacheOnDisc().build();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so clearData empties it for the caller
	 * too. A null list leaves the current rows.
	 */
	public void addData(ArrayList<AttachmentBean1> outDataList) {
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
	public AttachmentBean1 getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.hm_doctor_treat_event_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.hm_doctor_treat_event_list_item_typeIcon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.hm_doctor_treat_event_list_item_typeName);
			viewHolder.time = (TextView) convertView.findViewById(R.id.hm_doctor_treat_event_list_item_time);
			viewHolder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 初始化组件的显示
		viewHolder.icon.setImageDrawable(null);
		viewHolder.name.setText("");
		viewHolder.time.setText("");

		AttachmentBean1 bean = getItem(position);
		if (bean != null) {
			// The event id arrives as a string and must be a whole number, because
			// Integer.parseInt throws NumberFormatException otherwise and the row can't be built.
			// getDrawableRes answers -1 when it has no icon for the id.
			int res = BitmapUtils.getDrawableRes(Integer.parseInt(bean.getEventId()));
			if ( res != -1 ){
				viewHolder.icon.setVisibility(View.VISIBLE);
				viewHolder.icon.setImageResource(res);
			}else{
				// INVISIBLE rather than GONE keeps the icon's space, so names stay aligned with
				// rows that do have an icon.
				viewHolder.icon.setVisibility(View.INVISIBLE);
			}
			viewHolder.name.setText(bean.getName());
			// createTime must also parse as a long. TimeUtil turns it into a date with the
			// "yyyy-MM-dd" pattern, so the time of day is not shown.
			viewHolder.time.setText(TimeUtil.getTime(Long.parseLong(bean.getCreateTime()), "yyyy-MM-dd"));
			// The empty string forces string concatenation, so a value of 120 with unit "mmHg"
			// shows as "120mmHg" with no space between.
			viewHolder.tvValue.setText(bean.getValue()+""+bean.getUnit());
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView tvValue;
		private TextView time;
	}
}
