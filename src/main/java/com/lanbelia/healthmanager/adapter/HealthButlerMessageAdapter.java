/*
 * Backs a list of messages, each row showing an avatar loaded from a URL, a display name and the
 * message content. addData swaps in the caller's list, and getView binds rows through a holder
 * kept as the view's tag. Avatars load through the shared Universal Image Loader instance, and a
 * listener puts the default photo in place when a load fails. The display name prefers the member
 * name and falls back to the plain name when that is null or blank.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.MessageInfoBean2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;

public class HealthButlerMessageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MessageInfoBean2> mData;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;


	public HealthButlerMessageAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<MessageInfoBean2>();
		imageLoader = ImageLoader.getInstance();
		// These options set a default photo for empty URIs and failures and turn on disk caching.
		// The displayImage call in getView passes a listener instead of these options.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.photo_default)
		.showImageOnFail(R.drawable.photo_default)
		.cacheOnDisc()
		.build();
	}

	/**
	 * Replaces the held list by reference instead of appending to it. A null list is ignored.
	 */
	public void addData(ArrayList<MessageInfoBean2> outDataList) {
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
	public MessageInfoBean2 getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.fr_healthbutler_menu_listview_message_item, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.fr_healthbutler_menu_listview_message_item_Avatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.fr_healthbutler_menu_listview_message_item_name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.fr_healthbutler_menu_listview_message_item_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Avatar and text are cleared first, so a recycled row shows nothing stale while the new
		// image loads or when the bean is null.
		viewHolder.avatar.setImageDrawable(null); 
		viewHolder.name.setText("");
		viewHolder.content.setText("");

		MessageInfoBean2 bean = getItem(position);

		if (bean != null) {

			// The current time in milliseconds is appended as a query parameter, so each bind
			// requests a distinct URL. For example, photo "a.jpg" bound at time 1000 becomes
			// "a.jpg?time=1000".
			String photo_url = bean.getPhoto()+ "?time=" + (new Date()).getTime();

			if (photo_url != null && photo_url.trim().length() != 0) {

				// The listener writes into this captured view. The loader ties the request to it,
				// so a load the recycled row no longer shows is dropped.
				final ImageView tempV = viewHolder.avatar;

				imageLoader.displayImage(photo_url,tempV,new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String imageUri,View imageView) {
					}

					@Override
					public void onLoadingFailed(String imageUri,View imageView, FailReason failReason) {
						// A failed load shows the default photo in the captured view.
						tempV.setImageResource(R.drawable.photo_default);
					}

					@Override
					public void onLoadingComplete(String imageUri,View imageView, Bitmap loadedImage) {  
						// On success the bitmap is set directly on the captured view.
						tempV.setImageBitmap(loadedImage);  
					} 

					@Override
					public void onLoadingCancelled(String imageUri,View imageView) {
					}
				}); 

			} else {
				viewHolder.avatar.setImageResource(R.drawable.photo_default);
			}

			// A member name that is null or whitespace-only falls back to getName.
			String name = bean.getMemberName();

			if (name == null || name.trim().length() == 0) {
				name = bean.getName();
			}

			viewHolder.name.setText(name);
			viewHolder.content.setText(bean.getContent());
		}

		return convertView;
	}

	/**
	 * Keeps the row's child views so lookups happen once per inflated row.
	 */
	private class ViewHolder {
		private ImageView avatar;
		private TextView name;
		private TextView content;
	}
}
