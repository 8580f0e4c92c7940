package com.lanbelia.healthmanager.bean;

import android.content.ContentValues;

/**
 * 已读标记；itemId 存在 _id 列。
 */
public class ReadedItemBean {

	private String itemId;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * Only _id is set. It is the read table's primary key, so there is one row per item id.
	 */
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("_id", itemId);
		return values;
	}

}
