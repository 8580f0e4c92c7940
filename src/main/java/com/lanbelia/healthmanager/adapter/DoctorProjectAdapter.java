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
	private int layout;
	private int nameId;

	/**
	 * The doctor menu row layout and its project-name view.
	 */
	public DoctorProjectAdapter(Context context) {
		this(context, R.layout.fr_doctor_menu_listview_item, R.id.fr_doctor_menu_listview_item_project_name);
	}

	/** The same list drawn with another row layout and its project-name view. */
	protected DoctorProjectAdapter(Context context, int layout, int nameId) {
		mContext = context;
		// The list starts empty, so getCount is 0 until addData supplies a list.
		mData = new ArrayList<ProjectInfoBean>();
		this.layout = layout;
		this.nameId = nameId;
	}

	public void addData(ArrayList<ProjectInfoBean> outDataList) {
		// A null list is ignored and the current list stays.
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
		// Rows are recycled: a holder is built once per inflated row and found again through the
		// tag.
		if (convertView == null) {
			// The row is inflated without a parent, so the layout_ attributes of the row root are
			// not applied.
			convertView = View.inflate(mContext, layout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(nameId);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every layout passed in must contain the nameId view as a TextView.
		viewHolder.name.setText(getItem(position).getProjectName());

		return convertView;
	}

	private static class ViewHolder {
		private TextView name;
	}
}
