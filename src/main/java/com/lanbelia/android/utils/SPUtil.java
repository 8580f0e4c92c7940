package com.lanbelia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences单例，使用前先在Application里调用init
 */
public class SPUtil {

	private static SPUtil instance;

	private SharedPreferences sp;

	private SPUtil(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * Each call replaces the singleton, and getInstance returns null until the first call.
	 */
	public static void init(Context context, String fileName) {
		instance = new SPUtil(context, fileName);
	}

	public static SPUtil getInstance() {
		return instance;
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		// commit writes synchronously on the calling thread, and its boolean result is dropped.
		sp.edit().putInt(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
