/*
 * Lets a health butler pick patients from a list with a check box on each row. Each row shows the
 * patient's avatar and name, and its box mirrors the bean's choice flag. A tap on the row's click
 * area reports the choice to the OnChoicePatientCallBack registered through
 * setOnChoicePatientCallBack, then flips both the box and the bean. Because the flag lives on the
 * PatientBean, the selection survives scrolling even though row views are recycled.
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

public class HealthButlerChoicePatientAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<PatientBean> mData;
	private OnChoicePatientCallBack choiceBack;

	public HealthButlerChoicePatientAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<PatientBean>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo_default).cacheOnDisc().build();
	}

	/**
	 * Must be called before any row is tapped, because the click listener calls this callback
	 * without a null check.
	 */
	public void setOnChoicePatientCallBack(OnChoicePatientCallBack choiceCallback) {
		choiceBack = choiceCallback;
	}

	/**
	 * Keeps the caller's list itself. Choice flags set by taps are written into those same beans,
	 * so the caller can read the selection back from its own list.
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.hm_healthbutler_choice_patient_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.hm_healthbutler_choice_patient_list_item_checkbox);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.hm_healthbutler_choice_patient_list_item_patientAvatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.hm_healthbutler_choice_patient_list_item_patientName);
			viewHolder.vCheckBoxClick = convertView.findViewById(R.id.vCheckBoxClick_healthbutler);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 初始化组件的显示
		viewHolder.avatar.setImageDrawable(null);
		viewHolder.name.setText("");

		PatientBean bean = getItem(position);
		if (bean != null) {
			// The millisecond clock is appended as a query parameter, so each bind requests a
			// different URI for the same photo.
			String avatarUrl = bean.getPhoto()+"?time="+new Date().getTime();
			if ( avatarUrl != null && avatarUrl.trim().length() != 0 ){
				// The image is loaded into the row's avatar view, so a slow load that finishes
				// after this row has been recycled is dropped.
				imageLoader.displayImage(avatarUrl, viewHolder.avatar, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						// Falls back to the default photo when the download fails.
						viewHolder.avatar.setImageResource(R.drawable.photo_default);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						viewHolder.avatar.setImageBitmap(loadedImage);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}else{
				viewHolder.avatar.setImageResource(R.drawable.photo_default);
			}
			// The member name wins; the plain name is used only when the member name is null or
			// blank after trimming.
			String uname = bean.getMemberName();
			if ( uname == null || uname.trim().length() == 0 ){
				uname = bean.getName();
			}
			viewHolder.name.setText(uname);
			// Sets the box from the bean on every bind, so a recycled row never carries another
			// patient's tick.
			viewHolder.checkBox.setChecked(bean.isChoice());
			
			viewHolder.vCheckBoxClick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback receives the state from before the toggle. An unticked row
					// reports false, then turns ticked and sets the bean's choice to true; a
					// ticked row reports true and ends unticked with choice false. Because
					// position is final, the listener always acts on the bean this row was last
					// bound to.
					choiceBack.onChoicePatient(viewHolder.checkBox.isChecked(),mData.get(position));
					viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
					mData.get(position).setChoice(viewHolder.checkBox.isChecked());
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
