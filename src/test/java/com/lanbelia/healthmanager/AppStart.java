package com.lanbelia.healthmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		System.setProperty("hm.service.url", service.url());
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Intent next = null;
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
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("screen: " + screen.getClass().getSimpleName());
			printTexts(screen.getWindow().getDecorView());
		} finally {
			service.stop();
		}
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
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
