package com.lanbelia.healthmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelia.healthmanager.activity.AdviseInputActivity;
import com.lanbelia.healthmanager.activity.DoctorChoicePatientActivity;
import com.lanbelia.healthmanager.activity.DoctorHealthStateActivity;
import com.lanbelia.healthmanager.activity.DoctorIndexActivity;
import com.lanbelia.healthmanager.activity.DoctorMessageInputActivity;
import com.lanbelia.healthmanager.activity.DoctorPatientListActivity;
import com.lanbelia.healthmanager.activity.HealthButlerChoicePatientActivity;
import com.lanbelia.healthmanager.activity.HealthButlerHealthStateActivity;
import com.lanbelia.healthmanager.activity.HealthButlerIndexActivity;
import com.lanbelia.healthmanager.activity.HealthButlerMessageInputActivity;
import com.lanbelia.healthmanager.activity.HealthButlerPatientListActivity;
import com.lanbelia.healthmanager.activity.PersonIndexActivity;
import com.lanbelia.healthmanager.bean.MessageInfoBean2;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Walks the app's screens: the views shown, rows, title pages, the text box, and what a patient received. */
public abstract class ScreenTestSupport extends AppTestSupport {

	/** A doctor's or butler's screens and their views. */
	protected record Staff(String id, String type, Class<? extends Activity> home, int summary, int strip,
			Class<? extends Activity> state, Class<? extends Activity> list, Class<? extends Activity> choice,
			int choiceList, int all, int one, Class<? extends Activity> input, int edit) {

		/** Signs in and opens the home. */
		Activity signIn() throws Exception {
			// Runs as this member before the home is built, so the home loads that member's data.
			saveAccount(id, type);
			Activity h = open(home, null);
			// Waits until the home's first calls are answered and handled.
			waitForNetworkIdle();
			return h;
		}

		/** The patient page opened from the dashboard's avatar at index (lowest glucose first). */
		Activity patientPage(int index) throws Exception {
			Activity h = signIn();
			// The strip may not exist yet; waits until it holds index + 1 avatars and taps the
			// first child of that avatar's container.
			waitFor(() -> h.findViewById(strip) != null && ((ViewGroup) h.findViewById(strip)).getChildCount() > index);
			click(((ViewGroup) ((ViewGroup) h.findViewById(strip)).getChildAt(index)).getChildAt(0));
			return next(h, state);
		}

		/** The patient list of the dashboard's summary row. */
		Activity patientList(int summaryRow) throws Exception {
			Activity h = signIn();
			row(h, summary, summaryRow);
			return next(h, list);
		}
	}

	/**
	 * Member id "2001" and type "5", as a doctor login saves them.
	 */
	protected static final Staff DOCTOR = new Staff("2001", "5", DoctorIndexActivity.class, R.id.hm_doctor_main_listview,
			R.id.hm_doctor_main_patient_avatar_layout, DoctorHealthStateActivity.class, DoctorPatientListActivity.class,
			DoctorChoicePatientActivity.class, R.id.hm_doctor_choice_patient_listview,
			R.id.hm_doctor_choice_patient_checkbox, R.id.vCheckBoxClick, DoctorMessageInputActivity.class,
			R.id.hm_doctor_message_input_contentEdit);
	protected static final Staff BUTLER = new Staff("3001", "4", HealthButlerIndexActivity.class,
			R.id.hm_healthbutler_main_listview, R.id.hm_healthbutler_main_patient_avatar_layout,
			HealthButlerHealthStateActivity.class, HealthButlerPatientListActivity.class,
			HealthButlerChoicePatientActivity.class, R.id.hm_healthbutler_choice_patient_listview,
			R.id.hm_healthbutler_choice_patient_checkbox, R.id.vCheckBoxClick_healthbutler,
			HealthButlerMessageInputActivity.class, R.id.hm_healthbutler_message_input_contentEdit);

	/** The texts of the shown views under v, each followed by "|". */
	protected static String texts(View v) {
		// isShown is false when the view or any ancestor is hidden, so a hidden subtree adds
		// nothing.
		if (!v.isShown()) {
			return "";
		}
		// Buttons and text boxes are TextViews too, so a TextView "A" above a Button "B" gives
		// "A|B|".
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** Waits until the screen shows every text. */
	protected static void waitText(Activity a, String... wanted) throws Exception {
		waitFor(() -> {
			String shown = texts(a.getWindow().getDecorView());
			for (String w : wanted) {
				// A substring match, so a wanted text may be part of a longer one.
				if (!shown.contains(w)) {
					return false;
				}
			}
			return true;
		});
	}

	/** The shown view with that id (pages hidden behind others keep theirs). */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V shown(View root, int id) {
		// The first shown match in depth-first order; a view with the id that is not shown is
		// passed over.
		if (root.getId() == id && root.isShown()) {
			return (V) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = shown(((ViewGroup) root).getChildAt(i), id);
			if (v != null) {
				return (V) v;
			}
		}
		return null;
	}

	protected static void tap(Activity a, int id) throws Exception {
		// Looked up again after the wait, since the view may be replaced meanwhile.
		waitFor(() -> shown(a.getWindow().getDecorView(), id) != null);
		click(shown(a.getWindow().getDecorView(), id));
	}

	/** Types into the shown text box with that id. */
	protected static void enter(Activity a, int id, String text) throws Exception {
		tap(a, id);
		((EditText) shown(a.getWindow().getDecorView(), id)).setText(text);
	}

	protected static void click(View v) {
		v.performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen the activity started, which must be of that class. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		Intent started = waitForStarted(from);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return open(screen, started);
	}

	/** Waits for the list (shown or not; screens may replace it when data arrives) to hold more than pos rows and taps that row. */
	protected static void row(Activity a, int listId, int pos) throws Exception {
		waitFor(() -> {
			// Looked up on each check, since the screen may swap the list when data arrives.
			AdapterView<?> list = a.findViewById(listId);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > pos;
		});
		((AdapterView<?>) a.findViewById(listId)).performItemClick(null, pos, 0);
		idle();
	}

	/** Gives the member an avatar (a 1x1 PNG) on the service, as the profile page uploads one. */
	protected static void avatar(String memberId, String type) {
		// The photo goes to the service as a Base64 string.
		call("PostHeadImage", "memberId", memberId, "photo",
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", "type", type);
	}

	/**
	 * Binds a row view of the list to row from, whose sender has an avatar, and once that avatar is
	 * on its way to the screen binds the same view to row to, as scrolling reuses it, while row to's
	 * own avatar is still loading: the late avatar must not show on row to.
	 */
	protected static void lateAvatarStaysOff(AdapterView<?> list, int avatar, int from, int to) throws Exception {
		// Starts from a settled state: no loader thread busy and nothing waiting on the main
		// looper.
		waitFor(() -> !imagesLoading() && shadowOf(Looper.getMainLooper()).isIdle());
		// A fresh row view (no view to reuse), bound to row from.
		View row = list.getAdapter().getView(from, null, list);
		// until the avatar is loaded and waits on the main thread
		for (long end = System.currentTimeMillis() + 10000; imagesLoading() || shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
		// Pausing holds back new loads, so row to's own avatar cannot arrive before the check.
		ImageLoader.getInstance().pause();
		try {
			list.getAdapter().getView(to, row, list);
			idle();
			// Idling above delivered the pending avatar of row from; it must not land on the
			// reused view.
			assertNull(((ImageView) row.findViewById(avatar)).getDrawable());
		} finally {
			// Resumed in finally so the wait below and later loads are not held back.
			ImageLoader.getInstance().resume();
		}
		// Once loading resumes, row to's own image reaches the view.
		waitFor(() -> ((ImageView) row.findViewById(avatar)).getDrawable() != null);
	}

	/** Whether the image loader is loading or handing out an image. */
	private static boolean imagesLoading() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// Matched by prefix so nested classes of these loader classes count too.
				if (frame.getClassName().startsWith("com.nostra13.universalimageloader.core.LoadAndDisplayImageTask")
						|| frame.getClassName().startsWith("com.nostra13.universalimageloader.core.ImageLoaderEngine")) {
					return true;
				}
			}
		}
		return false;
	}

	/** The contents of a list of messages. */
	protected static String contents(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Items must be MessageInfoBean2, else the cast throws; a list with no adapter gives
			// "".
			b.append(((MessageInfoBean2) list.getAdapter().getItem(i)).getContent()).append('|');
		}
		return b.toString();
	}

	/** Picks a page from the title's popup of a patient page. */
	protected static void page(Activity state, String label) throws Exception {
		popup(state, R.id.rlTitleName, label);
	}

	/** Taps the view that opens a popup list and picks the label there. */
	protected static void popup(Activity a, int opener, String label) throws Exception {
		tap(a, opener);
		ListView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview_newthing_popup);
		for (int i = 0; i < popup.getAdapter().getCount(); i++) {
			// Matched with equals, so the popup's items must be the label strings themselves.
			if (label.equals(popup.getAdapter().getItem(i))) {
				popup.performItemClick(null, i, 0);
				idle();
				return;
			}
		}
		// Failing here names the missing label rather than leaving a stale popup open.
		throw new AssertionError("no page " + label);
	}

	/** Opens the text box from the write area, types the text, sends it, and hands the result back. */
	protected static void write(Activity host, int writeArea, String text) throws Exception {
		tap(host, writeArea);
		// The write area starts the text box for a result; its intent opens the box, and the
		// result is handed back by hand since the two screens are built separately.
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		AdviseInputActivity input = open(AdviseInputActivity.class, started.intent);
		type(input, R.id.hm_advise_input_edit, text);
		click(input, R.id.hm_advise_input_sendBtn);
		shadowOf(host).receiveResult(started.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		idle();
	}

	/** The patient's latest messages and, after "未读", the unread count of the side menu, from the patient's home. */
	protected static String inbox(String patientId) throws Exception {
		saveAccount(patientId, "6");
		PersonIndexActivity home = open(PersonIndexActivity.class, null);
		ListView latest = home.findViewById(R.id.pull_list);
		TextView unread = home.findViewById(R.id.tv_msg_num);
		// Waits for both, e.g. messages "a" and "b" with 2 unread give "a|b|未读2".
		waitFor(() -> latest.getAdapter().getCount() > 0 && unread.getText().length() > 0);
		return contents(latest) + "未读" + unread.getText();
	}
}
