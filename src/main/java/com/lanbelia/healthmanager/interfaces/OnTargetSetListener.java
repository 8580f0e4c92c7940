/*
 * Listener with a single no-argument notification that carries no data.
 */
package com.lanbelia.healthmanager.interfaces;

public interface OnTargetSetListener {
	public void onTargetSet();
}
