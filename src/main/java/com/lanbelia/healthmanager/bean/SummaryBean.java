package com.lanbelia.healthmanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页的患者分类汇总：name 分类名，account 人数，categoryId 分类ID。
 */
public class SummaryBean implements Parcelable {

	private String name;
	/**
	 * A count kept as text; parse it before any arithmetic.
	 */
	private String account;// 人数
	private String categoryId;

	public SummaryBean() {
	}

	/**
	 * Same order as writeToParcel: name, account, categoryId.
	 */
	private SummaryBean(Parcel in) {
		name = in.readString();
		account = in.readString();
		categoryId = in.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(account);
		dest.writeString(categoryId);
	}

	public static final Parcelable.Creator<SummaryBean> CREATOR = new Parcelable.Creator<SummaryBean>() {

		@Override
		public SummaryBean createFromParcel(Parcel source) {
			return new SummaryBean(source);
		}

		@Override
		public SummaryBean[] newArray(int size) {
			return new SummaryBean[size];
		}
	};

}
