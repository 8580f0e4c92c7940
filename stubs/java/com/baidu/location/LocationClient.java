/*
 * Stand-in for the Baidu location library: start() reports the device's last
 * known location (the newest fix of any enabled provider of Android's
 * LocationManager, or null when there is none) once to each registered
 * listener, on the main thread after start() has returned. stop() drops a
 * report not yet delivered.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context mContext;
	private final LocationClientOption mOption;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			BDLocation location = lastKnownLocation();
			for (BDLocationListener listener : mListeners) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context, LocationClientOption option) {
		mContext = context;
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		mHandler.post(mReport);
	}

	public void stop() {
		mHandler.removeCallbacks(mReport);
	}

	private BDLocation lastKnownLocation() {
		LocationManager lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			if (!mOption.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
				continue;
			}
			Location l;
			try {
				l = lm.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				// location permission not granted: nothing is known
				continue;
			}
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		return best == null ? null : new BDLocation(best.getLatitude(), best.getLongitude());
	}
}
