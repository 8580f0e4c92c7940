package com.lanbelia.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的下载类，文件保存在外部缓存目录，文件名为下载地址的MD5值加“.apk”
 *
 */
public class SimpleDownloadUtil {

	public static final int MSG_START = 101;
	public static final int MSG_PROGRESS = 102;
	public static final int MSG_FINISH = 103;
	public static final int MSG_FAILURE = 104;

	private Context mContext;

	private DownloadCallback mDownloadCallback;
	private String fileUrl;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START:
				mDownloadCallback.onStart(fileUrl);
				break;
			case MSG_PROGRESS:
				int progress = msg.arg1;
				mDownloadCallback.onProgress(fileUrl, progress);
				break;
			case MSG_FINISH:
				File f = new File(mContext.getExternalCacheDir(),
						new Md5FileNameGenerator().generate(fileUrl) + ".apk");
				mDownloadCallback.onFinish(fileUrl, f);
				break;
			case MSG_FAILURE:
				mDownloadCallback.onFailure(fileUrl, "");
				break;
			}
		}
	};

	public interface DownloadCallback {
		// 开始下载
		public void onStart(String fileUrl);

		// 下载进度变化
		public void onProgress(String fileUrl, int i);

		// 下载完成
		public void onFinish(String fileUrl, File f);

		// 下载失败
		public void onFailure(String fileUrl, String msg);
	}

	public SimpleDownloadUtil(Context context) {
		mContext = context;
	}

	public void download(String fileUrl, DownloadCallback downloadCallback) {
		this.fileUrl = fileUrl;
		mDownloadCallback = downloadCallback;

		if (!PublicUtil.isHaveSDCard()) {
			mDownloadCallback.onFailure(fileUrl, "很抱歉，无SD卡无法进行更新");
		} else {
			File f = mContext.getExternalCacheDir();
			if (null != f) {
				f.mkdirs();
			}
			DownloadThread downloadThread = new DownloadThread(fileUrl);
			downloadThread.start();
		}
	}

	private class DownloadThread extends Thread {
		private String fileUrl;
		private File downloadFile;
		private boolean isSuccess;

		private DownloadThread(String fileUrl) {
			this.fileUrl = fileUrl;
			downloadFile = new File(mContext.getExternalCacheDir(),
					new Md5FileNameGenerator().generate(fileUrl) + ".apk");
		}

		@Override
		public void run() {
			isSuccess = false;
			super.run();
			// 发送开始消息
			Message msgStart = Message.obtain();
			if (msgStart != null) {
				msgStart.what = MSG_START;
				msgStart.obj = fileUrl;
				mHandler.sendEmptyMessage(MSG_START);
			}
			// 下载逻辑
			URL url;
			InputStream input = null;
			FileOutputStream fileOutput = null;
			BufferedInputStream inputBuffered = null;
			try {
				url = new URL(fileUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// 设置连接超时为5秒
				conn.setConnectTimeout(5000);
				// 获取文件大小
				long contentLength = conn.getContentLength();
				input = conn.getInputStream();
				// 存储空间
				fileOutput = new FileOutputStream(downloadFile);
				inputBuffered = new BufferedInputStream(input);

				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = inputBuffered.read(buffer)) != -1) {
					fileOutput.write(buffer, 0, len);
					total += len;
					// 通知下载进度变化
					Message msgProgress = Message.obtain();
					msgProgress.what = MSG_PROGRESS;
					msgProgress.obj = fileUrl;
					msgProgress.arg1 = contentLength > 0 ? (int) (total * 100L / contentLength) : 0;
					mHandler.sendMessage(msgProgress);
				}

				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fileOutput != null) fileOutput.close();
					if (inputBuffered != null) inputBuffered.close();
					if (input != null) input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (isSuccess) {
				// 通知下载完成
				Message msgFinish = Message.obtain();
				msgFinish.what = MSG_FINISH;
				msgFinish.obj = fileUrl;
				mHandler.sendMessage(msgFinish);
			} else {
				// 通知下载失败
				Message msgFailure = Message.obtain();
				msgFailure.what = MSG_FAILURE;
				msgFailure.obj = fileUrl;
				mHandler.sendMessage(msgFailure);
			}
		}
	}
}
