/*
 * Backs a list of attachment entries, each row showing the same fixed icon, the entry's name and
 * its creation date. addData swaps in the caller's list, and getView binds rows through a holder
 * kept as the view's tag. The creation time string is parsed as a long and formatted by TimeUtil
 * with the pattern yyyy-MM-dd.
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
import com.lanbelia.healthmanager.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HealthButlerTreatEventAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AttachmentBean1> mData;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;


	public HealthButlerTreatEventAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<AttachmentBean1>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.photo_default)
		.cacheOnDisc()
		.build();
	}

	/**
	 * Replaces the held list by reference instead of appending to it. A null list is ignored.
	 */
	public void addData(ArrayList<AttachmentBean1> outDataList) {
		if(outDataList != null){
			mData = outDataList;
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears the list currently held, which after addData is also the caller's list.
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
	public AttachmentBean1 getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.hm_healthbutler_treat_event_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.hm_healthbutler_treat_event_list_item_typeIcon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.hm_healthbutler_treat_event_list_item_typeName);
			viewHolder.time = (TextView) convertView.findViewById(R.id.hm_healthbutler_treat_event_list_item_time);
			convertView.setTag(viewHolder);
		} else {
		    viewHolder = (ViewHolder) convertView.getTag();
		}

		// Icon and text are cleared first, so a recycled row shows nothing stale when the bean is
		// null.
		viewHolder.icon.setImageDrawable(null); 
		viewHolder.name.setText("");
		viewHolder.time.setText("");

		AttachmentBean1 bean = getItem(position);

		if (bean != null) {

            // Every row gets this same icon, whatever the entry is.
            viewHolder.icon.setImageResource(R.drawable.hm_run_icon);
			viewHolder.name.setText(bean.getName());
			// getCreateTime must hold a whole-number string. Long.parseLong throws
			// NumberFormatException on null, empty or non-numeric text, and that exception ends
			// the bind.
			viewHolder.time.setText(TimeUtil.getTime(Long.parseLong(bean.getCreateTime()),"yyyy-MM-dd"));
			
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView time;
	}
}
