package com.lanbelia.healthmanager.bean;

/**
 * 患者的饮食/运动/用药记录；createTime 为秒数。
 */
public class AttachmentBean1 {

	/**
	 * eventId is a String here but an int in EventBean, so compare the two by value, not by type.
	 */
	private String eventId;
	private String name;
	private String value;
	private String unit;
	/**
	 * Seconds, not milliseconds: multiply by 1000 before building a Date.
	 */
	private String createTime;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
