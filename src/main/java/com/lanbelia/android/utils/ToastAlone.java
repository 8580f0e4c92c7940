package com.lanbelia.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 只用一个Toast：新的提示替换掉正在显示的，不排队
 */
public class ToastAlone {

	private static Toast toast;

	public static void show(Context context, String text) {
		// A fragment's getActivity() can be null once it is detached.
		if (context == null) {
			return;
		}
		// Cancelling the previous toast shows the new text at once instead of queueing it.
		if (toast != null) {
			toast.cancel();
		}
		// The application context keeps this static toast from holding on to an Activity.
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void show(Context context, int resId) {
		if (context == null) {
			return;
		}
		show(context, context.getString(resId));
	}
}
