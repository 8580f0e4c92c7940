package com.lanbelia.healthmanager.bean;

/**
 * 健康目标。上传（StrInfo）时只填 projectEventid 和 value 或 propose，
 * 所以字段都用 String，未填的为 null，Gson 不输出。
 */
public class TargetBean {

	private String projectEventid;// 项目事件ID
	/**
	 * eventId and eventName stay null on upload, so they are left out of the request.
	 */
	private String eventId;
	private String eventName;
	/**
	 * On upload only one of value and propose is filled; the other stays null and is omitted.
	 */
	private String value;// 目标值
	private String unit;
	private String propose;// 医生建议

	public String getProjectEventid() {
		return projectEventid;
	}

	public void setProjectEventid(String projectEventid) {
		this.projectEventid = projectEventid;
	}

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

	public String getPropose() {
		return propose;
	}

	public void setPropose(String propose) {
		this.propose = propose;
	}

}
