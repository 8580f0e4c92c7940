/*
 * Shows a splash layout for about two seconds, then finishes itself after opening a screen chosen
 * from the login saved in preferences. A worker thread does the wait. startActivity then reads the
 * account name, id and type, and publishes the id and type to HMApplication. It also binds push
 * and picks the home screen by type, or the login screen.
 */
package com.lanbelia.healthmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.lanbelia.android.utils.SPUtil;
import com.lanbelia.healthmanager.activity.DoctorIndexActivity;
import com.lanbelia.healthmanager.activity.HealthButlerIndexActivity;
import com.lanbelia.healthmanager.activity.LoginActivity;
import com.lanbelia.healthmanager.activity.PersonIndexActivity;

public class SplashActivity extends InstrumentedActivity {

	private Context mContext;

	private String account;
	private String accountId;
	private String accountType;
	private static final String TAG = "** SplashActivity ** ";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_splash);
		super.onCreate(savedInstanceState);
		mContext = this;
		JPushInterface.init(getApplicationContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The wait runs on its own thread so the main thread stays free to draw the
					// splash.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Back within the delay finishes the splash, and then no screen is opened.
				if (!isFinishing()) {
					startActivity();
				}
			}
		}).start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to JPush.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	private void startActivity() {
		getAccountInfo();
		// Both id and type are needed; if either is missing, the login screen opens. A type
		// outside 4, 5 and 6 starts no screen before finish.
		if (accountId != null
				&& accountType != null) {
			HMApplication.setAliasAndTags(mContext, account, accountId);
			HMApplication.accountId = accountId;
			HMApplication.accountType = accountType;
			if ("4".equals(accountType)) {
				startActivity(new Intent(mContext, HealthButlerIndexActivity.class));
			} else if ("5".equals(accountType)) {
				startActivity(new Intent(mContext, DoctorIndexActivity.class));
			} else if ("6".equals(accountType)){
				startActivity(new Intent(mContext, PersonIndexActivity.class));
			}
		} else {
			startActivity(new Intent(mContext, LoginActivity.class));
		}
		finish();
	}
	/**
	 * Each key gives null when absent, which sends startActivity to the login screen.
	 */
	private void getAccountInfo() {
		account = SPUtil.getInstance().getString("account_name", null);
		accountId = SPUtil.getInstance().getString("account_id", null);
		accountType = SPUtil.getInstance().getString("account_type", null);
	}
}
