package com.lanbelia.healthmanager.bean;

/**
 * 健康红绿灯的一行。compareContent 以 r / g 开头表示红 / 绿。
 */
public class HealthTrafficLightBean {

	/**
	 * eventId is text here, while EventBean holds it as an int.
	 */
	private String eventId;
	private String eventName;
	private String value;
	private String unit;
	/**
	 * The colour is read from the first character, so a null or empty value needs a guard before
	 * charAt(0).
	 */
	private String compareContent;// 比较结果
	private String lastTime;// 最后记录时间

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getCompareContent() {
		return compareContent;
	}

	public void setCompareContent(String compareContent) {
		this.compareContent = compareContent;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

}
