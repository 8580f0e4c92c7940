package com.lanbelia.healthmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.acra.ACRA;
import org.acra.CrashReportDialog;
import org.acra.ErrorReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * ACRA starts once per process and keeps the first application it was given: its own sandbox (a
 * changed instrumentation set) gives this test a fresh "process" whatever test ran before it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.acra")
public class CrashReportTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	/** ACRA starts its screens from its own threads, on the application. */
	private Intent nextStarted() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Peek rather than get, so the intent stays queued for the get below.
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aCrashAsksInTheReportDialogAndMailsTheReport() throws Exception {
		ErrorReporter reporter = ACRA.getErrorReporter();
		// ACRA must already be the default uncaught-exception handler once the application has
		// started.
		assertSame(reporter, Thread.getDefaultUncaughtExceptionHandler());
		// the uncaught path, without the end of the process that follows it
		reporter.handleException(new IllegalStateException("boom"), false);
		// ACRA shows its toast for 3 s (on the clock that Robolectric keeps) before the dialog
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Waited for only after the 3 s on Robolectric's clock, when ACRA starts the dialog.
		Intent dialog = nextStarted();
		assertEquals(CrashReportDialog.class.getName(), dialog.getComponent().getClassName());

		// Building the dialog activity shows the AlertDialog read below.
		Robolectric.buildActivity(CrashReportDialog.class, dialog).setup();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.crash_dialog_title), shadowOf(ask).getTitle().toString());
		// ACRA's view: the dialog text, the comment prompt and the comment box, in a scroll view
		ViewGroup view = (ViewGroup) ((ViewGroup) ((ViewGroup) shadowOf(ask).getView()).getChildAt(0)).getChildAt(0);
		assertEquals(app.getString(R.string.crash_dialog_text), ((TextView) view.getChildAt(0)).getText().toString());
		((EditText) view.getChildAt(2)).setText("点了保存就退出了");
		// The positive button sends the report; the mail intent comes from ACRA's thread, so the
		// looper is idled and then waited on.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("crash-reports@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The body must hold both the exception message and the comment typed above.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("点了保存就退出了"));
	}
}
