package com.lanbelia.healthmanager.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lanbelia.healthmanager.db.BaseDBUtil;

/**
 * 本地闹钟。以 JSON 存在 SharedPreferences 中（见 Alarms）。
 * time 为下次响铃的毫秒时间；id 同时作 PendingIntent 的 requestCode。
 */
public class AlarmBean implements Parcelable {

	/**
	 * 闹钟表的地址（Alarms.addAlarm 用；目前没有 Provider 提供这张表）。
	 */
	public static final class Columns {
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ BaseDBUtil.AUTHORITY + "/alarm");
	}

	private int id;
	/**
	 * 0 to 23, as given by Calendar.HOUR_OF_DAY and TimePickerDialog.
	 */
	private int hour;
	private int minute;
	private long time;
	private boolean everyDay;// 每天重复
	private String tag;// 标签

	public AlarmBean() {
	}

	/**
	 * The read order must match writeToParcel exactly: three ints, a long, a byte, then a string.
	 */
	private AlarmBean(Parcel in) {
		id = in.readInt();
		hour = in.readInt();
		minute = in.readInt();
		time = in.readLong();
		// The flag travels as a byte, and any nonzero value reads as true.
		everyDay = in.readByte() != 0;
		tag = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isEveryDay() {
		return everyDay;
	}

	public void setEveryDay(boolean everyDay) {
		this.everyDay = everyDay;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 转成 JSON，Alarms 用 Gson 读回。
	 */
	public String toJsonStr() {
		// Gson writes the instance fields by their names, so renaming a field changes the stored
		// JSON.
		return new Gson().toJson(this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(hour);
		dest.writeInt(minute);
		dest.writeLong(time);
		dest.writeByte((byte) (everyDay ? 1 : 0));
		dest.writeString(tag);
	}

	/**
	 * Android looks up a Parcelable's creator through this public static field named CREATOR.
	 */
	public static final Parcelable.Creator<AlarmBean> CREATOR = new Parcelable.Creator<AlarmBean>() {

		@Override
		public AlarmBean createFromParcel(Parcel source) {
			return new AlarmBean(source);
		}

		@Override
		public AlarmBean[] newArray(int size) {
			return new AlarmBean[size];
		}
	};

}
