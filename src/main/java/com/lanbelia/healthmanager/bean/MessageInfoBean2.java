package com.lanbelia.healthmanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条消息。createTime 形如 "yyyy/M/d H:mm:ss"。
 * type：0 患者，1 医生，2 健康管理师；eventType：1 饮食，2 运动，3 用药，4 目标建议。
 */
public class MessageInfoBean2 implements Parcelable {

	/**
	 * Every field is a String, including the codes type and eventType, so compare them with "0",
	 * "1" and so on.
	 */
	private String messageId;
	private String sendId;// 发送者ID
	private String projectId;
	private String name;
	private String memberName;
	private String photo;
	private String content;
	private String title;
	/**
	 * Month, day and hour are not zero-padded. Parse with the same pattern instead of fixed-width
	 * substrings.
	 */
	private String createTime;
	private String eventType;
	private String type;

	public MessageInfoBean2() {
	}

	/**
	 * Eleven strings, read in the order writeToParcel writes them. A new field goes at the same
	 * position in both.
	 */
	private MessageInfoBean2(Parcel in) {
		messageId = in.readString();
		sendId = in.readString();
		projectId = in.readString();
		name = in.readString();
		memberName = in.readString();
		photo = in.readString();
		content = in.readString();
		title = in.readString();
		createTime = in.readString();
		eventType = in.readString();
		type = in.readString();
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Keep in step with the Parcel constructor. DHBInfoBean rebuilds its messageList through this
	 * CREATOR.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(messageId);
		dest.writeString(sendId);
		dest.writeString(projectId);
		dest.writeString(name);
		dest.writeString(memberName);
		dest.writeString(photo);
		dest.writeString(content);
		dest.writeString(title);
		dest.writeString(createTime);
		dest.writeString(eventType);
		dest.writeString(type);
	}

	public static final Parcelable.Creator<MessageInfoBean2> CREATOR = new Parcelable.Creator<MessageInfoBean2>() {

		@Override
		public MessageInfoBean2 createFromParcel(Parcel source) {
			return new MessageInfoBean2(source);
		}

		@Override
		public MessageInfoBean2[] newArray(int size) {
			return new MessageInfoBean2[size];
		}
	};

}
