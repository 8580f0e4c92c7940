/*
 * Lists patients with an avatar, a name and a selection checkbox. addData adopts the caller's list
 * instead of copying it, so clearData empties that same list. Tapping a row's click area first
 * reports the patient and its state before the toggle to the callback, then flips the checkbox and
 * stores the new state on the bean. Because that state is stored on the bean, each rebind restores
 * the right checkbox for that row.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.interfaces.OnChoicePatientCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;

public class DoctorChoicePatientAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<PatientBean> mData;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	/**
	 * The row click handler calls this without a null check, so it has to be set before any row is
	 * tapped.
	 */
	private OnChoicePatientCallBack choiceBack;
	
	public DoctorChoicePatientAdapter(Context mContext) {
		this.mContext = mContext;
		mData = new ArrayList<PatientBean>();
		imageLoader = ImageLoader.getInstance();
		options =  new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.photo_default)
		.cacheOnDisc()
		.build();
	}
	
	public void setOnChoicePatientCallBack(OnChoicePatientCallBack choiceBack){
		this.choiceBack = choiceBack;
	}
	
	/**
	 * A null list is ignored and leaves the current data in place.
	 */
	public void addData(ArrayList<PatientBean> outDataList) {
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
	public PatientBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.hm_doctor_choice_patient_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.hm_doctor_choice_patient_list_item_checkbox);
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.hm_doctor_choice_patient_list_item_patientAvatar);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.hm_doctor_choice_patient_list_item_patientName);
			viewHolder.vCheckBoxClick = convertView.findViewById(R.id.vCheckBoxClick);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Cleared first so that a recycled row does not show the previous patient's avatar or name
		// while the new image loads.
		viewHolder.avatar.setImageDrawable(null);
		viewHolder.name.setText("");

		PatientBean bean = getItem(position);
		if(bean!=null){
			// The time query makes the address different on every bind, so the loader sees a new
			// URI each time the row is drawn.
			String photo = bean.getPhoto()+"?time="+new Date().getTime();
			if (photo != null && photo.trim().length() != 0) {
				final ViewHolder holder = viewHolder;
				// The load is tied to the row's avatar view, so a load the row no longer shows is
				// dropped when the row is recycled. options is not passed.
				imageLoader.displayImage(photo, holder.avatar, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {
						// When a load fails, the row falls back to the default photo.
						holder.avatar.setImageResource(R.drawable.photo_default);
					}
					
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						holder.avatar.setImageBitmap(loadedImage);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri,
							View view) {
						
					}
				});
			}else{
				viewHolder.avatar.setImageResource(R.drawable.photo_default);
			}
			// memberName is preferred, and name is used when memberName is null or blank.
			String name = bean.getMemberName();
			if(name==null||name.trim().length()==0){
				name = bean.getName();
			}
			viewHolder.name.setText(name);
			viewHolder.checkBox.setChecked(bean.isChoice());
			final ViewHolder holder = viewHolder;
			viewHolder.vCheckBoxClick.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The callback gets the state from before the toggle. For example, an
					// unchecked row sends (false, patient), then the box becomes checked and the
					// bean's choice is set to true.
					choiceBack.onChoicePatient(holder.checkBox.isChecked(),mData.get(position));
					holder.checkBox.setChecked(!holder.checkBox.isChecked());
					mData.get(position).setChoice(holder.checkBox.isChecked());
				}
			});
		}
		
		return convertView;
	}

	private static class ViewHolder {
		private CheckBox checkBox;
		private ImageView avatar;
		private TextView name;
		private View vCheckBoxClick;
	}

}
