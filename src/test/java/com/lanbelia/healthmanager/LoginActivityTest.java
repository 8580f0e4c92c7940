package com.lanbelia.healthmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanbelia.android.utils.SPUtil;
import com.lanbelia.healthmanager.activity.DoctorIndexActivity;
import com.lanbelia.healthmanager.activity.HealthButlerIndexActivity;
import com.lanbelia.healthmanager.activity.LoginActivity;
import com.lanbelia.healthmanager.activity.PersonIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

	private LoginActivity login(String name, String password) {
		LoginActivity activity = open(LoginActivity.class, null);
		type(activity, R.id.hm_account_edit, name);
		type(activity, R.id.hm_pwd_edit, password);
		click(activity, R.id.hm_login_btn);
		return activity;
	}

	@Test
	public void eachRoleReachesItsHomeAndIsSaved() throws Exception {
		// Each row: account name, the home class it must open, and the account type saved (6, 5 or
		// 4).
		String[][] accounts = { { "patient1", PersonIndexActivity.class.getName(), "6" },
				{ "doctor1", DoctorIndexActivity.class.getName(), "5" },
				{ "butler1", HealthButlerIndexActivity.class.getName(), "4" } };
		for (String[] account : accounts) {
			// All three accounts sign in with the same password on the service.
			assertEquals(account[1], waitForStarted(login(account[0], "123456")).getComponent().getClassName());
			assertEquals(account[2], SPUtil.getInstance().getString("account_type", null));
			assertEquals(account[0], SPUtil.getInstance().getString("account_name", null));
		}
	}

	@Test
	public void refusedLogins() throws Exception {
		login("patient1", "wrong");
		waitForToast("用户名或密码错误,登陆失败");
		// Fields holding only spaces count as unfilled and get a different toast from a wrong
		// password.
		login(" ", " ");
		waitForToast("请填写账号密码");
		// With the service stopped, the same valid login that succeeds above ends in the generic
		// failure toast.
		service.stop();
		login("patient1", "123456");
		waitForToast("登录失败");
	}

	@Test
	public void backAsksBeforeExitAndCancelStays() throws Exception {
		Object[][] screens = { { LoginActivity.class, null, null }, { PersonIndexActivity.class, "1001", "6" },
				{ DoctorIndexActivity.class, "2001", "5" }, { HealthButlerIndexActivity.class, "3001", "4" } };
		for (Object[] screen : screens) {
			// The login screen runs without an account; each home is opened as a saved member of
			// its type.
			if (screen[1] != null) {
				saveAccount((String) screen[1], (String) screen[2]);
			}
			Activity activity = open(((Class<?>) screen[0]).asSubclass(Activity.class), null);
			// Both down and up are dispatched so the back press completes as a key press does.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您确定要退出吗?", shadowOf(dialog).getTitle().toString());
			// The negative button cancels: the dialog must close and the screen must not finish.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertFalse(activity.isFinishing());
		}
	}
}
