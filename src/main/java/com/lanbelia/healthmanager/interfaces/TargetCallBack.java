/*
 * Callback that hands a target bean to the listener together with a target string.
 */
package com.lanbelia.healthmanager.interfaces;

import com.lanbelia.healthmanager.bean.TargetBean;

public interface TargetCallBack {
	public void onTargetCallBack(TargetBean bean, String target);
}
