package com.lanbelia.healthmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelia.healthmanager.Alarms;
import com.lanbelia.healthmanager.AppTestSupport;
import com.lanbelia.healthmanager.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest extends AppTestSupport {

	private final Context app = RuntimeEnvironment.getApplication();
	private ClockActivity clock;
	private Intent started;

	@Before
	public void openFromTheMenu() throws Exception {
		saveAccount("1001", "6");
		PersonIndexActivity person = open(PersonIndexActivity.class, null);
		click(person, R.id.btnCustomAlarmClock);
		// The clock is opened with the intent the person home started for a result.
		clock = open(ClockActivity.class, shadowOf(person).getNextStartedActivityForResult().intent);
	}

	private ListView rows() {
		ListView list = (ListView) clock.findViewById(R.id.cList);
		// populateItems fills the rows so getChildAt works without a layout pass.
		shadowOf(list).populateItems();
		return list;
	}

	private String tag(int row) {
		return ((TextView) rows().getChildAt(row).findViewById(R.id.item_content)).getText().toString();
	}

	/** The EditClockActivity that 添加 or a row tap started for a result. */
	private EditClockActivity editor() {
		// The intent is kept so finish can hand the result back as the answer to this request.
		started = shadowOf(clock).getNextStartedActivityForResult().intent;
		return open(EditClockActivity.class, started);
	}

	/** Saves in the editor (or deletes, with the title's 删除) and hands its result back to the list. */
	private void finish(EditClockActivity edit, int button) {
		click(edit, button);
		assertTrue(edit.isFinishing());
		// Results are not delivered on their own here, so receiveResult runs the list's
		// onActivityResult.
		shadowOf(clock).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	private void add(String tag) {
		click(clock, R.id.btnTextFunc);
		EditClockActivity edit = editor();
		type(edit, R.id.hm_edit_tag, tag);
		finish(edit, R.id.hm_register_btn_sure);
	}

	private EditClockActivity tap(int row) {
		shadowOf(rows()).performItemClick(row);
		return editor();
	}

	/** The alarm scheduled under that request code (the alarm's id), or null. */
	private ScheduledAlarm alarm(int requestCode) {
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// An alarm is matched through the request code of its PendingIntent.
			if (shadowOf(a.operation).getRequestCode() == requestCode) {
				return a;
			}
		}
		return null;
	}

	@Test
	public void addsEditsTogglesAndDeletesAlarmsThatRing() throws Exception {
		add("早饭后吃药");
		add("睡前量血糖");
		assertEquals("睡前量血糖", tag(1));
		// A new alarm is one-shot, so its interval is 0.
		assertEquals(0, alarm(0).interval);
		// "every day" on the second row repeats that alarm daily under its own request code
		rows().getChildAt(1).findViewById(R.id.btn_swith).performClick();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm(1).interval);
		assertEquals("睡前量血糖", shadowOf(alarm(1).operation).getSavedIntent().getStringExtra("message"));
		assertEquals(0, alarm(0).interval);

		EditClockActivity edit = tap(0);
		assertEquals("早饭后吃药", ((TextView) edit.findViewById(R.id.hm_edit_tag)).getText().toString());
		type(edit, R.id.hm_edit_tag, "午饭后吃药");
		finish(edit, R.id.hm_register_btn_sure);
		assertEquals("午饭后吃药", tag(0));

		// Firing the PendingIntent and idling lets the receiver post the notification with the
		// edited tag.
		alarm(0).operation.send();
		shadowOf(clock.getMainLooper()).idle();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("闹钟提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("午饭后吃药", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// In the editor, btnTextFunc is 删除.
		finish(tap(1), R.id.btnTextFunc);
		assertEquals(1, rows().getCount());
		assertNull(alarm(1));

		// deleting row 0 moves the alarms after it to the ids they are saved with; the last id no longer rings
		add("睡前量血糖");
		// One more alarm is added, then row 0 is deleted twice, so the survivor must be
		// rescheduled at id 0.
		finish(tap(0), R.id.btnTextFunc);
		finish(tap(0), R.id.btnTextFunc);
		ringingAreTheListed();
		add("早饭后吃药");
		add("睡前量血糖");
		finish(tap(0), R.id.btnTextFunc);
		add("晚饭后散步");
		assertEquals("晚饭后散步", tag(1));
		ringingAreTheListed();
		// the row left after a delete on the same screen is rescheduled under the id it is saved at
		finish(tap(0), R.id.btnTextFunc);
		rows().getChildAt(0).findViewById(R.id.btn_swith).performClick();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm(0).interval);
		ringingAreTheListed();
	}

	/** The scheduled alarms are exactly the listed ones, each under the id it is saved with. */
	private void ringingAreTheListed() {
		List<ScheduledAlarm> scheduled = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// There is one scheduled alarm per row, so the request codes run from 0 to count-1.
		assertEquals(rows().getCount(), scheduled.size());
		for (ScheduledAlarm a : scheduled) {
			int id = shadowOf(a.operation).getRequestCode();
			assertTrue(id < rows().getCount());
			// Each request code equals the id of the alarm stored at that position.
			assertEquals(id, Alarms.getAlarms(app).get(id).getId());
			assertEquals(tag(id), shadowOf(a.operation).getSavedIntent().getStringExtra("message"));
		}
	}

	@Test
	public void aSixthAlarmIsRefused() throws Exception {
		// Five alarms are accepted. The sixth tap only toasts and starts no editor.
		for (int i = 1; i <= 5; i++) {
			add("闹钟" + i);
		}
		click(clock, R.id.btnTextFunc);
		assertEquals("最多只能添加5个闹钟", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(clock).getNextStartedActivityForResult());
		assertEquals(5, rows().getCount());
	}
}
