package com.lanbelia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 公共方法：SD卡、软键盘
 */
public class PublicUtil {

	/**
	 * 是否有SD卡
	 */
	public static boolean isHaveSDCard() {
		// This is true only for MEDIA_MOUNTED, so a read-only mount counts as no card.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view still supplies a window token to hide the keyboard
		// from.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 显示软键盘（给当前有焦点的输入框）
	 */
	public static void showMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// Nothing happens when no view has focus, because the keyboard needs a target view.
		if (view != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
