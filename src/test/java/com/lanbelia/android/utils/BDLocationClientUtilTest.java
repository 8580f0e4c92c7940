package com.lanbelia.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BDLocationClientUtilTest {

	/**
	 * util is built once per test instance, so a location saved by one call carries into the next.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final BDLocationClientUtil util = new BDLocationClientUtil(app);

	/** One location(...) call: "state lat,lon" as its result reports it. */
	private String locate() {
		// An array, so the anonymous callback can store into it. It stays null if the callback
		// never runs.
		final String[] got = new String[1];
		util.location(new BDLocationClientUtil.BDLocationResult() {
			public void locationResult(int state, double lat, double logt, BDLocation bdLocation) {
				got[0] = state + " " + lat + "," + logt;
			}
		});
		// Runs the callbacks posted to the main looper before got[0] is read.
		shadowOf(Looper.getMainLooper()).idle();
		return got[0];
	}

	private void deviceKnows(Location location) {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	@Test
	public void reportsTheCurrentLocationElseTheSavedOneElseNone() {
		// With no device location yet, the result is state -1 and zero coordinates.
		assertEquals("-1 0.0,0.0", locate());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		deviceKnows(here);
		// A device fix gives state 1 and is remembered.
		assertEquals("1 31.2304,121.4737", locate());
		deviceKnows(null);
		// Without a fix, state 0 reports the location saved by the previous call, so these asserts
		// must stay in this order.
		assertEquals("0 31.2304,121.4737", locate());
	}
}
