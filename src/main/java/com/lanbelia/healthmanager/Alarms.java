package com.lanbelia.healthmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.healthmanager.bean.AlarmBean;
import com.lanbelia.healthmanager.receiver.ClockReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * @ClassName: Alarms
 */
public class Alarms {

	private static final String prefs = "pref_alarm";
	private static final String listAlarm = "listAlarm";

	public final static String M12 = "h:mm aa"; // 12小时
	public static final String M24 = "kk:mm"; // 24小时

	public static List<AlarmBean> getAlarms(Context ctx) {
		List<AlarmBean> list = new ArrayList<AlarmBean>();
		SharedPreferences settings = ctx.getSharedPreferences(prefs,
				Context.MODE_PRIVATE);
		for (int i = 0; i < 5; i++) {
			String temp = settings.getString(listAlarm + i, null);
			if (temp != null) {
				list.add(new Gson().fromJson(temp, AlarmBean.class));
			}

		}
		return list;
	}

	public static void addAlarmToList(Context context, AlarmBean alarm) {
		long alarmTime = calculateAlarm(alarm);
		alarm.setTime(alarmTime);
		List<AlarmBean> list = getAlarms(context);
		list.add(alarm);
		alarm.setId(list.size() - 1);
		startAlarm(context, alarm);
		if (list.size() <= 5) {
			SharedPreferences settings = context.getSharedPreferences(prefs,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setId(i);
				editor.putString(listAlarm + i, list.get(i).toJsonStr());
			}
			editor.commit();
		} else {
			LogUtil.e("Alarms", "setAlarmToList 超出5个");
		}

	}

	public static void deleteAlarmToList(Context context, int positon) {

		List<AlarmBean> list = getAlarms(context);
		list.remove(positon);
		// 取消闹钟：后面的闹钟前移一位，最后一个请求码不再有闹钟
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, ClockReceiver.class);
		PendingIntent pendIntent = PendingIntent.getBroadcast(context,
				list.size(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pendIntent);

		if (list.size() <= 5) {
			SharedPreferences settings = context.getSharedPreferences(prefs,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
			for (int i = 0; i < list.size(); i++) {
				if (i >= positon) {// 前移的闹钟改用新的 id 重新设定
					list.get(i).setId(i);
					list.get(i).setTime(calculateAlarm(list.get(i)));
					startAlarm(context, list.get(i));
				}
				editor.putString(listAlarm + i, list.get(i).toJsonStr());
			}
			editor.commit();
		} else {
			LogUtil.e("Alarms", "setAlarmToList 超出5个");
		}
	}

	public static void updateAlarmToList(Context context, AlarmBean alarm,
			int position) {
		long alarmTime = calculateAlarm(alarm);
		alarm.setTime(alarmTime);
		List<AlarmBean> list = getAlarms(context);
		list.set(position, alarm);
		alarm.setId(position);
		startAlarm(context, alarm);
		if (list.size() <= 5) {
			SharedPreferences settings = context.getSharedPreferences(prefs,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setId(i);
				editor.putString(listAlarm + i, list.get(i).toJsonStr());
			}
			editor.commit();
		} else {
			LogUtil.e("Alarms", "setAlarmToList 超出5个");
		}
	}

	private static void startAlarm(Context c, AlarmBean alarm) {
		AlarmManager am = (AlarmManager) c
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(c, ClockReceiver.class);
		i.putExtra("message", alarm.getTag());
		PendingIntent pi = PendingIntent.getBroadcast(c, alarm.getId(), i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (alarm.isEveryDay()) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, alarm.getTime(),
					AlarmManager.INTERVAL_DAY, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, alarm.getTime(), pi);
		}
	}

	/**
	 * 增加一条闹钟信息
	 * 
	 * @param alarm
	 * @return 返回下次闹铃时间
	 */
	public static long addAlarm(Context context, AlarmBean alarm) {
		ContentValues values = createContentValues(alarm);
		Uri uri = context.getContentResolver().insert(
				AlarmBean.Columns.CONTENT_URI, values);
		alarm.setId((int) ContentUris.parseId(uri));

		return calculateAlarm(alarm);
	}

	/**
	 * 计算闹钟时间
	 * 
	 * @param alarm
	 * @return 从当前时间开始算起，该闹钟再次执行的时间
	 */
	private static long calculateAlarm(AlarmBean alarm) {
		return calculateAlarm(alarm.getHour(), alarm.getMinute())
				.getTimeInMillis();
	}

	/**
	 * 计算闹钟时间
	 * 
	 * @return 从当前时间开始算起，该闹钟再次执行的时间
	 */
	private static Calendar calculateAlarm(int hour, int minute) {
		// 计算闹钟时间
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);

		if (hour < nowHour || hour == nowHour && minute <= nowMinute) {
			// 如果当前点大于设定的时间点,铃点是在明天

			// 上面set好的时间day用的是系统时间,所以可以直接在day的基础上+1
			// add方法可以正确处理月或年末的情况
			c.add(Calendar.DAY_OF_YEAR, 1);
		}

		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c;
	}

	private static ContentValues createContentValues(AlarmBean alarm) {
		ContentValues values = new ContentValues();
		values.put("hour", alarm.getHour());
		values.put("minutes", alarm.getMinute());
		values.put("alarmtime", alarm.getTime());
		values.put("isEveryday", alarm.isEveryDay());
		values.put("tag", alarm.getTag());

		return values;
	}

	/**
	 * 格式化时间
	 * 
	 * @param context
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static String formatTime(final Context context, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return formatTime(context, c);
	}

	/**
	 * 格式化时间
	 * 
	 * @param context
	 * @param c
	 * @return
	 */
	public static String formatTime(final Context context, Calendar c) {
		String format = get24HourMode(context) ? M24 : M12;
		return c == null ? "" : (String) DateFormat.format(format, c);
	}

	/**
	 * 获取当前手机时间格式
	 * 
	 * @param context
	 * @return 12小时 / 24小时
	 */
	private static boolean get24HourMode(final Context context) {
		return android.text.format.DateFormat.is24HourFormat(context);
	}
}
