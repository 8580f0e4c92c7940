package com.lanbelia.healthmanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 医生 / 健康管理师负责的项目。
 */
public class ProjectInfoBean implements Parcelable {

	/**
	 * Read back through CREATOR inside DHBInfoBean's projectList, so this format is part of that
	 * parcel too.
	 */
	private String projectId;
	private String projectName;

	public ProjectInfoBean() {
	}

	/**
	 * projectId, then projectName. Reorder here and in writeToParcel together.
	 */
	private ProjectInfoBean(Parcel in) {
		projectId = in.readString();
		projectName = in.readString();
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(projectId);
		dest.writeString(projectName);
	}

	public static final Parcelable.Creator<ProjectInfoBean> CREATOR = new Parcelable.Creator<ProjectInfoBean>() {

		@Override
		public ProjectInfoBean createFromParcel(Parcel source) {
			return new ProjectInfoBean(source);
		}

		@Override
		public ProjectInfoBean[] newArray(int size) {
			return new ProjectInfoBean[size];
		}
	};

}
