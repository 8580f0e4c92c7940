package com.lanbelia.healthmanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 医生 / 健康管理师的信息，带负责的项目和最新消息。
 */
public class DHBInfoBean implements Parcelable {

	private String loginName;
	private String department;// 科室
	private List<ProjectInfoBean> projectList;
	private List<MessageInfoBean2> messageList;

	public DHBInfoBean() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Moving one line shifts every later field. A
	 * null list written by writeTypedList comes back as null, not empty.
	 */
	private DHBInfoBean(Parcel in) {
		loginName = in.readString();
		department = in.readString();
		// Each CREATOR must match the element type that was written, or the list cannot be
		// rebuilt.
		projectList = in.createTypedArrayList(ProjectInfoBean.CREATOR);
		messageList = in.createTypedArrayList(MessageInfoBean2.CREATOR);
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public List<ProjectInfoBean> getProjectList() {
		return projectList;
	}

	public void setProjectList(List<ProjectInfoBean> projectList) {
		this.projectList = projectList;
	}

	public List<MessageInfoBean2> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<MessageInfoBean2> messageList) {
		this.messageList = messageList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Keep this order in step with the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(loginName);
		dest.writeString(department);
		dest.writeTypedList(projectList);
		dest.writeTypedList(messageList);
	}

	public static final Parcelable.Creator<DHBInfoBean> CREATOR = new Parcelable.Creator<DHBInfoBean>() {

		@Override
		public DHBInfoBean createFromParcel(Parcel source) {
			return new DHBInfoBean(source);
		}

		@Override
		public DHBInfoBean[] newArray(int size) {
			return new DHBInfoBean[size];
		}
	};

}
