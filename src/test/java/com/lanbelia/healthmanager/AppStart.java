package com.lanbelia.healthmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelia.healthmanager.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.diabeteservice.DiabeteServiceStandIn;

/**
 * The app's start: boots HMApplication and SplashActivity in Robolectric (the app's host here) against
 * the web-service stand-in, waits out the splash and prints the screen that opened with its texts.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		DiabeteServiceStandIn service = DiabeteServiceStandIn.start();
		// Set before the splash is built, so it is in place for the app's first service call.
		System.setProperty("hm.service.url", service.url());
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Intent next = null;
			// 10 s budget in 100 ms steps; each step idles the main looper, since posted splash
			// work runs only when the looper is idled.
			long end = System.currentTimeMillis() + 10000;
			while (next == null && System.currentTimeMillis() < end) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(splash).getNextStartedActivity();
			}
			System.out.println("web service stand-in: " + service.url());
			if (next == null) {
				System.out.println("no screen opened; splash finished: " + splash.isFinishing());
				return;
			}
			Activity screen = show(next);
			// -Dhm.login=name:password signs in on the login screen and shows the home that opens
			String login = System.getProperty("hm.login");
			if (login != null && screen instanceof LoginActivity) {
				((EditText) screen.findViewById(R.id.hm_account_edit)).setText(login.split(":")[0]);
				((EditText) screen.findViewById(R.id.hm_pwd_edit)).setText(login.substring(login.indexOf(':') + 1));
				screen.findViewById(R.id.hm_login_btn).performClick();
				// Cleared so the loop waits for the screen the login starts, not the one already
				// shown.
				next = null;
				end = System.currentTimeMillis() + 10000;
				while (next == null && System.currentTimeMillis() < end) {
					Thread.sleep(100);
					shadowOf(Looper.getMainLooper()).idle();
					next = shadowOf(screen).getNextStartedActivity();
				}
				// When no screen opened within 10 s, the latest toast is printed as the outcome.
				System.out.println("login " + login + ": " + (next == null ? ShadowToast.getTextOfLatestToast() : ""));
				if (next != null) {
					show(next);
				}
			}
		} finally {
			// Stopped in finally so the service ends even when a step throws.
			service.stop();
		}
	}

	private static Activity show(Intent intent) throws Exception {
		Activity screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Twenty idles 100 ms apart, about 2 s, give the screen's own loads time to fill it before
		// its texts are printed.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("screen: " + screen.getClass().getSimpleName());
		printTexts(screen.getWindow().getDecorView());
		return screen;
	}

	private static void printTexts(View view) {
		// Both INVISIBLE and GONE views are skipped, with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty text falls back to the hint in parentheses; with neither, nothing is
			// printed.
			String text = tv.getText().length() > 0 ? tv.getText().toString() : tv.getHint() == null ? "" : "(" + tv.getHint() + ")";
			if (text.length() > 0) {
				System.out.println("  " + tv.getClass().getSimpleName() + ": " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
