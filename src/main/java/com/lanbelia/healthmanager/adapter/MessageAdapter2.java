/*
 * Turns a list of MessageInfoBean2 messages into ListView rows laid out like a chat. Each row's
 * side depends on whether its sender id equals the logged-in account id from HMApplication.
 * getView picks one of two layouts by that type, caches the child views in a ViewHolder, and fills
 * in the label, patient name, avatar, content and time. addData installs a new list and clearData
 * empties it, and each notifies the list to redraw. Avatars come from the shared ImageLoader
 * singleton.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.MessageInfoBean2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter2 extends BaseAdapter {
	
	private List<MessageInfoBean2> mData;
	private Context mContext;

	private ImageLoader imageLoader;//声明IamgeLoader对象
	private DisplayImageOptions options;//声明DisplayImageOptions对象，显示图片的设置信息
	
	/**
	 * Type codes used by getItemViewType. They have to lie between 0 and getViewTypeCount() - 1.
	 */
	public interface IMsgViewType{
		int IMVT_MSG_ME = 0;//用户
		int IMVT_MSG_OTHER =1;//对方
	}
	
	public MessageAdapter2(Context context){
		this.mContext = context;
		mData = new ArrayList<MessageInfoBean2>();
		imageLoader = ImageLoader.getInstance();//获取IamgeLoader实例
		//构建显示图片的参数
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.photo_default)
		.cacheOnDisc() //是否将图片对象缓存到磁盘中
		.build();
	}
	
	/**
	 * Adopts the passed list object itself as the backing data, without copying or merging. A null
	 * argument changes nothing.
	 */
	public void addData( ArrayList<MessageInfoBean2> outDataList){
		if(outDataList != null){
			mData = outDataList;
			this.notifyDataSetChanged();
		}	
	}	
	
	/**
	 * Empties the backing list in place, which is the caller's list after addData. When the list
	 * is already empty, no redraw happens.
	 */
	public void clearData( ) {
		if(mData != null && !mData.isEmpty()){
			mData.clear();
			this.notifyDataSetChanged();
		}
	}
	

	//返回可显示的item数目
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
		return position;
	}
	//type类型
	@Override
	public int getItemViewType(int position) {	
		// Type 0 means the logged-in account sent the message, and type 1 covers every other
		// sender. With accountId "A", a sendId of "B" or null gives type 1.
		MessageInfoBean2 entity = mData.get(position);
		String accountId = HMApplication.accountId;
		if(accountId.equals(entity.getSendId())){
			return IMsgViewType.IMVT_MSG_ME;
		}else{
			return IMsgViewType.IMVT_MSG_OTHER;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two types, so the ListView keeps a separate recycle pool for each and a reused view
		// always has the layout its message needs.
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageInfoBean2 entity = getItem(position);
	
		ViewHolder holder = null;
		// A new view is inflated only when nothing is recycled. A recycled view of the same type
		// already carries its ViewHolder in the tag.
		if (convertView == null) {
			if (getItemViewType(position) == IMsgViewType.IMVT_MSG_ME) {
				convertView = View.inflate(mContext, R.layout.hm_message_user_right2, null);
			} else{
				convertView = View.inflate(mContext, R.layout.hm_message_admin_left2, null);
			} 
			holder = new ViewHolder();
			holder.avatar = (ImageView)convertView.findViewById(R.id.hm_message_avatar_image);
			holder.content = (TextView)convertView.findViewById(R.id.hm_message_content_tv);
			holder.name = (TextView)convertView.findViewById(R.id.hm_message_name);
			holder.sendTime = (TextView)convertView.findViewById(R.id.hm_message_time);
			// Both branches use msg_patient_name, so each of the two layouts has to contain that
			// id.
			if (getItemViewType(position) == IMsgViewType.IMVT_MSG_ME) {
				holder.patientName = (TextView)convertView.findViewById(R.id.msg_patient_name);
			} else{
				holder.patientName = (TextView)convertView.findViewById(R.id.msg_patient_name);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These resets clear leftovers from whichever message previously used this view, and show
		// the label again after a type "0" message hid it.
		holder.avatar.setImageDrawable(null);
		holder.content.setText("");
		holder.name.setText("");
		holder.name.setVisibility(View.VISIBLE);
		// An unlisted eventType leaves the label empty. The type branch below may replace it or
		// hide the label.
		if(entity.getEventType() == null){
			
			holder.name.setText("");
		}else if(entity.getEventType().equals("0")){
			holder.name.setText("");
		}else if(entity.getEventType().equals("1")){
			holder.name.setText("饮食建议");
		}else if(entity.getEventType().equals("2")){
			holder.name.setText("运动建议");
		}else if(entity.getEventType().equals("3")){
			holder.name.setText("用药建议");
		}else if(entity.getEventType().equals("4")){
			holder.name.setText("目标建议");
		}
		holder.sendTime.setText("");
		if(entity != null){
			if (getItemViewType(position) == IMsgViewType.IMVT_MSG_ME) {			
				// Order of preference: a non-empty member name, then getName(), then an empty
				// string. For example, memberName null with name "B" displays "B".
				if(entity.getMemberName() == null && entity.getName()== null){
					holder.patientName.setText("");
				}else if(entity.getMemberName() == null || entity.getMemberName().equals("") || entity.getMemberName().length() == 0){
					holder.patientName.setText(entity.getName());
				}else{
					holder.patientName.setText(entity.getMemberName());
				}
			}else{
				if(entity.getMemberName() == null && entity.getName()== null){
					holder.patientName.setText("");
				}else if(entity.getMemberName() == null || entity.getMemberName().equals("") || entity.getMemberName().length() == 0){
					holder.patientName.setText(entity.getName());
				}else{
					holder.patientName.setText(entity.getMemberName());
				}
			}
			// Captured as a final local, so the anonymous listener can set this row's avatar.
			final ImageView tempV = holder.avatar;
			// The "?time=" suffix with the current millisecond count makes each request URI
			// unique, so the avatar is requested again on every bind.
			imageLoader.displayImage(entity.getPhoto() + "?time=" +(new Date()).getTime(), tempV,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							tempV.setImageResource(R.drawable.photo_default);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							tempV.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
			});
			//设置消息内容
			holder.content.setText(entity.getContent());		
			// Only type "0" hides the label; the resets above make it visible again on a reused
			// view.
			if("0".equals(entity.getType())){
				holder.name.setVisibility(View.GONE);
			}else if("1".equals(entity.getType())){
				holder.name.setText("医生建议");
			}else if("2".equals(entity.getType())){
				holder.name.setText("健康管理师建议");
			}	
			// createTime must contain a date part, one space, and a colon-separated time. Seconds
			// are dropped, so "D 14:05:59" shows as "D 14:05". Input without a space or a colon
			// throws ArrayIndexOutOfBoundsException.
			String[] timeArray = entity.getCreateTime().split(" ");
			String[] timeArray2 = timeArray[1].split(":");
			holder.sendTime.setText(timeArray[0]+" "+timeArray2[0]+":"+timeArray2[1]);
		}
		return convertView;
	}
	
	/**
	 * Holds one row's child views in its tag, so rebinding a recycled row avoids findViewById.
	 */
	static class  ViewHolder{  
        private ImageView avatar;  
        private TextView name; 
        private TextView content;
        private TextView sendTime; 
        private TextView patientName; 
    }  
}
