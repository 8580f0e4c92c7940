package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.ProjectInfoBean;

import java.util.ArrayList;

/**
 * 医生侧边菜单里的项目列表
 */
public class DoctorProjectAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ProjectInfoBean> mData;

	public DoctorProjectAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<ProjectInfoBean>();
	}

	public void addData(ArrayList<ProjectInfoBean> outDataList) {
		if (outDataList != null) {
			// Kept by reference: the menu fragment refills this list and calls notifyDataSetChanged.
			mData = outDataList;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ProjectInfoBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.fr_doctor_menu_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.fr_doctor_menu_listview_item_project_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(getItem(position).getProjectName());

		return convertView;
	}

	private static class ViewHolder {
		private TextView name;
	}
}
