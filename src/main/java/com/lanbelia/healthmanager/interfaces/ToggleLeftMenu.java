/*
 * Contract for a host that toggles a side menu, switches an integer model, and sets the menu to
 * full or none.
 */
package com.lanbelia.healthmanager.interfaces;

public interface ToggleLeftMenu {
	public void toggleLeftMenu();
	public void changeModel(int model);
	public void slidingMenuFull();
	public void slidingMenuNone();
}
