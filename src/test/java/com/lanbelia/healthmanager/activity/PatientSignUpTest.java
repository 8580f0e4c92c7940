package com.lanbelia.healthmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelia.healthmanager.AppTestSupport;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.view.PersonInfoItemView;
import com.lanbelia.healthmanager.view.RegisterSuccessDialog;
import com.lanbelia.healthmanager.view.RelationRegisterSuccessDialog;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientSignUpTest extends AppTestSupport {

	private static final String MOBILE = "13900000009";

	/** The dialog of that kind, once it shows. */
	static <T extends Dialog> T waitForDialog(Class<T> kind) throws Exception {
		// isShowing is checked as well, because the latest dialog may be an earlier one that is
		// already dismissed.
		waitFor(() -> kind.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return kind.cast(ShadowDialog.getLatestDialog());
	}

	/** Asks a code for MOBILE from a sign-up form; the code the stand-in's SMS gave. */
	private String askCode(Activity form) throws Exception {
		type(form, R.id.hm_register_phoneNum_edit, MOBILE);
		click(form, R.id.hm_register_validNum_btn);
		waitForToast("发送成功，请注意查收");
		// The code is read back from the service for the number it was sent to.
		return service.lastMobileCode(MOBILE);
	}

	/** Fills a sign-up form with password 654321 and sends it; the invite field only when given. */
	private static void fill(Activity form, String name, String pwdOk, String code, String invite) {
		type(form, R.id.hm_register_phoneNum_edit, MOBILE);
		type(form, R.id.hm_register_account_edit, name);
		type(form, R.id.hm_register_pwd_edit, "654321");
		type(form, R.id.hm_register_pwd_ok_edit, pwdOk);
		type(form, R.id.hm_register_telValidNum_edit, code);
		if (invite != null) {
			type(form, R.id.hm_project_invite_num_edit, invite);
		}
		click(form, R.id.hm_register_btn);
	}

	private static void logsIn(String name) throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.hm_account_edit, name);
		type(login, R.id.hm_pwd_edit, "654321");
		click(login, R.id.hm_login_btn);
		assertEquals(PersonIndexActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
	}

	private RegisterActivity openForm() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.hm_register_btn);
		return open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
	}

	/** Signs newpat up from the login screen and answers the success dialog with the button. */
	private RegisterActivity signUp(int button) throws Exception {
		RegisterActivity form = openForm();
		fill(form, "newpat", "654321", askCode(form), "HM2015");
		waitForDialog(RegisterSuccessDialog.class).findViewById(button).performClick();
		return form;
	}

	@Test
	public void signUpThenLaterOpensHomeAndTheNewNameLogsIn() throws Exception {
		RegisterActivity form = signUp(R.id.hm_register_success_dialog_later);
		Intent started = waitForStarted(form);
		assertTrue(form.isFinishing());
		PersonIndexActivity home = open(PersonIndexActivity.class, started);
		waitFor(() -> "newpat".equals(((TextView) home.findViewById(R.id.tv_username)).getText().toString()));
		logsIn("newpat");
	}

	@Test
	public void refusedSignUps() throws Exception {
		RegisterActivity form = openForm();
		click(form, R.id.hm_register_btn);
		waitForToast("账号不能为空");
		// Each attempt changes one input. The fixed code 1234 is used where other checks refuse
		// first, and the wrong-code case appends 9 to a real code.
		fill(form, "newpat", "654320", "1234", "HM2015");
		waitForToast("两次输入密码不一致");
		fill(form, "patient1", "654321", "1234", "HM2015");
		waitForToast("用户名已存在,注册失败");
		fill(form, "newpat", "654321", "1234", "XX0000");
		waitForToast("邀请码无效,注册失败");
		fill(form, "newpat", "654321", "", "HM2015");
		waitForToast("验证码不能为空");
		fill(form, "newpat", "654321", "1234", "");
		waitForToast("必须使用邀请码才可以注册");
		fill(form, "newpat", "654321", askCode(form) + "9", "HM2015");
		waitForToast("验证码错误,注册失败");
	}

	@Test
	public void aRegisteredRelativeIsListedAndLogsIn() throws Exception {
		saveAccount("1001", "6");
		PersonIndexActivity home = open(PersonIndexActivity.class, null);
		click(home, R.id.btnRelativesAccount);
		RelationListActivity list = open(RelationListActivity.class, waitForStarted(home));
		waitForToast("无亲属账号");
		click(list, R.id.btnTextFunc);
		RelationRegisterActivity form = open(RelationRegisterActivity.class, waitForStarted(list));
		fill(form, "kin1", "654321", askCode(form), null);
		waitForDialog(RelationRegisterSuccessDialog.class).findViewById(R.id.hm_register_success_dialog_later).performClick();
		list = open(RelationListActivity.class, waitForStarted(form));
		ListView rows = (ListView) list.findViewById(R.id.rList);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(1, rows.getAdapter().getCount());
		// getView is called on the adapter directly, because the ListView is not laid out.
		assertEquals("kin1", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_name)).getText().toString());
		logsIn("kin1");
	}

	@Test
	public void aRelativeFormTriesAgainAfterANetworkFailure() throws Exception {
		saveAccount("1001", "6");
		RelationRegisterActivity form = open(RelationRegisterActivity.class, null);
		// The loop sends twice with the toast reset, so the form must fail again rather than hang
		// after the first failure.
		service.stop();
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			fill(form, "kin1", "654321", "1234", null);
			waitForToast("发送失败");
		}
	}

	/** The questionnaire item that asks the question. */
	private static View item(View v, String question) {
		// When the question's text view matches, the walk climbs to the enclosing
		// PersonInfoItemView.
		if (v.getId() == R.id.tvQuestion && question.equals(((TextView) v).getText().toString())) {
			while (!(v instanceof PersonInfoItemView)) {
				v = (View) v.getParent();
			}
			return v;
		}
		// The search is depth-first and returns the first match in child order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = item(((ViewGroup) v).getChildAt(i), question);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static EditText answer(Activity a, String question) {
		return (EditText) item(a.findViewById(R.id.llAllQA), question).findViewById(R.id.etAnswer);
	}

	private static void choose(Activity a, String question, String option) {
		item(a.findViewById(R.id.llAllQA), question).findViewWithTag(option).performClick();
	}

	private static void pickBirthday(Activity a, int year) throws Exception {
		answer(a, "您的出生日期?").performClick();
		DatePickerDialog picker = waitForDialog(DatePickerDialog.class);
		// The month argument is zero-based, so 4 is May and the field later reads 1970/5/12.
		picker.updateDate(year, 4, 12);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the date listener write the chosen date into the field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ImprovingPersonalInfoActivity openQuestionnaire(Intent intent) throws Exception {
		ImprovingPersonalInfoActivity q = open(ImprovingPersonalInfoActivity.class, intent);
		// Questions are added after the activity opens, so the wait is for at least one.
		waitFor(() -> ((ViewGroup) q.findViewById(R.id.llAllQA)).getChildCount() > 0);
		return q;
	}

	/** The questionnaire opened from the side menu's completion figure once it reads figure. */
	private static ImprovingPersonalInfoActivity fromCompletionFigure(String figure) throws Exception {
		PersonIndexActivity home = open(PersonIndexActivity.class, null);
		waitFor(() -> figure.equals(((TextView) home.findViewById(R.id.tv_integrity)).getText().toString()));
		click(home, R.id.tv_integrity);
		Intent started = waitForStarted(home);
		// enterParam is "1" when opened from the completion figure and "0" when opened from the
		// sign-up dialog.
		assertEquals("1", started.getStringExtra("enterParam"));
		return openQuestionnaire(started);
	}

	private static void done(Activity q) {
		ViewGroup all = (ViewGroup) q.findViewById(R.id.llAllQA);
		// The last child of the question list is tapped as the submit control.
		all.getChildAt(all.getChildCount() - 1).performClick();
	}

	@Test
	public void questionnaireFromTheDialogIsSavedAndShownAgainFromTheCompletionFigure() throws Exception {
		RegisterActivity form = signUp(R.id.hm_register_success_dialog_now);
		Intent started = waitForStarted(form);
		assertEquals("0", started.getStringExtra("enterParam"));
		ImprovingPersonalInfoActivity q = openQuestionnaire(started);
		answer(q, "请问怎么称呼您?").setText("李四");
		choose(q, "您的性别是?", "男");
		pickBirthday(q, 1970);
		answer(q, "您的邮件地址?").setText("li@example.com");
		choose(q, "您是否吸烟?", "是");
		answer(q, "您吸烟有多少年?").setText("10");
		done(q);
		waitForToast("提交成功");
		assertEquals(PersonIndexActivity.class.getName(), waitForStarted(q).getComponent().getClassName());

		// After these answers the new account reads 15%, while account 1001 reads 12%.
		q = fromCompletionFigure("资料完整度：15%");
		assertEquals("15%", ((TextView) q.findViewById(R.id.tv_pro)).getText().toString());
		assertEquals("李四", answer(q, "请问怎么称呼您?").getText().toString());
		assertEquals("1970/5/12", answer(q, "您的出生日期?").getText().toString());
		assertEquals("li@example.com", answer(q, "您的邮件地址?").getText().toString());
		assertEquals("10", answer(q, "您吸烟有多少年?").getText().toString());
		answer(q, "您的邮件地址?").setText("li@example.org");
		ShadowToast.reset();
		click(q, R.id.btnTextFunc);
		waitForToast("提交成功");
		assertTrue(q.isFinishing());
		assertEquals("li@example.org", answer(fromCompletionFigure("资料完整度：15%"), "您的邮件地址?").getText().toString());
	}

	@Test
	public void aMalformedEmailAndAFutureBirthdayAreRefused() throws Exception {
		saveAccount("1001", "6");
		ImprovingPersonalInfoActivity q = fromCompletionFigure("资料完整度：12%");
		answer(q, "您的邮件地址?").setText("li@example");
		done(q);
		waitForToast("邮件格式错误！");
		answer(q, "您的邮件地址?").setText("");
		// Next year is in the future whatever today's date is.
		pickBirthday(q, Calendar.getInstance().get(Calendar.YEAR) + 1);
		click(q, R.id.btnTextFunc);
		waitForToast("生日不能为未来日期！");
	}
}
