package com.lanbelia.healthmanager.db;

import android.net.Uri;

/**
 * 数据库工具基类：拼出本应用ContentProvider的Uri
 */
public class BaseDBUtil {

	public static final String AUTHORITY = "com.lanbelia.healthmanager.provider";

	/**
	 * @param path 例如"readed_content_uri/"
	 * @return content://AUTHORITY/path
	 */
	protected static Uri build(String path) {
		return Uri.parse("content://" + AUTHORITY + "/" + path);
	}
}
