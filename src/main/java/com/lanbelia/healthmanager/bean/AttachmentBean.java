package com.lanbelia.healthmanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 事件的子项（如血压的收缩压/舒张压）。
 * 上传时只填 attachmentId 和 value，其余字段为 null，Gson 不输出。
 */
public class AttachmentBean implements Parcelable {

	private String attachmentId;
	private String attachmentName;
	private String value;
	private String targetValue;// 目标值
	private String max;
	private String min;

	public AttachmentBean() {
	}

	/**
	 * The read order must match writeToParcel: six strings in the same order.
	 */
	private AttachmentBean(Parcel in) {
		attachmentId = in.readString();
		attachmentName = in.readString();
		value = in.readString();
		targetValue = in.readString();
		max = in.readString();
		min = in.readString();
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(String targetValue) {
		this.targetValue = targetValue;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString keeps nulls, so unset fields are still null after unparceling and Gson still
		// leaves them out.
		dest.writeString(attachmentId);
		dest.writeString(attachmentName);
		dest.writeString(value);
		dest.writeString(targetValue);
		dest.writeString(max);
		dest.writeString(min);
	}

	public static final Parcelable.Creator<AttachmentBean> CREATOR = new Parcelable.Creator<AttachmentBean>() {

		@Override
		public AttachmentBean createFromParcel(Parcel source) {
			return new AttachmentBean(source);
		}

		@Override
		public AttachmentBean[] newArray(int size) {
			return new AttachmentBean[size];
		}
	};

	/**
	 * max and min are not printed.
	 */
	@Override
	public String toString() {
		return "AttachmentBean [attachmentId=" + attachmentId
				+ ", attachmentName=" + attachmentName + ", value=" + value
				+ ", targetValue=" + targetValue + "]";
	}

}
