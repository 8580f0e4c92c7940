/*
 * Vertical container that inflates one row per TargetBean from a caller-given layout and hands
 * each fresh row to the listener for binding before adding it.
 */
package com.lanbelia.healthmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanbelia.healthmanager.bean.TargetBean;

import java.util.List;

/**
 * @comment 纵向依次添加条目的自定义view
 */
public class JKPlanItemView extends LinearLayout {

	private OnItemClickListener listener;
	private Context context;

	public JKPlanItemView(Context context, AttributeSet attrs){
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		this.context=context;

	}

	/**
	 * Keeps LinearLayout's default horizontal orientation, unlike the constructor with attributes.
	 */
	public JKPlanItemView(Context context){
		super(context);
		this.context=context;
	}

	/**
	 * 将数据逐条填充到layout中
	 */
	public void setData(List<TargetBean> data, int resource){

		for(int i=0;i<data.size();i++){

			TargetBean tb=data.get(i);
			LayoutInflater inflater=(LayoutInflater) 
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v=inflater.inflate(resource, null);

			// The listener fills the row here, so it must be set before setData; rows are appended
			// without clearing, so a second call adds more rows.
			if(listener!=null){
				listener.onItemClick(v, tb, i);
			}
			addView(v);
		
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		listener = onItemClickListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, TargetBean item, int position);
	}
}
