package com.lanbelia.healthmanager.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打电话：打开拨号界面并填好号码
 */
public class DialNumUtil {

	public static void dialNum(Context context, String number) {
		// ACTION_DIAL only fills in the dialer, so no call permission is needed. A non-Activity
		// context needs FLAG_ACTIVITY_NEW_TASK.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}
}
