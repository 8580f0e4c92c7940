package com.lanbelia.android.utils;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.lanbelia.healthmanager.AppTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleDownloadUtilTest extends AppTestSupport {

	/** Downloads the address and returns what the callback reported, once it finished or failed. */
	private String download(String url) throws Exception {
		final StringBuilder got = new StringBuilder();
		new SimpleDownloadUtil(RuntimeEnvironment.getApplication()).download(url,
				new SimpleDownloadUtil.DownloadCallback() {
					public void onStart(String fileUrl) {
						got.append("start");
					}

					public void onProgress(String fileUrl, int i) {
						got.append(" ").append(i);
					}

					public void onFinish(String fileUrl, File f) {
						try {
							got.append(" finish ").append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
						} catch (Exception e) {
							got.append(" ").append(e);
						}
					}

					public void onFailure(String fileUrl, String msg) {
						got.append(" failure");
					}
				});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both " finish ..." and " failure" start with " f", while progress entries are a
				// space and digits, so the wait ends on either outcome and never on progress.
				return got.indexOf(" f") >= 0;
			}
		});
		return got.toString();
	}

	@Test
	public void downloadsAServedFileIntoTheExternalCacheOrFails() throws Exception {
		// Storage is marked mounted before any download, as the files go to the external cache.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		service.setLatestVersion("2.0");
		assertEquals("start 100 finish DiabeteService stand-in package, version 2.0\n",
				download(service.baseUrl() + "app/healthmanager_2.0.apk"));
		// A version other than the one set above fails right after start, with no progress
		// reported before the failure.
		assertEquals("start failure", download(service.baseUrl() + "app/healthmanager_9.9.apk"));
	}
}
