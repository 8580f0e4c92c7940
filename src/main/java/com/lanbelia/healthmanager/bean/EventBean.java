package com.lanbelia.healthmanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 某一天里的一个健康事件。
 * eventId：1 血糖，2 血压，3 体重，4 糖化血红蛋白，5 饮食，6 运动。
 * isHasAttachement：1 有子项（attachmentInfo），0 没有。
 * unit 形如 "单位|备注"，如 "mmol/L|空腹"。
 */
public class EventBean implements Parcelable {

	/**
	 * eventId is an int here, unlike the String eventId in the other beans.
	 */
	private int eventId;
	private String eventName;
	/**
	 * String.split takes a regex, so split on "\\|". A plain "|" splits between every character.
	 */
	private String unit;
	private int isHasAttachement;
	private String value;
	private String dataType;// 整数 / 小数 / 字符串 / 无数据
	private String targetValue;// 目标值
	private ArrayList<AttachmentBean> attachmentInfo;

	public EventBean() {
	}

	/**
	 * Mirrors writeToParcel: ints at the first and fourth positions, strings between them, then
	 * the list. Any mismatch corrupts every field after it.
	 */
	private EventBean(Parcel in) {
		eventId = in.readInt();
		eventName = in.readString();
		unit = in.readString();
		isHasAttachement = in.readInt();
		value = in.readString();
		dataType = in.readString();
		targetValue = in.readString();
		// A null attachmentInfo comes back as null, so check for null as well as for empty.
		attachmentInfo = in.createTypedArrayList(AttachmentBean.CREATOR);
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getIsHasAttachement() {
		return isHasAttachement;
	}

	public void setIsHasAttachement(int isHasAttachement) {
		this.isHasAttachement = isHasAttachement;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(String targetValue) {
		this.targetValue = targetValue;
	}

	public ArrayList<AttachmentBean> getAttachmentInfo() {
		return attachmentInfo;
	}

	public void setAttachmentInfo(ArrayList<AttachmentBean> attachmentInfo) {
		this.attachmentInfo = attachmentInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Change together with the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(eventId);
		dest.writeString(eventName);
		dest.writeString(unit);
		dest.writeInt(isHasAttachement);
		dest.writeString(value);
		dest.writeString(dataType);
		dest.writeString(targetValue);
		dest.writeTypedList(attachmentInfo);
	}

	public static final Parcelable.Creator<EventBean> CREATOR = new Parcelable.Creator<EventBean>() {

		@Override
		public EventBean createFromParcel(Parcel source) {
			return new EventBean(source);
		}

		@Override
		public EventBean[] newArray(int size) {
			return new EventBean[size];
		}
	};

	/**
	 * Meant for logging. attachmentInfo prints through its elements' toString.
	 */
	@Override
	public String toString() {
		return "EventBean [eventId=" + eventId + ", eventName=" + eventName
				+ ", unit=" + unit + ", isHasAttachement=" + isHasAttachement
				+ ", value=" + value + ", dataType=" + dataType
				+ ", targetValue=" + targetValue + ", attachmentInfo="
				+ attachmentInfo + "]";
	}

}
