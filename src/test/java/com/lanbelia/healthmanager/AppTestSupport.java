package com.lanbelia.healthmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanbelia.android.utils.SPUtil;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.diabeteservice.DiabeteServiceStandIn;

/** Base of the app's tests: a fresh web-service stand-in per test, and waits on the app's own threads. */
public abstract class AppTestSupport {

	protected DiabeteServiceStandIn service;

	@Before
	public void startService() throws Exception {
		// A new service per test, so no state carries over from an earlier test.
		service = DiabeteServiceStandIn.start();
		System.setProperty("hm.service.url", service.url());
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Checked only after a false condition, so a condition that holds at the deadline
			// still passes; the sleep lets the app's threads run.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits until no web-service call of the app is running and the answers are handled. */
	protected static void waitForNetworkIdle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A call counts as running while any thread has a WSDLRunnable frame; after that
				// the looper must also be idle so the answers posted back are handled.
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
					for (StackTraceElement frame : stack) {
						if (frame.getClassName().equals(WSDLRunnable.class.getName())) {
							return false;
						}
					}
				}
				return shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	protected static Intent waitForStarted(final Activity activity) throws Exception {
		// A one-element array because the anonymous class can only capture effectively final
		// locals.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes the intent, so a later wait only sees screens
				// started afterwards.
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	protected static String waitForToast(final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs what the click posted before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves an account the way a login does, so that the screens run as that member. */
	protected static void saveAccount(String id, String type) {
		SPUtil.getInstance().putString("account_id", id);
		SPUtil.getInstance().putString("account_type", type);
		HMApplication.accountId = id;
		HMApplication.accountType = type;
	}

	/** Calls the service with the parameters (name, value, ...) for a step that another member takes. */
	protected static void call(String method, Object... params) {
		WebServiceUtil w = new WebServiceUtil();
		// Parameters come in name/value pairs; an odd count throws at params[i + 1], and a
		// non-String name throws on the cast.
		for (int i = 0; i < params.length; i += 2) {
			w.addParam((String) params[i], params[i + 1]);
		}
		// run() is called on the test thread and both callbacks ignore their argument, so a failed
		// call goes unnoticed here.
		new WSDLRunnable(w, method, new WebServiceUtil.WSDLResultBack() {
			public void onSeccess(String result) {
			}

			public void onError(String error) {
			}
		}).run();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
