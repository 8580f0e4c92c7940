package com.lanbelia.healthmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbelia.healthmanager.activity.AdviseInputActivity1;
import com.lanbelia.healthmanager.activity.HealthButlerIndexActivity;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.bean.SummaryBean;
import com.lanbelia.healthmanager.db.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest extends ScreenTestSupport {

	/** Per role (doctor, butler): menu name, unit, projects; dashboard type and order spinners; call button; patient list. */
	private static final int[][] VIEWS = {
			{ R.id.fr_doctor_menu_doctor_name, R.id.fr_doctor_menu_doctor_unit, R.id.fr_doctor_menu_listview,
					R.id.hm_doctor_main_chooseType_spinner, R.id.hm_doctor_main_chooseOrder_spinner,
					R.id.hm_doctor_health_traffic_light_callBtn, R.id.hm_doctor_patient_list_patient_listview },
			{ R.id.fr_healthbutler_menu_healthbutler_name, R.id.fr_healthbutler_menu_healthbutler_unit,
					R.id.fr_healthbutler_menu_listview_project, R.id.hm_healthbutler_main_chooseType_spinner,
					R.id.hm_healthbutler_main_chooseOrder_spinner, R.id.hm_healthbutler_health_traffic_light_callBtn,
					R.id.hm_healthbutler_patient_list_patient_listview } };
	/**
	 * STAFF[r] and VIEWS[r] are indexed with the same r, so both arrays must keep the
	 * doctor-then-butler order.
	 */
	private static final Staff[] STAFF = { DOCTOR, BUTLER };

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The names under the dashboard's avatars, in order. */
	private static String ranking(Activity home, Staff staff) {
		// Children are read left to right, so the string follows the order in which the avatars
		// are drawn.
		ViewGroup avatars = home.findViewById(staff.strip());
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < avatars.getChildCount(); i++) {
			b.append(texts(avatars.getChildAt(i)));
		}
		return b.toString();
	}

	/** Picks the second entry of the dashboard's spinner (高血糖, top10); the avatars are drawn again, highest first. */
	private static void rank(Activity home, Staff staff, int spinner) throws Exception {
		ViewGroup avatars = home.findViewById(staff.strip());
		// The old first avatar is kept so the wait needs a redrawn strip. After the type spinner
		// the names already read 王芳|张三|, so for the order spinner a text-only wait would pass at
		// once.
		View first = avatars.getChildAt(0);
		((Spinner) home.findViewById(spinner)).setSelection(1, false);
		waitFor(() -> avatars.getChildAt(0) != first && ranking(home, staff).equals("王芳|张三|"));
	}

	/** The screen as Android brings it back from its saved state, after a rotation or a process restore. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T restored(T screen) {
		Bundle saved = new Bundle();
		// Saving goes through the activity's own onSaveInstanceState. The new instance gets the
		// same intent and is created from that bundle.
		new Instrumentation().callActivityOnSaveInstanceState(screen, saved);
		return Robolectric.buildActivity((Class<T>) screen.getClass(), screen.getIntent()).setup(saved).get();
	}

	/** How many pages of the shown container with that id are shown. */
	private static int pagesShown(Activity a, int container) {
		// Only children that are on screen count. A restore that puts a second page over the first
		// therefore gives more than 1.
		ViewGroup pages = shown(a.getWindow().getDecorView(), container);
		int n = 0;
		for (int i = 0; i < pages.getChildCount(); i++) {
			n += pages.getChildAt(i).isShown() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void homesShowTheProfileAndAProjectReloadsTheDashboard() throws Exception {
		String[][] shown = { { "李医生", "市第一人民医院 内分泌科" }, { "王管家", "健康管理中心" } };
		for (int r = 0; r < 2; r++) {
			Staff staff = STAFF[r];
			// A head image is uploaded first so accountPhoto gets a URL under head/<id>.png. Only
			// the part up to ?time= is compared.
			call("PostHeadImage", "memberId", staff.id(), "photo", "aGVhZA==", "type", staff.type());
			Activity home = staff.signIn();
			int[] v = VIEWS[r];
			// The name and the photo are both waited for, because the profile may answer after the
			// home is drawn.
			waitFor(() -> text(home, v[0]).length() > 0 && HMApplication.accountPhoto != null
					&& HMApplication.accountPhoto.startsWith(service.baseUrl() + "head/" + staff.id() + ".png?time="));
			assertEquals(shown[r][0] + shown[r][1], text(home, v[0]) + text(home, v[1]));
			// left before getDoctorInfo answers (these steps don't run the looper): the reply comes in the background
			ActivityController<? extends Activity> left = Robolectric.buildActivity(staff.home()).create().start()
					.postCreate(null).resume().pause().saveInstanceState(new Bundle()).stop();
			// The late getDoctorInfo reply lands while this second home is stopped. After the
			// restart it must still show the name.
			waitForNetworkIdle();
			left.restart().resume().visible();
			assertEquals(shown[r][0], text(left.get(), v[0]));
			// The current list instance is kept. A project tap must bring in a new list with 6
			// rows, not just leave 6 rows in the old one.
			ListView dashboard = shown(home.getWindow().getDecorView(), staff.summary());
			row(home, v[2], 0);
			waitFor(() -> {
				ListView now = shown(home.getWindow().getDecorView(), staff.summary());
				return now != dashboard && now.getAdapter().getCount() == 6;
			});
			waitText(home, "糖尿病管理项目");
		}
		saveAccount("3003", "4"); // a butler with no project yet
		// With no project, the home says 暂无项目 and still loads the profile name.
		Activity none = open(HealthButlerIndexActivity.class, null);
		waitText(none, "暂无项目");
		waitFor(() -> text(none, VIEWS[1][0]).equals("赵管家"));
	}

	@Test
	public void dashboardsCountCategoriesRankGlucoseAndOpenTheRows() throws Exception {
		for (int r = 0; r < 2; r++) {
			Staff staff = STAFF[r];
			saveAccount(staff.id(), staff.type());
			ActivityController<? extends Activity> opened = Robolectric.buildActivity(staff.home()).setup();
			Activity home = opened.get();
			waitForNetworkIdle();
			AdapterView<?> summary = home.findViewById(staff.summary());
			// The six category rows and a non-empty avatar strip are both needed before anything
			// is read.
			waitFor(() -> summary.getAdapter().getCount() == 6 && ranking(home, staff).length() > 0);
			StringBuilder counts = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				SummaryBean s = (SummaryBean) summary.getAdapter().getItem(i);
				counts.append(s.getName()).append(s.getAccount()).append(' ');
			}
			// The order of the names is the adapter's order, and the loop leaves a trailing space.
			assertEquals("全部患者2 血糖偏高1 血糖偏低0 血压偏高1 体重超标1 近7天未记录0 ", counts.toString());
			assertEquals("张三|王芳|", ranking(home, staff));
			rank(home, staff, VIEWS[r][3]);
			rank(home, staff, VIEWS[r][4]);
			// Row 2 counts 0 patients, so it only toasts. Row 1 counts 1 and opens the filtered
			// list.
			row(home, staff.summary(), 2);
			waitForToast("对不起，没有患者");
			row(home, staff.summary(), 1);
			Activity list = next(home, staff.list());
			waitText(list, "血糖偏高", "1人", "王芳");
			// The filtered list holds only the high-glucose patient.
			assertTrue(!texts(list.getWindow().getDecorView()).contains("张三"));
			row(list, VIEWS[r][6], 0);
			waitText(next(list, staff.state()), "王芳", "偏高");
			// The user leaves the home while the patients are asked for again; their answer comes late.
			((Spinner) home.findViewById(VIEWS[r][3])).setSelection(0, false);
			idle();
			// The home is destroyed while the patient request is still out. waitForNetworkIdle
			// then lets its answer arrive afterwards.
			opened.pause().stop().destroy();
			waitForNetworkIdle();
		}
	}

	@Test
	public void butlerSearchesThePatientListAndTheReadMarkIsStored() throws Exception {
		Activity list = BUTLER.patientList(0);
		waitText(list, "张三", "王芳");
		waitForNetworkIdle(); // the list is asked for twice on opening; the search filters the last answer
		ListView patients = list.findViewById(R.id.hm_healthbutler_patient_list_patient_listview);
		String unread = "";
		for (int i = 0; i < 2; i++) {
			// These are the per-row visibilities of the message icon joined as text, so
			// "falsetrue" means only row 1 shows it.
			unread += patients.getChildAt(i).findViewById(R.id.hm_healthbutler_patient_list_item_messageIcon).isShown();
		}
		assertEquals("falsetrue", unread);
		// Typing 王 keeps only the matching patient.
		type(list, R.id.search_edit, "王");
		assertEquals("王芳", ((PatientBean) patients.getAdapter().getItem(0)).getMemberName());
		assertEquals(1, patients.getAdapter().getCount());
		// The same row is tapped twice but only one read mark is stored, keyed by that patient's
		// id, 3002.
		row(list, R.id.hm_healthbutler_patient_list_patient_listview, 0);
		row(list, R.id.hm_healthbutler_patient_list_patient_listview, 0);
		assertEquals(1, DBUtil.getReadedItems(list).size());
		assertEquals("3002", DBUtil.getReadedItems(list).get(0).getItemId());
	}

	@Test
	public void patientPagesShowTrafficLightTrendAndCallThePatient() throws Exception {
		for (int r = 0; r < 2; r++) {
			Activity state = STAFF[r].patientPage(1);
			waitText(state, "王芳", "空腹血糖", "8.4mmol/L", "偏高");
			for (int outside = 0; outside < 2; outside++) { // the title's list closed by BACK, then by a touch outside it
				tap(state, R.id.rlTitleName);
				// The title tap opens a PopupWindow, which is taken as the latest one the
				// application shadow recorded.
				PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				View window = list.getContentView().getRootView();
				if (outside == 0) {
					// This is a full BACK press, with down and then up.
					window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				} else {
					// ACTION_OUTSIDE is the event a popup receives for a touch outside its bounds.
					window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
				}
				idle();
				ImageView arrow = state.findViewById(R.id.imavTitleSelectIcon);
				assertTrue(!list.isShowing());
				// Whichever way the list closes, the title arrow must go back to the down
				// drawable.
				assertEquals(R.drawable.hm_doctor_health_state_down_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());
			}
			tap(state, VIEWS[r][5]);
			// The page's call button starts an intent with the patient's tel: number.
			Intent call = waitForStarted(state);
			assertEquals("tel:13800000004", call.getDataString());
			page(state, "健康趋势");
			WebView trend = state.findViewById(R.id.trend_web);
			// The trend page loads a URL built from the patient id, 3002.
			waitFor(() -> (service.baseUrl() + "trend/3002.html").equals(shadowOf(trend).getLastLoadedUrl()));
		}
		Activity list = BUTLER.patientList(0);
		waitText(list, "王芳");
		ListView patients = list.findViewById(R.id.hm_healthbutler_patient_list_patient_listview);
		click(patients.getChildAt(1).findViewById(R.id.hm_healthbutler_patient_list_item_callBtn));
		Intent dial = waitForStarted(list);
		// The list's call button uses ACTION_DIAL with the same number.
		assertEquals(Intent.ACTION_DIAL + " tel:13800000004", dial.getAction() + " " + dial.getDataString());
	}

	@Test
	public void treatmentEventsListDietExerciseAndMedication() throws Exception {
		Activity state = DOCTOR.patientPage(1);
		page(state, "治疗事件");
		waitText(state, "饮食情况", "260g", "230g", "210g");
		String[][] kinds = { { "运动情况", "50分钟" }, { "用药情况", "已完成" } };
		for (String[] k : kinds) {
			popup(state, R.id.hm_doctor_treat_event_typeLayout, k[0]);
			waitText(state, k);
		}
		// The restore happens after the kind was switched twice, and it must show the diet page
		// again as the only page.
		Activity again = restored(state);
		waitText(again, "饮食情况", "260g");
		assertEquals(1, pagesShown(again, R.id.fl_content));
	}

	@Test
	public void adviceOnACategoryReachesThePatientAndEmptyIsRefused() throws Exception {
		Activity state = BUTLER.patientPage(1);
		page(state, "治疗事件");
		waitText(state, "260g");
		tap(state, R.id.hm_treat_event_write_advise_layout);
		AdviseInputActivity1 input = next(state, AdviseInputActivity1.class);
		click(input, R.id.hm_advise_input_sendBtn);
		waitForToast("不能发送空消息");
		type(input, R.id.hm_advise_input_edit, "晚餐少吃米饭，多吃蔬菜");
		click(input, R.id.hm_advise_input_sendBtn);
		waitForToast("建议已发送");
		assertTrue(input.isFinishing());
		assertTrue(inbox("3002").contains("晚餐少吃米饭，多吃蔬菜"));
	}

	@Test
	public void doctorProposesTargetsSavedOnlyWhenChangedAndTheButlerSeesThem() throws Exception {
		Activity state = DOCTOR.patientPage(1);
		page(state, "健康目标");
		waitText(state, "空腹血糖", "7.0mmol/L");
		// A save with no change is refused.
		tap(state, R.id.btnTextFunc);
		waitForToast("请修改内容后再保存");
		// The third entry returns to 控制目标 so that a second change to the same target is saved too.
		// After every save, saving again unchanged is refused.
		String[][] kinds = { { "控制目标", "空腹血糖", "6.8" }, { "行动目标", "碳水化合物", "200" }, { "控制目标", "空腹血糖", "6.6" } };
		for (String[] k : kinds) {
			popup(state, R.id.hm_doctor_health_target_typeLayout, k[0]);
			waitText(state, k[1]);
			enter(state, R.id.hm_doctor_health_target_list_item_target_edit, k[2]);
			tap(state, R.id.btnTextFunc);
			waitForToast("建议已保存");
			tap(state, R.id.btnTextFunc);
			waitForToast("请修改内容后再保存");
		}
		Activity butler = BUTLER.patientPage(1);
		page(butler, "健康目标");
		// The butler sees the last value saved, 6.6, not 6.8.
		waitText(butler, "空腹血糖", "6.6");
		popup(butler, R.id.hm_healthbutler_health_target_typeLayout, "行动目标");
		waitText(butler, "碳水化合物", "200");
		Activity again = restored(butler);
		waitText(again, "空腹血糖", "6.6");
		assertEquals(1, pagesShown(again, R.id.fr_target));
		// While the service is down a save fails; the doctor edits again and saves again.
		for (String[] k : new String[][] { kinds[0], kinds[1] }) {
			popup(state, R.id.hm_doctor_health_target_typeLayout, k[0]);
			waitText(state, k[1]);
			// The service is stopped for each kind. The second value checks that a failed save
			// doesn't stop a later attempt from being sent.
			stopService();
			for (String value : new String[] { "6.0", "5.8" }) {
				// The toast is reset so the second wait can't match the first failure's toast.
				ShadowToast.reset();
				enter(state, R.id.hm_doctor_health_target_list_item_target_edit, value);
				tap(state, R.id.btnTextFunc);
				waitForToast("请求数据失败");
			}
			startService();
		}
	}
}
