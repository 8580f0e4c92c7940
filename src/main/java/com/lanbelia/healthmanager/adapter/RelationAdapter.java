/*
 * Lists relation names from a list of maps, one TextView row per map, and reuses recycled rows
 * through a holder stored in the view's tag.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelia.healthmanager.R;

import java.util.List;
import java.util.Map;

public class RelationAdapter extends AdapterBase {
	List<Map<String, Object>> mData;
	public RelationAdapter(Context pContext, List<Map<String, Object>> pList) {
		super(pContext, pList);
		this.mData = pList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XyHolder proHolder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.relation_list_item, null);
			proHolder = new XyHolder();
			proHolder.tv = (TextView)convertView.findViewById(R.id.item_name);
			convertView.setTag(proHolder);
		} else {
			proHolder = (XyHolder) convertView.getTag();
		}
		// Reads the "relation_name" entry and casts it to String. A value of any other type throws
		// ClassCastException.
		proHolder.tv.setText((String)mData.get(position).get("relation_name"));
		return convertView;
	}

	public class XyHolder{
		public TextView tv;
	}
}
