/*
 * Date and time helpers built on SimpleDateFormat and Calendar, each creating its own formatter
 * per call. They convert epoch seconds to formatted text and cut date or time parts out of strings
 * that put a space between date and time. They also label the last three days in words, parse and
 * produce yyyy/MM/dd HH:mm:ss text, and read today's year, month and day as numbers.
 */
package com.lanbelia.healthmanager.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	public static String getTime(long time ,String format) {
		// p为你传入的是10位的long类型的数据内容 10位的long类型的数据是到秒的
		long currentTime = time;
		// The input is in seconds, so 1500 becomes 1,500,000 ms.
		currentTime = currentTime * 1000; // 转换成到毫秒的参数
		Calendar calendar = Calendar.getInstance(); // 创建Calendar实例

		calendar.setTimeInMillis(currentTime); // 设置Calendar的时间的方法

		SimpleDateFormat formatter = new SimpleDateFormat(format);
		String ts = formatter.format(calendar.getTime()); // 输出：修改时间后的结果

		return ts;
	}
	
	public static String toStringDate(Date date) {
		return new SimpleDateFormat("yyyy/M/d").format(date);
	}
	
	public static String toStringDate(Date date,String regex) {
		return new SimpleDateFormat(regex).format(date);
	}
	
	/**
	 * Compares the start of the string with today, yesterday and the day before, each written as
	 * yyyy/M/d and found by subtracting 24-hour steps. A match becomes a word label plus that
	 * day's M-d; anything else is returned unchanged.
	 */
	private static String dealDate(String date) {
		if(date.startsWith(toStringDate(new Date()))) { // 今天
			date = "今天 " + toStringDate(new Date(),"M-d");
		}else if(date.startsWith(toStringDate(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24)))) { // 昨天
			date = "昨天 " + toStringDate(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24),"M-d");
		}else if(date.startsWith(toStringDate(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 2)))) { // 前天
			date = "前天 " + toStringDate(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 2),"M-d");
		}
		return date;
	}
	
	public static String getDateString(String date) {
		if(date!=null) {
			if(date.trim().length()==0) {
				return "";
			}
			// Keeps only the part before the first space and turns slashes into dashes before
			// labelling.
			return dealDate(date.split(" ")[0].replace("/", "-"));
		}
		return null;
	}
	
	public static String getDateString1(String date) {
		if(date!=null) {
			if(date.trim().length()==0) {
				return "";
			}
			return dealDate(date.split(" ")[0]);
		}
		return null;
	}
	
	public static String getDateString2(String date) {
		if(date!=null) {
			if(date.trim().length()==0) {
				return "";
			}
			return dealDate(date.replace("/", "-"));
		}
		return null;
	}
	
	public static String getDateString3(String date) {
		if(date!=null) {
			if(date.trim().length()==0) {
				return "";
			}
			// Needs at least three slash-separated parts before the first space; the second and
			// third become month-day.
			String[] temp = date.split(" ")[0].split("/");
			return dealDate(temp[1]+"-"+temp[2]);
		}
		return null;
	}
	
	public static String getDateString4(String date) {
		if(date!=null) {
			if(date.trim().length()==0) {
				return "";
			}
			// Returns the text after the first space; input without a space throws
			// ArrayIndexOutOfBoundsException.
			return date.split(" ")[1];
		}
		return null;
	}
	
	public static String getDateString5(String date) {
		if(date!=null) {
			if(date.trim().length()==0) {
				return "";
			}
			// Keeps hours and minutes, so 10:05:30 becomes 10:05.
			String[] formatTime = date.split(" ")[1].split(":");
			return formatTime[0]+":"+formatTime[1];
		}
		return null;
	}
	
	public static long getTime(int year,int month,int date) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months start at 0, and hour, minute and second keep the current time's values.
		calendar.set(year,month,date);
		return calendar.getTimeInMillis();
	}
	
	public static long getTime(String date) {
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		long time = 0;
		try {
			Date temp = df.parse(date);
			time = temp.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	public static String getTaday() {
		SimpleDateFormat  sdf= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(new Date());
	}
	
	public static boolean comPareDate(String pDate) {
		// Parses with the legacy Date(String) constructor and returns true once at least 24 hours
		// (86,400,000 ms) have passed.
		Date theDay = new Date(pDate);
		Date now = new Date();
    	long mins  = now.getTime() - theDay.getTime();	
    	return mins>=(1000 * 60 * 60 * 24);
	}
	
	public static int getNowYear() {
		String temp = toStringDate(new Date(),"yyyy");
		return Integer.parseInt(temp);
	}
	
	public static int getNowMonth() {
		// Pattern M gives 1 to 12, unlike Calendar's 0-based month.
		String temp = toStringDate(new Date(),"M");
		return Integer.parseInt(temp);
	}
	
	public static int getNowDay() {
		String temp = toStringDate(new Date(),"d");
		return Integer.parseInt(temp);
	}
}
