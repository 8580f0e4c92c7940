/*
 * Shows a list of MessageInfoBean2 entries as rows with an avatar, a formatted date and the
 * message title. Rows get alternating background colours, and a row whose content is "暂无消息" is
 * laid out as a centred placeholder without an avatar.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.MessageInfoBean2;
import com.lanbelia.healthmanager.utils.TimeUtil;

import java.util.List;

public class PullAdapter extends AdapterBase {
	/**
	 * The same list that is handed to the superclass, indexed by position in getView.
	 */
	List<MessageInfoBean2> mData;
	public PullAdapter(Context pContext, List<MessageInfoBean2> pList) {
		super(pContext, pList);
		this.mData = pList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XyHolder proHolder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.pull_list_item, null);
			proHolder = new XyHolder();
			
			proHolder.img_touxiang=(ImageView)convertView.findViewById(R.id.item_tv_img);
			proHolder.tv_date = (TextView) convertView.findViewById(R.id.item_tv_date);
			proHolder.tv_content = (TextView)convertView.findViewById(R.id.item_tv_content);
			
			convertView.setTag(proHolder);
		} else {
			proHolder = (XyHolder) convertView.getTag();
		}
		// Even positions (0, 2, 4 and so on) use the first Constant colour set and odd positions
		// use the second, giving striped rows.
		if (position%2==0) {
			convertView.setBackgroundColor(Color.argb(Constant.COLORALPHA1, Constant.COLORRED1, Constant.COLORGREEN1, Constant.COLORBLUE1));
		}else {
			convertView.setBackgroundColor(Color.argb(Constant.COLORALPHA2, Constant.COLORRED2, Constant.COLORGREEN2, Constant.COLORBLUE2));
		}	
		// The "暂无消息" placeholder row hides the avatar and centres its text. A normal row shows
		// the avatar again and puts its text back at the top left, a text view's own gravity.
		proHolder.img_touxiang.setVisibility(View.VISIBLE);
		proHolder.tv_content.setGravity(Gravity.TOP | Gravity.START);
		// The placeholder check reads the content, but the text shown below is the title, for
		// every row.
		if (mData.get(position).getContent()!=null) {
			if (mData.get(position).getContent().equals("暂无消息")) {
				proHolder.img_touxiang.setVisibility(View.GONE);
				proHolder.tv_content.setGravity(Gravity.CENTER);
			}		
		}	
		proHolder.tv_date.setText(TimeUtil.getDateString1(mData.get(position).getCreateTime()));
		proHolder.tv_content.setText(mData.get(position).getTitle());
		return convertView;
	}

	/**
	 * Cached views of one pull_list_item row, kept in the row's tag.
	 */
	public class XyHolder{
		public TextView tv_content;
		public TextView tv_date;
		public ImageView img_touxiang;
		
	}
}
