/*
 * Lists a doctor's patients, each row showing an avatar, a display name and a call button. addData
 * swaps in the caller's list, and getView binds each PatientBean into a recycled row held through
 * a ViewHolder tag. Avatars load through the shared ImageLoader singleton, with options that fall
 * back to the default photo for an empty URI or a failed load. Tapping the call icon hands the
 * patient's mobile number to the system dialer.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class DoctorPatientListAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<PatientBean> mData;
	
	public DoctorPatientListAdapter(Context context){
		mContext = context;
		mData = new ArrayList<PatientBean>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photo_default)
				.showImageOnFail(R.drawable.photo_default)
				.cacheOnDisc()
				.build();
	}
	
	/**
	 * Keeps a reference to the caller's list rather than a copy, so clearData empties that same
	 * list. A null argument is ignored.
	 */
	public void addData(ArrayList<PatientBean> outDataList){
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
	public PatientBean getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.hm_doctor_patient_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView)convertView.findViewById(R.id.hm_doctor_patient_list_item_patientAvatar);
			viewHolder.name = (TextView)convertView.findViewById(R.id.hm_doctor_patient_list_item_patientName);
			viewHolder.callIcon = (ImageView)convertView.findViewById(R.id.hm_doctor_patient_list_item_callBtn);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		//初始化组件的显示
		convertView.setBackgroundResource(R.drawable.timer_list_selector);
		viewHolder.avatar.setImageDrawable(null);
		viewHolder.name.setText("");
		
		PatientBean bean = getItem(position);
		if ( bean != null ){
			// Appends the millisecond clock as a query parameter, so two binds of the same photo
			// request different URIs.
			String avatarUrl = bean.getPhoto()+"?time="+new Date().getTime();
			if ( avatarUrl == null || avatarUrl.trim().length() == 0 ){
				viewHolder.avatar.setImageResource(R.drawable.photo_default);
			}else{
				imageLoader.displayImage(avatarUrl, viewHolder.avatar, options);
			}
			// Prefers the member name and falls back to the plain name only when the member name
			// is null or blank after trimming.
			String uname = bean.getMemberName();
			if ( uname == null || uname.trim().length() == 0 ){
				uname = bean.getName();
			}
			viewHolder.name.setText(uname);
			//拨打电话
			final String telNum = bean.getMobile();
			viewHolder.callIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("tel:"+telNum));
					mContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		private ImageView avatar;
		private TextView name;
		private ImageView callIcon; //打电话
	}
}
