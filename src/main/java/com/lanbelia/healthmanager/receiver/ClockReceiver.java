/*
 * Turns an alarm broadcast into a status bar notification whose text comes from the intent's
 * "message" extra; tapping the notification fires an empty activity intent.
 */
package com.lanbelia.healthmanager.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.healthmanager.R;

public class ClockReceiver extends BroadcastReceiver {

	PendingIntent contentIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		String content = intent.getStringExtra("message");
		LogUtil.e("XY", "onReceive:" + content);
		
		Intent openintent = new Intent();
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alarms.
		contentIntent = PendingIntent.getActivity(context,0, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notifi = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setTicker("闹钟提醒").setWhen(System.currentTimeMillis())
				.setContentTitle("闹钟提醒").setContentText(content).setContentIntent(contentIntent).build();
		notifi.defaults = Notification.DEFAULT_SOUND;
		// Assigning flags overwrites any flags the builder set, leaving only auto-cancel, so a tap
		// removes the notification.
		notifi.flags = Notification.FLAG_AUTO_CANCEL;
		// Id 0 means each new alarm replaces the notification already shown.
		nManager.notify(0, notifi);
	}

}
