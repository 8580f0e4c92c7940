package com.lanbelia.healthmanager.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.lanbelia.healthmanager.AppTestSupport;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.DoctorIndexActivity;
import com.lanbelia.healthmanager.activity.HealthButlerIndexActivity;
import com.lanbelia.healthmanager.activity.LoginActivity;
import com.lanbelia.healthmanager.activity.PersonIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens a push notification as the push service announces it; returns the screen started. */
	private Intent openPush(String expected) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(expected, started.getComponent().getClassName());
		return started;
	}

	@Test
	public void opensTheSavedRolesHomeFromPushElseTheLogin() throws Exception {
		// With no saved account, opening a push leads to the login.
		openPush(LoginActivity.class.getName());
		saveAccount("1001", "6");
		Intent home = openPush(PersonIndexActivity.class.getName());
		// fromPush marks the start from a notification. The patient's home then shows its messages
		// list at once.
		assertTrue(home.getBooleanExtra("fromPush", false));
		PersonIndexActivity person = open(PersonIndexActivity.class, home);
		assertEquals(View.VISIBLE, person.findViewById(R.id.pull_list).getVisibility());
		// Role 5 opens the doctor's home and role 4 opens the butler's home.
		saveAccount("2001", "5");
		openPush(DoctorIndexActivity.class.getName());
		saveAccount("3001", "4");
		openPush(HealthButlerIndexActivity.class.getName());
	}
}
