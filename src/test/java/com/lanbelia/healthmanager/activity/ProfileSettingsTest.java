package com.lanbelia.healthmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.healthmanager.AppTestSupport;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.view.UpdateSuccessDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics keeps real pixels in bitmaps, so centrePixel can read the avatar's colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileSettingsTest extends AppTestSupport {

	/** patient1's home after clicking the views in turn. */
	private static PersonIndexActivity patientHome(int... views) {
		saveAccount("1001", "6");
		PersonIndexActivity home = open(PersonIndexActivity.class, null);
		for (int view : views) {
			click(home, view);
		}
		return home;
	}

	private static int centrePixel(ImageView v) {
		Drawable d = v.getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			// 0 means no bitmap yet. It never equals the red or blue the tests look for.
			return 0;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/**
	 * Opens the screen until its avatar shows the colour. The image loader (1.8) drops a load whose
	 * helper view the garbage collector took, so a screen that shows nothing is opened again.
	 */
	private static Activity avatarShows(Callable<Activity> screen, int avatar, int colour) throws Exception {
		// Up to 5 openings, each polled every 20 ms for 3 s, so about 15 s at most before failing.
		for (int attempt = 0; attempt < 5; attempt++) {
			Activity a = screen.call();
			for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
				if (centrePixel((ImageView) a.findViewById(avatar)) == colour) {
					return a;
				}
			}
		}
		throw new AssertionError("the avatar never showed");
	}

	@Test
	public void aCroppedAvatarIsUploadedAndThenShownFromTheService() throws Exception {
		ModifyProfileActivity profile = open(ModifyProfileActivity.class, waitForStarted(patientHome(R.id.imavPersonPicture)));
		click(profile, R.id.rellModifyAvatar);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("设置主人头像", shadowOf(pick).getTitle().toString());
		// The negative button picks from the gallery, as the ACTION_PICK checked below shows.
		pick.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent gallery = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The crop result carries the bitmap in the "data" extra, and that bitmap is uploaded.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("头像修改成功");
		// a crop that hands back no bitmap (only where it wrote the picture) keeps the avatar and uploads nothing
		ShadowToast.reset();
		// Code 3 is the one under which a cropped bitmap is uploaded (see below). Here the intent
		// carries only a file address.
		profile.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ModifyProfileActivity.imagePath)));
		waitForNetworkIdle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(Color.RED, centrePixel(profile.findViewById(R.id.imavPersonPicture)));

		avatarShows(() -> patientHome(), R.id.imavPersonPicture, Color.RED);
		// The photo address is the service's head/<id>.png followed by a query.
		assertTrue(HMApplication.accountPhoto.startsWith(service.baseUrl() + "head/1001.png?"));

		// The same upload works for doctor 2001 (role 5), whose avatar shows on the doctor's home.
		saveAccount("2001", "5");
		cropped.eraseColor(Color.BLUE);
		ShadowToast.reset();
		open(ModifyProfileActivity.class, null).onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("头像修改成功");
		avatarShows(() -> open(DoctorIndexActivity.class, null), R.id.fr_doctor_menu_doctor_avatar, Color.BLUE);
	}

	/** The profile page opened from the settings, after clicking the row. */
	private static ModifyProfileActivity profileRow(int row) throws Exception {
		ModifyProfileActivity profile = open(ModifyProfileActivity.class,
				waitForStarted(patientHome(R.id.ibtnSetting, R.id.hm_setting_identify_personInfo_layout)));
		click(profile, row);
		return profile;
	}

	/** Clicks the form's send button and waits for the toast; whether the form then closes. */
	private static boolean sent(Activity form, int button, String toast) throws Exception {
		click(form, button);
		waitForToast(toast);
		// A refused send leaves the form open, and a sent one closes it.
		return form.isFinishing();
	}

	private static void logsIn(String password, String toast) throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.hm_account_edit, "patient1");
		type(login, R.id.hm_pwd_edit, password);
		click(login, R.id.hm_login_btn);
		// A null toast means the login is expected to succeed and open the patient's home.
		if (toast == null) {
			assertEquals(PersonIndexActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
		} else {
			waitForToast(toast);
		}
	}

	@Test
	public void thePasswordChangesOnlyWithTheOldOneAndTheNewOneLogsIn() throws Exception {
		ModifyProfileActivity profile = profileRow(R.id.rellModifyPassword);
		ModifyPassword form = open(ModifyPassword.class, shadowOf(profile).getNextStartedActivity());
		type(form, R.id.etOldPassword, "000000");
		type(form, R.id.etModifyPassword, "abcdef");
		type(form, R.id.etConfirmPassword, "abcdef");
		assertFalse(sent(form, R.id.hm_submit_btn, "原密码错误,修改失败"));
		type(form, R.id.etOldPassword, "123456");
		assertTrue(sent(form, R.id.hm_submit_btn, "密码修改成功,下次使用新密码登陆"));
		// After the change the old password no longer logs in.
		logsIn("123456", "用户名或密码错误,登陆失败");
		logsIn("abcdef", null);
	}

	@Test
	public void theMobileNumberChangesWithItsCode() throws Exception {
		ModifyProfileActivity profile = profileRow(R.id.rellModifyPhone);
		ModifyMobilePhone form = open(ModifyMobilePhone.class, shadowOf(profile).getNextStartedActivity());
		type(form, R.id.etPhoneNum, "13911112222");
		click(form, R.id.btnSend2Phone);
		waitForToast("发送成功，请注意查收");
		String code = service.lastMobileCode("13911112222");
		// Appending a digit gives a code that is sure to be wrong.
		type(form, R.id.etPhoneVerificationCode, code + "9");
		assertFalse(sent(form, R.id.hm_submit_btn, "验证码错误,修改失败"));
		type(form, R.id.etPhoneVerificationCode, code);
		assertTrue(sent(form, R.id.hm_submit_btn, "手机号码修改成功"));
	}

	@Test
	public void anUpdateIsOfferedOnlyWhenNewerAndItsPackageGoesToTheInstaller() throws Exception {
		PersonIndexActivity home = patientHome(R.id.ibtnSetting, R.id.hm_setting_update_layout);
		waitForToast("当前为最新版本");
		// The update is offered only once the service reports a version newer than the app's.
		service.setLatestVersion("1.1");
		click(home, R.id.hm_setting_update_layout);
		UpdateSuccessDialog offer = PatientSignUpTest.waitForDialog(UpdateSuccessDialog.class);
		assertEquals("最新版本：V 1.1", ((TextView) offer.findViewById(R.id.newVersion)).getText().toString());
		offer.findViewById(R.id.hm_update_success_dialog_now).performClick();
		Intent install = waitForStarted(home);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded package is read back from the path handed to the installer.
		String file = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8");
		assertTrue(file.contains("version 1.1"));
	}

	@Test
	public void feedbackIsSentFromTheSettings() throws Exception {
		FeedBackActivity feedback = open(FeedBackActivity.class,
				waitForStarted(patientHome(R.id.ibtnSetting, R.id.hm_setting_suggust_layout)));
		// Empty feedback is refused and the form stays open.
		assertFalse(sent(feedback, R.id.btnTextFunc, "内容不能为空"));
		type(feedback, R.id.content, "希望增加夜间模式");
		assertTrue(sent(feedback, R.id.btnTextFunc, "感谢您的反馈"));
	}

	@Test
	public void logOutFromTheDoctorsSettingsOpensTheLoginScreen() throws Exception {
		saveAccount("2001", "5");
		DoctorIndexActivity home = open(DoctorIndexActivity.class, null);
		click(home, R.id.fr_doctor_menu_settingBtn);
		click(home, R.id.btn_rad);
		assertEquals(LoginActivity.class.getName(), waitForStarted(home).getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
