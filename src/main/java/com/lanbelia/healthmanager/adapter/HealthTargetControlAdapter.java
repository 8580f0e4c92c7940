/*
 * Backs an editable list of targets, each row showing the event name, the target value with its
 * unit, and an edit box. The caller receives finished edits through the TargetCallBack given to
 * the constructor. getView binds rows through a holder kept as the view's tag and sets a new focus
 * listener on the edit box on each bind. When the box loses focus holding non-empty text, the
 * listener passes the row's bean and that text to the callback. Typed text is not written into the
 * bean here.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.TargetBean;
import com.lanbelia.healthmanager.interfaces.TargetCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HealthTargetControlAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TargetBean> mData;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Must be non-null, because the focus listener calls it without a check.
	 */
	private TargetCallBack callBack;


	public HealthTargetControlAdapter(Context context,TargetCallBack callBack) {
		mContext = context;
		this.callBack=callBack;
		mData = new ArrayList<TargetBean>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.photo_default)
		.cacheOnDisc()
		.build();
	}

	/**
	 * Replaces the held list by reference instead of appending to it. A null list is ignored.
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
			convertView = View.inflate(mContext, R.layout.hm_doctor_target_control_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.hm_doctor_health_target_list_item_typeIcon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.hm_doctor_health_target_list_item_typeName);
			viewHolder.target = (TextView) convertView.findViewById(R.id.hm_doctor_health_target_list_item_patient_target_text01);
			viewHolder.adviseEdit = (EditText) convertView.findViewById(R.id.hm_doctor_health_target_list_item_target_edit);
			convertView.setTag(viewHolder);
		} else {
		    viewHolder = (ViewHolder) convertView.getTag();
		}

		// The edit box is not cleared here, so when the bean is null a recycled row keeps its
		// previous text.
		viewHolder.name.setText("");
		viewHolder.target.setText("");

		final TargetBean bean = getItem(position);

		if (bean != null) {

			viewHolder.name.setText(bean.getEventName());
			viewHolder.target.setText(bean.getValue()+bean.getUnit());
			viewHolder.adviseEdit.setText(bean.getPropose());
			
		}
		
		// Replacing the listener on each bind ties it to this bind's bean, so a recycled row
		// reports edits against the item it now shows.
		viewHolder.adviseEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				LogUtil.e("HealthTargetControlAdapter", "setOnFocusChangeListener");
				String content=((EditText) view).getText().toString();
				// Only a focus loss with non-empty text reports. Gaining focus or leaving the box
				// empty does nothing, so an emptied proposal is never reported. For example,
				// typing "30" and then moving focus away calls onTargetCallBack(bean, "30").
				if(!hasFocus&&!content.equals("")){
					((EditText) view).setText(content);
					callBack.onTargetCallBack(bean, content);
				}
			}
		});

		return convertView;
	}

	/**
	 * Keeps the row's child views so lookups happen once per inflated row.
	 */
	private class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView target;
		private EditText adviseEdit;
	}
}
