package com.lanbelia.healthmanager.adapter;

import android.content.Context;

import com.lanbelia.healthmanager.R;

/**
 * 健管师侧边菜单里的项目列表
 */
public class HealthButlerProjectAdapter extends DoctorProjectAdapter {

	/**
	 * Same list and binding as the doctor menu, drawn with the health butler row layout and its
	 * name view.
	 */
	public HealthButlerProjectAdapter(Context context) {
		super(context, R.layout.fr_healthbutler_menu_listview_project_item,
				R.id.fr_healthbutler_menu_listview_item_project_name);
	}
}
