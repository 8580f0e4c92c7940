/*
 * Backs an editable list of targets, each row showing the event name, the target value with its
 * unit, and an edit box for a proposal. Each inflated row gets a single TextWatcher, and it writes
 * the typed text into whichever bean the row's holder points to at that moment. getView points the
 * holder at the bean it binds, so edits follow rows through recycling. Because addData keeps the
 * caller's list by reference, the latest proposals end up in the caller's own beans.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.TargetBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HealthTargetBehaviorAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TargetBean> mData;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;


	public HealthTargetBehaviorAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<TargetBean>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.photo_default)
		.cacheOnDisc()
		.build();
	}

	/**
	 * Keeps the caller's list by reference, which is why text typed into the rows lands in the
	 * caller's beans.
	 */
	public void addData(ArrayList<TargetBean> outDataList) {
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
	public TargetBean getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.hm_doctor_target_behavior_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.hm_doctor_health_target_list_item_typeIcon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.hm_doctor_health_target_list_item_typeName);
			viewHolder.target = (TextView) convertView.findViewById(R.id.hm_doctor_health_target_list_item_patient_target_text02);
			viewHolder.adviseEdit = (EditText) convertView.findViewById(R.id.hm_doctor_health_target_list_item_target_edit);
			// A final copy lets the watcher read the holder's current bean instead of the bean
			// from the time of inflation.
			final ViewHolder holder = viewHolder;
			// Typed text is written back to the bean the row shows, so binding the row again keeps it.
			viewHolder.adviseEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// The bean is null during a bind and for a null item, so nothing is written
					// then.
					if (holder.bean != null) {
						holder.bean.setPropose(s.toString());
					}
				}
			});
			convertView.setTag(viewHolder);
		} else {
		    viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the two text views and the row's bean are reset. The edit box is overwritten only
		// when the bean is non-null.
		viewHolder.name.setText("");
		viewHolder.target.setText("");
		// setText below fires afterTextChanged. If the holder still pointed at the previous bean,
		// that item would be overwritten with the new item's proposal, so the bean is cleared
		// first.
		viewHolder.bean = null;

		TargetBean bean = getItem(position);

		if (bean != null) {

			viewHolder.name.setText(bean.getEventName());
			viewHolder.target.setText(bean.getValue()+bean.getUnit());
			// Text typed here is written back to the bean, so binding the row again shows it.
			viewHolder.adviseEdit.setText(bean.getPropose());
			// The bean is linked only after setText, so later typing in this row updates this
			// item.
			viewHolder.bean = bean;
			
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView target;
		private EditText adviseEdit;
		private TargetBean bean;
	}
}
