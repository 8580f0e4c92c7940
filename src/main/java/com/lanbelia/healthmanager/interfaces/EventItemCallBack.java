/*
 * Callback that reports a chosen event item by its position, group and mid value.
 */
package com.lanbelia.healthmanager.interfaces;

public interface EventItemCallBack {
	public void onItemCallBack(int event_position_num, int event_position_group, int event_mid);
}
