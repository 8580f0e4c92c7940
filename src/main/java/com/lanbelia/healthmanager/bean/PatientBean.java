package com.lanbelia.healthmanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 医生 / 健康管理师看到的患者。messageid 全小写；choice 只在本地选择患者时用。
 */
public class PatientBean implements Parcelable {

	private String memberId;
	private String memberName;
	private String name;
	private String photo;
	private String mobile;
	/**
	 * Lowercase messageid is the key name. Renaming it would stop it being filled.
	 */
	private String messageid;
	/**
	 * Local state, yet it is parcelled too, so a selection survives a Parcel round trip.
	 */
	private boolean choice;// 是否选中

	public PatientBean() {
	}

	/**
	 * Same order as writeToParcel, with choice last as a single byte.
	 */
	private PatientBean(Parcel in) {
		memberId = in.readString();
		memberName = in.readString();
		name = in.readString();
		photo = in.readString();
		mobile = in.readString();
		messageid = in.readString();
		// Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
		choice = in.readByte() != 0;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(memberId);
		dest.writeString(memberName);
		dest.writeString(name);
		dest.writeString(photo);
		dest.writeString(mobile);
		dest.writeString(messageid);
		// The boolean is written as one byte. Keep it last to match the constructor.
		dest.writeByte((byte) (choice ? 1 : 0));
	}

	public static final Parcelable.Creator<PatientBean> CREATOR = new Parcelable.Creator<PatientBean>() {

		@Override
		public PatientBean createFromParcel(Parcel source) {
			return new PatientBean(source);
		}

		@Override
		public PatientBean[] newArray(int size) {
			return new PatientBean[size];
		}
	};

}
