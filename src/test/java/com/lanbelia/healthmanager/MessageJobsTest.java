package com.lanbelia.healthmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanbelia.healthmanager.activity.MessageActivity;
import com.lanbelia.healthmanager.activity.MessageActivity1;
import com.lanbelia.healthmanager.activity.MessageActivity3;
import com.lanbelia.healthmanager.activity.PersonIndexActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends ScreenTestSupport {

	/**
	 * Patient ids on the service, named after the patients these tests look for.
	 */
	private static final String ZHANG = "1001", WANG = "3002";

	/** The latest patient messages listed in the butler's side menu. */
	private static String butlerMenuMessages() throws Exception {
		Activity home = BUTLER.signIn();
		// the home replaces its menu once the butler's info arrives
		waitFor(() -> ((ListView) home.findViewById(R.id.fr_healthbutler_menu_listview_message)).getAdapter().getCount() > 0);
		return contents(home.findViewById(R.id.fr_healthbutler_menu_listview_message));
	}

	/**
	 * From the dashboard's 全部患者 list: picks one patient (row) or all (row -1) and sends the text.
	 * Before one is picked, a row that showed 张三 is reused for 王芳 while 张三's avatar still loads.
	 */
	private static Activity pick(Staff staff, int row) throws Exception {
		Activity list = staff.patientList(0);
		waitText(list, "张三", "王芳");
		tap(list, R.id.btnRight);
		Activity choice = next(list, staff.choice());
		// A negative row picks all patients through the staff member's select-all view.
		if (row < 0) {
			tap(choice, staff.all());
		} else {
			ListView patients = choice.findViewById(staff.choiceList());
			// Waits for row + 1 laid-out child views, since getChildAt reads laid-out views only.
			waitFor(() -> patients.getChildCount() > row);
			// The reuse check always uses rows 0 and 1, so the list needs two patients whatever
			// row is picked.
			lateAvatarStaysOff(patients, staff == DOCTOR ? R.id.hm_doctor_choice_patient_list_item_patientAvatar
					: R.id.hm_healthbutler_choice_patient_list_item_patientAvatar, 0, 1);
			click(patients.getChildAt(row).findViewById(staff.one()));
		}
		tap(choice, R.id.btnTextFunc);
		return choice;
	}

	private static void groupSend(Staff staff, int row, String text) throws Exception {
		Activity input = next(pick(staff, row), staff.input());
		type(input, staff.edit(), text);
		tap(input, R.id.btnTextFunc);
		// The input screen finishing marks the send as done, so the toast is read without waiting.
		waitFor(input::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}

	/** The patient opens a thread from the home (side-menu button or latest-messages row) and writes; the butler's menu lists it. */
	private static void patientWrites(int from, Class<? extends Activity> screen, String toast, String text,
			String... shown) throws Exception {
		saveAccount(ZHANG, "6");
		PersonIndexActivity home = open(PersonIndexActivity.class, null);
		// The latest-messages list is entered by a row; the other entries are buttons that appear
		// once visible.
		if (from == R.id.pull_list) {
			row(home, from, 0);
		} else {
			waitFor(() -> home.findViewById(from).getVisibility() == View.VISIBLE);
			click(home.findViewById(from));
		}
		Activity thread = next(home, screen);
		waitText(thread, shown);
		write(thread, R.id.hm_message_write_message_layout, text);
		waitForToast(toast);
		waitText(thread, text);
		assertTrue(butlerMenuMessages().contains(text));
	}

	@Test
	public void patientChatsWithTheButlerFromTheSideMenu() throws Exception {
		// 张三 gets an avatar so the late-avatar check has one loading on row 0.
		avatar(ZHANG, "6");
		patientWrites(R.id.btnMessage, MessageActivity1.class, "发送成功", "谢谢王管家，我会坚持记录",
				"张先生您好，这周的血压记录很稳定");
		// the butler's menu lists 张三's message above 王芳's
		Activity home = BUTLER.signIn();
		// Exactly two rows: 张三's message at 0 and 王芳's at 1.
		waitFor(() -> ((ListView) home.findViewById(R.id.fr_healthbutler_menu_listview_message)).getAdapter().getCount() == 2);
		lateAvatarStaysOff(home.findViewById(R.id.fr_healthbutler_menu_listview_message),
				R.id.fr_healthbutler_menu_listview_message_item_Avatar, 0, 1);
	}

	@Test
	public void patientRepliesToALatestMessage() throws Exception {
		patientWrites(R.id.pull_list, MessageActivity.class, "回复成功", "好的，我继续保持", "健康管家", "张先生您好");
	}

	@Test
	public void doctorAndButlerWriteOnThePatientsMessageBoard() throws Exception {
		// Each board's page label and a text already on that board.
		String[][] boards = { { "医生留言", "您最近主食偏多" }, { "健康管家留言", "张先生您好" } };
		Staff[] staff = { DOCTOR, BUTLER };
		for (int i = 0; i < 2; i++) {
			Activity state = staff[i].patientPage(0);
			page(state, boards[i][0]);
			waitText(state, boards[i][1]);
			// The label prefixes the message so the patient's inbox shows which board it came
			// from.
			write(state, R.id.hm_doctor_message_write_message_layout, boards[i][0] + "：明天记得测空腹血糖");
			waitForToast("发送成功");
			waitText(state, boards[i][0] + "：明天记得测空腹血糖");
		}
		String received = inbox(ZHANG);
		assertTrue(received, received.contains("医生留言：明天") && received.contains("健康管家留言：明天")
				&& received.endsWith("未读3"));
	}

	@Test
	public void butlerRepliesToAPatientMessageFromTheSideMenu() throws Exception {
		Activity home = BUTLER.signIn();
		row(home, R.id.fr_healthbutler_menu_listview_message, 0);
		MessageActivity3 thread = next(home, MessageActivity3.class);
		waitText(thread, "王芳", "需要调整饮食吗");
		write(thread, R.id.hm_message_write_message_layout, "晚餐主食减半，多吃蔬菜");
		waitForToast("回复成功");
		waitText(thread, "晚餐主食减半，多吃蔬菜");
		String wang = inbox(WANG);
		assertTrue(wang, wang.contains("晚餐主食减半，多吃蔬菜") && wang.endsWith("未读1"));
	}

	@Test
	public void doctorSendsToOneChosenPatientAndThenToAll() throws Exception {
		avatar(ZHANG, "6");
		// Row 1 is 王芳, so only she gets the single message, and both get the one to all.
		groupSend(DOCTOR, 1, "单发：请复诊");
		groupSend(DOCTOR, -1, "群发：本周六讲座");
		String wang = inbox(WANG), zhang = inbox(ZHANG);
		// Unread count 2: the single message plus the one to all.
		assertTrue(wang, wang.contains("单发：请复诊") && wang.contains("群发：本周六讲座") && wang.endsWith("未读2"));
		assertTrue(zhang, zhang.contains("群发：本周六讲座") && !zhang.contains("单发"));
	}

	/** Taps the row of the list as a finger does (a disabled list ignores it). */
	private static void touch(ListView list, int row) {
		// getChildAt counts from the first visible row, not from the adapter's start.
		View v = list.getChildAt(row - list.getFirstVisiblePosition());
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// DOWN and UP share a down time, UP 50 ms later; the 1 s idle lets the list's delayed
		// click run.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void butlerSendsOnlyToTheChosenPatients() throws Exception {
		avatar(ZHANG, "6");
		// 王芳 has no messages yet: her home lists placeholders, which the pull button shows
		saveAccount(WANG, "6");
		// The controller is kept so her home can be paused and resumed later.
		ActivityController<PersonIndexActivity> wang = Robolectric.buildActivity(PersonIndexActivity.class).setup();
		ListView latest = wang.get().findViewById(R.id.pull_list);
		waitFor(() -> contents(latest).startsWith("暂无消息"));
		click(wang.get().findViewById(R.id.btn_pull));
		groupSend(BUTLER, 1, "管家群发：明早空腹抽血");
		assertTrue(inbox(WANG).contains("管家群发：明早空腹抽血"));
		assertFalse(inbox(ZHANG).contains("管家群发"));
		// she asks for her messages and, back on her home, the message is listed and opens
		saveAccount(WANG, "6");
		click(wang.get().findViewById(R.id.ibtnMessage));
		// Pause and resume make the home load its latest messages again.
		wang.pause().resume();
		waitFor(() -> contents(latest).startsWith("管家群发：明早空腹抽血"));
		// A touch, unlike performItemClick, is ignored by a disabled list, so this also checks the
		// list takes taps now.
		touch(latest, 0);
		assertEquals(MessageActivity.class.getName(), waitForStarted(wang.get()).getComponent().getClassName());
	}

	@Test
	public void groupMessageNeedsPatientsAndText() throws Exception {
		Activity list = DOCTOR.patientList(0);
		waitText(list, "张三", "王芳");
		tap(list, R.id.btnRight);
		Activity choice = next(list, DOCTOR.choice());
		// Sending with no patient chosen is refused with a toast.
		tap(choice, R.id.btnTextFunc);
		waitForToast("请选择要发送的患者");
		// With all patients chosen, an empty text is refused and the input screen stays open.
		Activity input = next(pick(DOCTOR, -1), DOCTOR.input());
		tap(input, R.id.btnTextFunc);
		waitForToast("内容不能为空");
		assertFalse(input.isFinishing());
	}
}
