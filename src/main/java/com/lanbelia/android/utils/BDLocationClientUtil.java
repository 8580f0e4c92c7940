package com.lanbelia.android.utils;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位
 * 
 */
public class BDLocationClientUtil {
	private Context mContext;
	private static SharedPreferences saveInfo;
	private static SharedPreferences.Editor saveEditor;
	private String BDLoaction_SP = "sp_bd_location";

	/**
	 * 
	 * @param application
	 */
	public BDLocationClientUtil(Application application) {
		mContext = application;
		saveInfo = mContext.getSharedPreferences(BDLoaction_SP,
				Context.MODE_PRIVATE);
		saveEditor = saveInfo.edit();

	}

	private void toggleGPS(boolean isOpenGPS) {
		if (isOpenGPS) {
			if (!isGPSOpen()) {
				toggleGPS();
			}
		} else {
			if (isGPSOpen()) {
				toggleGPS();
			}
		}

	}

	/**
	 * 开启或者关闭GPS
	 */
	private void toggleGPS() {
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(mContext, 0, GPSIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前gps开启状态
	 * 
	 * @return
	 */
	private boolean isGPSOpen() {
		boolean isGPSOpen = false;
		String str = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (str != null) {
			isGPSOpen = str.contains("gps");
		} else {
			return false;
		}
		return isGPSOpen;
	}

	private LocationClient mLocClient;
	private BDLocationResult mBdLocationResult;
	private MyLocationListenner myListener;
	private LocationClientOption option;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Log.i("BDLocationClientUtil", "-----  结束定位  -----");
				if (mLocClient != null) {
					mLocClient.stop();
					option = null;
					mLocClient = null;
					toggleGPS(false);
				}
			}
		}
	};

	/**
	 * baidu结果回调
	 * 
	 */
	public interface BDLocationResult {
		/**
		 * 
		 * @param state
		 *            1：定位成功，回调当前位置,bdLocation不为空；0：本次未获取到位置，回调坐标为上次定位保存的坐标,bdLocation为空；
		 *            -1：没有定位成功过,bdLocation为空
		 * @param lat
		 * @param logt
		 * @param bdLocation
		 *            可以为空，为空时state不为1
		 */
		public void locationResult(int state, double lat, double logt,
				BDLocation bdLocation);
	}

	public void location(BDLocationResult mBdLocationResult) {
		Log.i("BDLocationClientUtil", "-----  开始定位  -----");
		toggleGPS(true);
		mHandler.removeMessages(0);
		option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient = new LocationClient(mContext, option);
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
		mLocClient.start();
		this.mBdLocationResult = mBdLocationResult;
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				if (0 == getLat()) {
					mBdLocationResult.locationResult(-1, 0, 0, null);
				} else {
					mBdLocationResult.locationResult(0, getLat(), getLon(),
							null);
				}
			} else {
				mBdLocationResult.locationResult(1, location.getLatitude(),
						location.getLongitude(), location);
				save(location.getLatitude(), location.getLongitude());
			}
			mHandler.sendEmptyMessageDelayed(0, 30000);

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private void save(double lat, double lon) {
		saveEditor.putString("lat", String.valueOf(lat));
		saveEditor.putString("lon", String.valueOf(lon));
		saveEditor.commit();
	}

	private double getLat() {
		return Double.parseDouble(saveInfo.getString("lat", "0"));
	}

	private double getLon() {
		return Double.parseDouble(saveInfo.getString("lon", "0"));
	}
}
