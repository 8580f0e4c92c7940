/*
 * Handles broadcasts from the JPush library. Every broadcast's action and extras are logged first.
 * When the user opens a push notification, the receiver restores the last saved account id and
 * type from SPUtil into HMApplication's static fields. It then starts the home screen for that
 * account type, or the login screen when no account is stored or the type is unknown. The
 * received-message and received-notification actions trigger nothing beyond the log line.
 */
package com.lanbelia.healthmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lanbelia.android.utils.SPUtil;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.activity.DoctorIndexActivity;
import com.lanbelia.healthmanager.activity.HealthButlerIndexActivity;
import com.lanbelia.healthmanager.activity.LoginActivity;
import com.lanbelia.healthmanager.activity.PersonIndexActivity;
import com.lanbelia.healthmanager.utils.SPKey;

public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = "PushMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
		
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// Both values may be null when no account was saved, and they are copied to
			// HMApplication even then.
			String accountId = SPUtil.getInstance().getString(SPKey.START_ACCOUNT_ID, null);
			String accountType = SPUtil.getInstance().getString(SPKey.START_ACCOUNT_TYPE, null);
			
			HMApplication.accountId = accountId;
			HMApplication.accountType = accountType;
			
			Intent i = new Intent();
			// Routing: type "6" opens PersonIndexActivity, "5" opens DoctorIndexActivity and "4"
			// opens HealthButlerIndexActivity, each with fromPush set to true. Any other type, or
			// a missing id or type, opens LoginActivity without that extra.
			if(accountId!=null && accountType!=null) {
				if ("6".equals(accountType)) {
					i.setClass(context, PersonIndexActivity.class);
					i.putExtra("fromPush", true);
					// NEW_TASK is needed because a receiver's context is not an activity;
					// CLEAR_TOP drops any screens above an existing instance of the target.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}else if("5".equals(accountType)){
					i.setClass(context, DoctorIndexActivity.class);
					i.putExtra("fromPush", true);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}else if("4".equals(accountType)){
					i.setClass(context, HealthButlerIndexActivity.class);
					i.putExtra("fromPush", true);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}else {
					i.setClass(context, LoginActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}else {
				i.setClass(context, LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
			
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id is read as an int and the connection change as a boolean, because
		// getString would return null for those types; every other extra is read with getString.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
