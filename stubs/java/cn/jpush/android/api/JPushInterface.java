/*
 * Stand-in for the JPush library: there is no push service behind it. It keeps
 * the alias and tags it is given and answers each setAliasAndTags with success
 * on the main thread. The action names are those the manifest registers
 * PushMessageReceiver for.
 */
package cn.jpush.android.api;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static boolean sDebug;
	private static volatile String sAlias;
	private static volatile Set<String> sTags;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		// In this stub init only logs. The JPush library starts its push service here.
		log("init");
	}

	public static void onResume(Context context) {
		log("onResume " + context);
	}

	public static void onPause(Context context) {
		log("onPause " + context);
	}

	/** Keeps alias and tags and answers the callback with 0 on the main thread. */
	public static void setAliasAndTags(Context context, String alias,
			Set<String> tags, final TagAliasCallback callback) {
		sAlias = alias;
		sTags = new HashSet<String>(tags);
		log("setAliasAndTags " + sAlias + " " + sTags);
		final String a = sAlias;
		final Set<String> t = sTags;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, a, t);
			}
		});
	}

	private static void log(String msg) {
		if (sDebug) {
			Log.d(TAG, msg);
		}
	}
}
