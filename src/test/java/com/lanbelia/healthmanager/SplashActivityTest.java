package com.lanbelia.healthmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanbelia.android.utils.SPUtil;
import com.lanbelia.healthmanager.activity.DoctorIndexActivity;
import com.lanbelia.healthmanager.activity.HealthButlerIndexActivity;
import com.lanbelia.healthmanager.activity.LoginActivity;
import com.lanbelia.healthmanager.activity.PersonIndexActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

	/**
	 * A new splash is built on every call so it reads whichever account is saved at that moment.
	 */
	private Intent launch() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return waitForStarted(splash);
	}

	@Test
	public void routesToLoginOrTheSavedRolesHome() throws Exception {
		// With no saved account the splash opens login. Each saveAccount below replaces the last
		// one: type 6 opens the person home, 5 the doctor's and 4 the butler's.
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
		saveAccount("1001", "6");
		assertEquals(PersonIndexActivity.class.getName(), launch().getComponent().getClassName());
		saveAccount("2001", "5");
		assertEquals(DoctorIndexActivity.class.getName(), launch().getComponent().getClassName());
		saveAccount("3001", "4");
		assertEquals(HealthButlerIndexActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void unknownRoleOpensNothingAndTheSplashCloses() throws Exception {
		SPUtil.getInstance().putString("account_id", "1001");
		SPUtil.getInstance().putString("account_type", "7");
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Type 7 starts no activity, so the wait is on the splash finishing rather than on a
		// started intent.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
