package com.lanbelia.healthmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbelia.healthmanager.AppTestSupport;
import com.lanbelia.healthmanager.R;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The patient's home: side menu, daily readings, targets, trend, report, articles and project. */
@RunWith(RobolectricTestRunner.class)
public class PersonHomeTest extends AppTestSupport {

	private PersonIndexActivity home;

	/** Opens the home as patient1 and waits for the 7 days it loads first. */
	private void home() throws Exception {
		// Account 1001 with role 6 opens PersonIndexActivity as patient1; roles 5 and 4 open the
		// doctor's and the butler's homes instead.
		saveAccount("1001", "6");
		home = open(PersonIndexActivity.class, null);
		// The home lists 7 days first. Tests that switch to 14 or all days wait for the new count
		// on their own.
		waitForRows(7);
	}

	private ListView days() {
		return (ListView) home.findViewById(R.id.lvJKSJ);
	}

	private void waitForRows(int n) throws Exception {
		waitFor(() -> days().getAdapter().getCount() == n);
	}

	/** Opens the side menu if it is closed and taps the item. */
	private void menu(int item) {
		// toggle() flips the menu, so calling it on an open menu would close it and the click
		// would miss its item.
		if (!home.getSlidingMenu().isMenuShowing()) {
			home.toggle();
		}
		click(home, item);
	}

	private void waitForText(int id, String text) throws Exception {
		waitFor(() -> {
			View v = home.findViewById(id);
			return v != null && find(v, text) != null;
		});
	}

	/** The page a stand-in address serves. */
	private static String page(String url) throws Exception {
		// Read over the network, so this works only while the test service is running.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private String loaded(int webView) {
		return shadowOf((WebView) home.findViewById(webView)).getLastLoadedUrl();
	}

	/** The first TextView under root showing text, or null. */
	private static TextView find(View root, String text) {
		// The whole text must match, not just a part of it.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Day row n (0 today), scrolled to and expanded as a tap on its day does. */
	private View row(int n) {
		// A ListView has child views only for visible positions. Scrolling and idling lays row n
		// out, and it is then found at its offset from the first visible position.
		days().setSelection(n);
		shadowOf(Looper.getMainLooper()).idle();
		View row = days().getChildAt(n - days().getFirstVisiblePosition());
		// The day is tapped only while the area is hidden, so a row expanded by an earlier call
		// stays open.
		if (row.findViewById(R.id.rellHideArea).getVisibility() != View.VISIBLE) {
			row.findViewById(R.id.tvDay).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return row;
	}

	private String tvDay(int n) {
		return ((TextView) row(n).findViewById(R.id.tvDay)).getText().toString();
	}

	/** The value shown on the tile of that event in day row n. */
	private TextView tile(int n, String event) {
		// The event label sits two levels below its tile cell, and the cell's first child holds
		// the value.
		View cell = (View) find(row(n), event).getParent().getParent();
		return (TextView) ((ViewGroup) cell).getChildAt(0);
	}

	private void waitForTile(int n, String event, String value) throws Exception {
		waitFor(() -> value.equals(tile(n, event).getText().toString()));
	}

	/** Taps the event's tile of today and opens the edit screen it starts. */
	private <T extends Activity> T edit(String event, Class<T> screen) {
		((View) tile(0, event).getParent()).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/**
	 * Saves on the edit screen, hands its result back to the home, confirms the target message and waits
	 * for today's tile of the event to show the value; returns the message.
	 */
	private String save(Activity editor, String event, String shown) throws Exception {
		click(editor, R.id.btn_save);
		waitFor(() -> editor.isFinishing());
		// The home does not get the editor's result by itself. The result is handed to it with the
		// intent it started the editor with.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
				shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
		// The target message is confirmed before the tile is awaited, because the dialog stays up
		// until then.
		dialog.findViewById(R.id.hm_input_dialog_okBtn).performClick();
		waitForTile(0, event, shown);
		return message;
	}

	/** Types the value into the edit screen's last box and saves, which the screen refuses with the toast. */
	private static void refused(Activity editor, String value, String toast) {
		// Only the glucose and weight screen has R.id.edit. On the blood pressure screen the last
		// box is the diastolic one.
		type(editor, editor.findViewById(R.id.edit) != null ? R.id.edit : R.id.shuzhangya, value);
		click(editor, R.id.btn_save);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordGlucoseRefusingEmptyAndTooHighValues() throws Exception {
		home();
		PatientEditActivity editor = edit("血糖", PatientEditActivity.class);
		refused(editor, "", "请录入数据");
		// 31 is refused, while inputLimitsOfTheEditScreens saves 30, so 30 is the highest glucose
		// accepted.
		refused(editor, "31", "血糖值超过上限，请修正");
		type(editor, R.id.edit, "5.8");
		assertEquals("您的血糖已达到目标，继续保持。", save(editor, "血糖", "5.8"));
		// 8.2 after a meal meets its own target 9.0, though not the fasting 6.5
		editor = edit("血糖", PatientEditActivity.class);
		((Spinner) editor.findViewById(R.id.spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		type(editor, R.id.edit, "8.2");
		// The tile still shows the fasting 5.8 after an after-meal 8.2.
		assertEquals("您的血糖已达到目标，继续保持。", save(editor, "血糖", "5.8"));
	}

	@Test
	public void recordBloodPressure() throws Exception {
		home();
		BloodEditActivity editor = edit("血压", BloodEditActivity.class);
		type(editor, R.id.shousuoya, "128");
		type(editor, R.id.shuzhangya, "82");
		// 128 is within 130 but 82 is over 80 (target 130/80), so the target is not met.
		assertEquals("您的血压尚未达到目标，需继续加油。", save(editor, "血压", "128/82"));
	}

	@Test
	public void markNoDataShowsTheCheckOnTheDay() throws Exception {
		home();
		((View) tile(0, "按时服药").getParent()).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitForTile(0, "按时服药", "√");
	}

	@Test
	public void sideMenuShowsTheProfileReloadsOnOpenAndCallsTheButler() throws Exception {
		home();
		home.toggle();
		waitForText(R.id.tv_username, "张三");
		for (String text : new String[] { "资料完整度：12%", "医生：李医生", "市第一人民医院", "健康管家：王管家",
				"项目：糖尿病管理项目", "中风险", "1" }) {
			assertTrue(text, find(home.getSlidingMenu(), text) != null);
		}
		click(home, R.id.btnCallPhone);
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:13800000003", dial.getDataString());
		home.toggle();
		// With the service stopped, opening the menu again fails. This shows the profile is
		// requested again on each opening.
		service.stop();
		home.toggle();
		waitForToast("请求失败，请稍后再试");
	}

	@Test
	public void dailyReadingsFor7And14AndAllDays() throws Exception {
		home();
		int[] counts = { 14, 5 };
		for (int i = 0; i < counts.length; i++) {
			home.findViewById(R.id.btnRight).performClick();
			// Item 1 of the range dialog gives 14 rows and item 2 gives all days, which is 5 rows
			// for this patient.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i + 1);
			waitForRows(counts[i]);
		}
		// Row 4 is counted in the all-days list.
		assertEquals("7.5", tile(4, "血糖").getText().toString());
		assertEquals("6.8", tile(4, "糖化血红蛋白").getText().toString());
	}

	@Test
	public void dayRowsHoldOnlyTheirOwnDaysValuesAndMessages() throws Exception {
		home();
		String[] labels = { "今天", "昨天", "前天" };
		for (int i = 0; i < labels.length; i++) {
			// The label comes before the first space of the day text.
			assertEquals(labels[i], tvDay(i).split(" ")[0]);
		}
		assertEquals("6.1", tile(1, "血糖").getText().toString());
		assertEquals("6.8", tile(2, "血糖").getText().toString());
		assertEquals("--", tile(2, "血压").getText().toString());
		assertEquals("--", tile(3, "血糖").getText().toString());
		assertTrue(find(row(1), "健康管家留言") != null && find(row(1), "饮食建议") == null);
		assertTrue(find(row(2), "饮食建议") != null);
	}

	@Test
	public void tilesColourEachValueAgainstItsTarget() throws Exception {
		home();
		int red = home.getResources().getColor(R.color.red);
		int green = home.getResources().getColor(R.color.color_green_thin);
		// day, event, over its target (exercise: under it)
		Object[][] tiles = { { 1, "血糖", false }, { 4, "血糖", true }, { 1, "血压", false }, { 4, "血压", true },
				{ 1, "体重", true }, { 1, "饮食", false }, { 2, "饮食", true }, { 1, "运动", false }, { 2, "运动", true } };
		for (Object[] t : tiles) {
			// Red marks a value over its target, and for exercise a value under it. Green marks
			// the rest.
			assertEquals(t[0] + " " + t[1], (Boolean) t[2] ? red : green, tile((Integer) t[0], (String) t[1]).getCurrentTextColor());
		}
		View cell = (View) tile(1, "血压").getParent();
		assertTrue(find(cell, "目标值：130/80") != null);
	}

	@Test
	public void inputLimitsOfTheEditScreens() throws Exception {
		home();
		PatientEditActivity weight = edit("体重", PatientEditActivity.class);
		type(weight, R.id.edit, "123.456");
		// At most two decimals are kept: "123.456" becomes "123.45".
		assertEquals("123.45", ((TextView) weight.findViewById(R.id.edit)).getText().toString());
		// weight is a decimal (小数): the keyboard offers the decimal point
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
				((TextView) weight.findViewById(R.id.edit)).getInputType());
		BloodEditActivity pressure = edit("血压", BloodEditActivity.class);
		type(pressure, R.id.shousuoya, "120");
		refused(pressure, "", "请录入数据");
		// A lone decimal point counts as no data.
		refused(pressure, ".", "请录入数据");
		PatientEditActivity glucose = edit("血糖", PatientEditActivity.class);
		// 30 is the upper bound and is still accepted, so the screen saves and closes.
		type(glucose, R.id.edit, "30");
		click(glucose, R.id.btn_save);
		waitFor(() -> glucose.isFinishing());
	}

	@Test
	public void failedRequestsAreReported() throws Exception {
		home();
		PatientEditActivity weight = edit("体重", PatientEditActivity.class);
		// The service is stopped after the editor opened, so it is the save that fails.
		service.stop();
		type(weight, R.id.edit, "70");
		click(weight, R.id.btn_save);
		waitForToast("保存失败");
		home.findViewById(R.id.btnRight).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitForToast("请求数据失败");
	}

	@Test
	public void latestMessagesUnderTheReadings() throws Exception {
		home();
		ListView list = (ListView) home.findViewById(R.id.pull_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(find(list.getChildAt(0), "健康管家留言") != null);
		assertTrue(find(list.getChildAt(1), "饮食建议") != null);
		click(home, R.id.btn_pull);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void latestMessagesTakeTheRowsOfTheNoMessageMarks() throws Exception {
		saveAccount("3002", "6");
		// A controller is built, not open(), so the home can be paused and resumed below.
		ActivityController<PersonIndexActivity> screen = Robolectric.buildActivity(PersonIndexActivity.class).setup();
		home = screen.get();
		waitForRows(7);
		ListView list = (ListView) home.findViewById(R.id.pull_list);
		waitFor(() -> list.getAdapter().getCount() == 4);
		// btn_pull toggles the message list. Here it shows the list, which then lays out all 4
		// rows.
		click(home, R.id.btn_pull);
		waitFor(() -> list.getChildCount() == 4);
		// her butler writes to her; she taps the menu's message button, leaves the home and comes back
		call("sendMessage", "memberId", "[{\"memberId\":3002}]", "doctorId", "3001", "content", "王女士您好", "type", "2");
		menu(R.id.ibtnMessage);
		// Resuming reloads the latest messages. The one message replaces the 4 no-message rows.
		screen.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_tv_img).getVisibility());
		assertEquals(Gravity.TOP | Gravity.START, ((TextView) row.findViewById(R.id.item_tv_content)).getGravity());
	}

	/** The value box of the target row named name. */
	private TextView target(String name) {
		// The name label and its value box share one parent row.
		return (TextView) ((View) find(home.findViewById(R.id.flContent), name).getParent()).findViewById(R.id.etValue);
	}

	private void waitForTarget(String name, String value) throws Exception {
		waitFor(() -> {
			View page = home.findViewById(R.id.flContent);
			// flContent is absent until the targets page is shown.
			return page != null && find(page, name) != null && value.equals(target(name).getText().toString());
		});
	}

	/** Saves with the title button; the service's answer shows. */
	private void saveTargets(String toast) throws Exception {
		// The toast is cleared first, so an earlier toast with the same text cannot end the wait.
		ShadowToast.reset();
		click(home, R.id.btnTextFunc);
		waitForToast(toast);
	}

	@Test
	public void targetsChangedAndSavedShowChangedOnTheNextVisit() throws Exception {
		home();
		menu(R.id.vJKMB);
		waitForTarget("空腹血糖", "6.5");
		// a value the service refuses, then corrected: only the corrected targets go
		target("空腹血糖").setText("6.0mmol");
		saveTargets("目标值必须为数字");
		target("空腹血糖").setText("6.0");
		saveTargets("目标保存成功");
		ShadowToast.reset();
		click(home, R.id.rbtnXWMB);
		waitForTarget("轻度运动", "30");
		// a refused save leaves the edits to be sent again
		target("轻度运动").setText("45分钟");
		saveTargets("目标值必须为数字");
		// The second save sends the same refused edit again and is refused the same way.
		saveTargets("目标值必须为数字");
		target("轻度运动").setText("45");
		// Switching tabs saves the pending edits, as the toast shows.
		click(home, R.id.rbtnKZMB);
		waitForToast("目标保存成功");
		// Leaving and reopening the targets page reloads them from the service, so the saved
		// values show.
		menu(R.id.vJKSJ);
		menu(R.id.vJKMB);
		waitForTarget("空腹血糖", "6.0");
		click(home, R.id.rbtnXWMB);
		waitForTarget("轻度运动", "45");
	}

	/** Opens a page and leaves it at once, before its reply comes, which then finds it gone. */
	private void leaveAtOnce(int page, int away) throws Exception {
		home.findViewById(page).performClick();
		home.findViewById(away).performClick();
		// The late reply arrives while another page is showing and must not break the home.
		waitForNetworkIdle();
	}

	@Test
	public void trendTrafficLightAndReportOfThisPatient() throws Exception {
		home();
		leaveAtOnce(R.id.vJKQS, R.id.vXDJY);
		menu(R.id.vJKQS);
		waitFor(() -> loaded(R.id.trend_web) != null);
		// The trend page address is built from the patient's id, 1001.
		assertEquals(service.baseUrl() + "trend/1001.html", loaded(R.id.trend_web));
		assertTrue(page(loaded(R.id.trend_web)).contains("张三的健康趋势"));
		menu(R.id.vJKYB);
		ListView lights = (ListView) home.findViewById(R.id.lvJKHLD);
		waitFor(() -> lights.getAdapter().getCount() == 9);
		// the row of 糖化血红蛋白, which has no icon, reused for 体重, which has one
		View weight = lights.getAdapter().getView(4, lights.getAdapter().getView(5, null, lights), lights);
		assertTrue(find(weight, "体重") != null && find(weight, "72.5kg") != null && find(weight, "偏高") != null);
		assertEquals(View.VISIBLE, weight.findViewById(R.id.hm_doctor_health_traffic_light_list_item_typeIcon).getVisibility());
		leaveAtOnce(R.id.rbtnXXBG, R.id.rbtnJKHLD);
		click(home, R.id.rbtnXXBG);
		// xxbg_web exists only once the report tab has been laid out.
		waitFor(() -> home.findViewById(R.id.xxbg_web) != null && loaded(R.id.xxbg_web) != null);
		assertTrue(page(loaded(R.id.xxbg_web)).contains("张三的详细报告"));
	}

	/** Opens the list page, taps its first title and opens the article screen that starts. */
	private void article(int item, String title, Class<? extends Activity> screen) throws Exception {
		menu(item);
		waitForText(R.id.fl_index_content, title);
		find(home.findViewById(R.id.fl_index_content), title).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity reader = open(screen, intent);
		String url = shadowOf((WebView) reader.findViewById(R.id.xdjy_web)).getLastLoadedUrl();
		assertTrue(page(url).contains(title));
	}

	@Test
	public void adviceAndKnowledgeArticlesOpen() throws Exception {
		home();
		article(R.id.vXDJY, "每天坚持30分钟轻度运动", XDJYWebViewActivity.class);
		article(R.id.vJKZS, "糖尿病饮食要点", JKZSWebViewActivity.class);
	}

	@Test
	public void projectPageAndJoiningWithAnInviteCode() throws Exception {
		home();
		home.toggle();
		waitForText(R.id.tvProjectName, "项目：糖尿病管理项目");
		menu(R.id.btnJoinProject);
		assertEquals(service.baseUrl() + "project/1.html", loaded(R.id.webview));
		for (String[] tried : new String[][] { { "", "请输入邀请码" }, { "XX0000", "邀请码无效，请确认后重新输入" },
				{ "HM2015", "欢迎加入新项目" } }) {
			// The title button is tapped only when no invite dialog is open, so a dialog still
			// open after a refused code is reused.
			if (!ShadowDialog.getLatestDialog().isShowing()) {
				click(home, R.id.btnTextFunc);
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			((TextView) dialog.findViewById(R.id.hm_input_inviteNum_edit)).setText(tried[0]);
			dialog.findViewById(R.id.hm_input_dialog_okBtn).performClick();
			waitForToast(tried[1]);
		}
		assertTrue(page(loaded(R.id.webview)).contains("糖尿病管理项目"));
	}

	@Test
	public void projectPageOpensThoughTheProfileFailedToLoad() throws Exception {
		saveAccount("1001", "6");
		// The service is stopped before the home opens, so the profile never loads. Both views
		// must still reach the project page and its invite dialog.
		service.stop();
		home = open(PersonIndexActivity.class, null);
		waitForNetworkIdle();
		for (int view : new int[] { R.id.btnJoinProject, R.id.tvProjectName }) {
			menu(view);
			assertTrue(home.findViewById(R.id.webview) != null);
			click(home, R.id.btnTextFunc);
			Dialog invite = ShadowDialog.getLatestDialog();
			assertTrue(invite.isShowing() && invite.findViewById(R.id.hm_input_inviteNum_edit) != null);
			invite.dismiss();
		}
	}
}
