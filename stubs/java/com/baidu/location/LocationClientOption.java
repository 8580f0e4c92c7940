/*
 * Stand-in for the Baidu location library: the settings of a LocationClient.
 * openGps decides whether the GPS provider is asked; the coordinate type is
 * kept only (positions are reported as Android gives them).
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
