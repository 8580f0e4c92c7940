/*
 * Sets up process-wide services when the app starts, and keeps the signed-in account in static
 * fields that other screens read and write. onCreate starts ACRA crash reporting and records the
 * version name. It then configures logging, the image loader and the preferences helper, bumps a
 * launch counter, and starts JPush. Screens share two static helpers: setAliasAndTags binds the
 * push client to a user name and an account tag, and exit asks for confirmation, clears that
 * binding and ends the process. SPUtil must be initialised in initConfig before anything calls
 * SPUtil.getInstance.
 */
package com.lanbelia.healthmanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lanbelia.android.LanbeliaLogConfiguration;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.SPUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashSet;
import java.util.Set;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA reads this annotation on the Application class. In DIALOG mode a toast appears after a
 * crash, and then a dialog asks the user to send the report by email, with an optional comment.
 * The report holds only the fields listed below, in that order.
 */
@ReportsCrashes(
		formKey = "",
		mailTo = "crash-reports@mail.example",//用于接收acra crash的邮箱
		mode = ReportingInteractionMode.DIALOG,//提示提交crash信息到邮箱的dialog
		resDialogText = R.string.crash_dialog_text,
		resDialogIcon = android.R.drawable.ic_dialog_info, // optional. default is a warning sign
		resDialogTitle = R.string.crash_dialog_title, // optional. default is your application name
		resDialogCommentPrompt = R.string.crash_dialog_comment_prompt, // optional. when defined, adds a user text field input with this text resource as a label
		resToastText = R.string.crash_toast_text,//提示crash出现dialog
		resDialogOkToast = R.string.crash_dialog_ok_toast,// optional. displays a Toast message when the user accepts to send a report.
		//根据crash log信息的顺序指定内容
		customReportContent = {
				ReportField.USER_COMMENT,
				ReportField.STACK_TRACE,
				ReportField.ANDROID_VERSION,
				ReportField.PACKAGE_NAME,
				ReportField.APP_VERSION_CODE,
				ReportField.APP_VERSION_NAME,
				ReportField.BRAND,
				ReportField.PHONE_MODEL})
public class HMApplication extends Application {
	
	// Name of the preferences file passed to SPUtil.init.
	private static final String SharedPreferencesFileName = "hm_sp";
	private static final String DEFAULT_TAG = "health_manager";
	// Passed to the log configuration as its show-log switch.
	private static final boolean isShowLog = false;
	private static final boolean isShowError = false;
	
	private static final String TAG = "** HMApplication ** ";
	
	// Process-wide account state, null until a screen sets it, such as SplashActivity after it
	// reads the saved login. Being static, it is gone once the process is killed.
	public static String accountId;
	public static String accountType; //account role: "4", "5" or "6", selects the home screen
	public static String accountPhoto;
	// Version name filled by initHeader; null if the package lookup fails.
	public static String mAppVersion;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// ACRA is initialised first so that a crash in the setup steps below is still reported.
		ACRA.init(this);
		initHeader();
		// initConfig must run before the counter lines, since it calls SPUtil.init and
		// LogUtil.init, which they depend on.
		initConfig();
		// Launch counter: read it with default 0, add one, store it. On the first launch 0 becomes
		// 1; the next launch reads 1 and stores 2.
		int startNum = SPUtil.getInstance().getInt("start_count", 0);
		startNum++;
		SPUtil.getInstance().putInt("start_count", startNum);
		LogUtil.e(TAG + "健康管理启动 startNum = " + SPUtil.getInstance().getInt("start_count", 0));
		JPushInterface.setDebugMode(false); 	//设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush
	}

	/**
	 * 初始化配置，
	 */
	private void initConfig() {

		// LogUtil.init must run before any LogUtil call, so logging is configured first.
		LanbeliaLogConfiguration logConfiguration = new LanbeliaLogConfiguration.Builder(this)
				.logTag(DEFAULT_TAG)
				.isShowLog(isShowLog)
				.builder();
		LogUtil.init(logConfiguration);

		//默认图片处理。
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();

		// The memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes (2 MB) and holds bitmaps
		// by weak reference. Disk cache files are named by the MD5 hash of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(defaultOptions)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCache(new WeakMemoryCache())
				.build();
		ImageLoader.getInstance().init(config);

		//添加存储在data/data/pkg中的xml文件
		SPUtil.init(this, SharedPreferencesFileName);
	}

	private void initHeader(){
		mAppVersion = getVersion();
	}

	/**
	 * 获取当前应用的Version
	 */
	private String getVersion(){
		// Returns the versionName of this package, or null when the package lookup throws.
		String version = null;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 退出程序
	 */
	public static void exit(final Activity act) {
		// Shows a confirm dialog on act. OK clears the push alias and tags with empty strings and
		// then ends the process; cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("您确定要退出吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int whichButton) {
				setAliasAndTags(act,"","");
				// Build.VERSION.SDK is the API level as a string, parsed to int. Below 8 the
				// package is restarted through ActivityManager. Otherwise the home screen is
				// brought forward so the user lands on the launcher. Both paths then call
				// System.exit(0).
				int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
				ActivityManager activityManager = (ActivityManager) act
						.getSystemService(ACTIVITY_SERVICE);
				if (sdkVersion < 8) {
					activityManager.restartPackage(act.getPackageName());
					System.exit(0);
				} else {
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(startMain);
					System.exit(0);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 设置推送别名和标签
	 */
	public static void setAliasAndTags(Context mContext, String userName, String accountId) {
		// 添加推送别名
		Set<String> tag = new HashSet<String>();
		// A null or empty accountId adds no tag, so the tag set is sent empty; otherwise id 12
		// becomes the tag account12.
		if (!TextUtils.isEmpty(accountId)) {
			tag.add("account" + accountId); //账户id标签
		}
		JPushInterface.setAliasAndTags(mContext, userName, tag,
				new TagAliasCallback() {
					@Override
					public void gotResult(int arg0, String alias, Set<String> arg2) {
						LogUtil.e("arg0:" + arg0 + ",alias:" + alias + ",arg2:"
								+ arg2);
						// arg0 is the JPush result code; only 0 is logged as success.
						if (arg0 == 0) {
							LogUtil.e("别名设置成功");
						} else {
							LogUtil.e("别名设置失败");
						}
					}
				});
	}
}
