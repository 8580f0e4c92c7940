/*
 * Backs a list of patients, each row showing an avatar, a display name and a call button. A marker
 * and a message button appear only when the patient has a message id other than "0". addData swaps
 * in the caller's list, and getView binds rows through a holder kept as the view's tag. Avatars
 * load through the shared Universal Image Loader. The call button dials the patient's mobile
 * number through DialNumUtil, and the message button opens MessageActivity with the message id and
 * the patient's member id.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.MessageActivity;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.utils.DialNumUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class HealthButlerPatientListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PatientBean> mData;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;


	public HealthButlerPatientListAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<PatientBean>();
		imageLoader = ImageLoader.getInstance();
		// These options are passed to each displayImage call, so an empty URI or a failed load
		// shows the default photo and loaded images are cached on disk.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.photo_default)
		.showImageOnFail(R.drawable.photo_default)
		.cacheOnDisc()
		.build();
	}

	/**
	 * Replaces the held list by reference instead of appending to it. A null list is ignored.
	 */
	public void addData(ArrayList<PatientBean> outDataList) {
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
	public PatientBean getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.hm_healthbutler_patient_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.dotIcon = (ImageView) convertView.findViewById(R.id.hm_healthbutler_patient_list_item_blueDot);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.hm_healthbutler_patient_list_item_patientAvatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.hm_healthbutler_patient_list_item_patientName);
			viewHolder.messageIcon = (ImageView) convertView.findViewById(R.id.hm_healthbutler_patient_list_item_messageIcon);
			viewHolder.callIcon = (ImageView) convertView.findViewById(R.id.hm_healthbutler_patient_list_item_callBtn);
			convertView.setTag(viewHolder);
		} else {
		    viewHolder = (ViewHolder) convertView.getTag();
		}

		// The same background drawable is set on every bind, whether the row is new or recycled.
		convertView.setBackgroundResource(R.drawable.timer_list_selector); 
		
		// Marker, avatar and name are cleared first, so a recycled row shows none of the previous
		// patient's data in these views.
		viewHolder.dotIcon.setImageDrawable(null);
		viewHolder.avatar.setImageDrawable(null); 
		viewHolder.name.setText("");

		final PatientBean bean = getItem(position);

		if (bean != null) {

			// The millisecond timestamp makes every bind request a distinct URL. For example,
			// "p.png" bound at time 1000 becomes "p.png?time=1000".
			String photo_url = bean.getPhoto()+ "?time=" + (new Date()).getTime();

			if (photo_url != null && photo_url.trim().length() != 0) {

                imageLoader.displayImage(photo_url, viewHolder.avatar, options);

			} else {
				viewHolder.avatar.setImageResource(R.drawable.photo_default);
			}

			// A member name that is null or blank falls back to getName.
			String name = bean.getMemberName();

			if (name == null || name.trim().length() == 0) {
				name = bean.getName();
			}

			viewHolder.name.setText(name);
			
			// getMessageid must be non-null here. An id of "0" hides the marker and makes the
			// message button invisible while it still takes up layout space, and any other id
			// shows both.
			if(bean.getMessageid().equals("0")){
				viewHolder.dotIcon.setImageDrawable(null);
				viewHolder.messageIcon.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.dotIcon.setImageResource(R.drawable.hm_healthbutler_blue_dot);
				viewHolder.messageIcon.setVisibility(View.VISIBLE);
			}
			
			// The number is captured for this bind. The listener is replaced on every bind, so a
			// recycled row dials the patient it now shows.
			final String telNum=bean.getMobile();
			viewHolder.callIcon.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					DialNumUtil.dialNum(mContext, telNum);
				}
				
			});
			
			// Captured for this bind and sent as the reply target when the message button is
			// tapped.
			final String patientId=bean.getMemberId();

			viewHolder.messageIcon.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The intent carries type 0, the health-butler account type, this bind's
					// message id, the patient id as reply id and view type "2".
					Intent intent =new Intent(mContext,MessageActivity.class);
					intent.putExtra("type", 0);
			    	intent.putExtra("accountType", Constant.ACCOUNT_TYPE_HEALTHBUTLER);
			    	intent.putExtra("messageId", bean.getMessageid());
					intent.putExtra("replyId", patientId);
					intent.putExtra("viewType", "2");
					
			    	mContext.startActivity(intent);
				}
				
			});
			
		}

		return convertView;
	}

	/**
	 * Keeps the row's child views so lookups happen once per inflated row.
	 */
	private class ViewHolder {
		private ImageView dotIcon;
		private ImageView avatar;
		private TextView name;
		private ImageView messageIcon;
		private ImageView callIcon;
	}
}
