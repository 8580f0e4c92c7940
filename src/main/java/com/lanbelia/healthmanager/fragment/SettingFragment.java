/*
 * Settings screen: each row opens another activity, and the update row asks the "versionUpdate"
 * web service whether a newer version exists. The reply reaches mHandler through callBackUpdate. A
 * result of "1" fills strURL and NewVersion and shows updateSuccessDialog. That dialog's "now"
 * button calls downloadTheFile, which copies the file into a temp file on a background thread,
 * rejects an APK whose package name or signature differs from this app, and hands any other file
 * to the system through openFile. The logout button opens LoginActivity and finishes the host
 * activity.
 */
package com.lanbelia.healthmanager.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseFragment;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.FeedBackActivity;
import com.lanbelia.healthmanager.activity.LoginActivity;
import com.lanbelia.healthmanager.activity.ModifyProfileActivity;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.UpdateBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.view.TitleLayoutNew;
import com.lanbelia.healthmanager.view.UpdateSuccessDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * 设置页面
 */
public class SettingFragment extends HMBaseFragment{
	private static final String TAG = "XY";
	private TitleLayoutNew titleLayout;
	private RelativeLayout identifyPersonInfoRl;
	private RelativeLayout suggustRl;
	private RelativeLayout updateRl;
	private RelativeLayout scoreRl;
	private RelativeLayout aboutRl;
	private TextView versionNumTv;
	private UpdateSuccessDialog updateSuccessDialog;
	/**
	 * Holds the path of the last download request, which downloadTheFile compares against.
	 */
	private String currentFilePath = "";
	// 临时文件存放Path
	private String currentTempFilePath = "";
	// 取得文件扩展名
	private String fileEx = "";
	// 取得文件名称
	private String fileNa = "";
	// 下载文件的地址
	private String strURL = "";
	/**
	 * Filled from the first item of a successful version reply and shown in the update dialog.
	 */
	private String NewVersion = "";
	/**
	 * Created anew by each showWaitDialog call and closed by doDownloadTheFile once the file is
	 * fully written.
	 */
	private ProgressDialog dialogUp;
	private Button btn_rad;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hm_setting_layout, null, false);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) getView().findViewById(R.id.hm_setting_title_layout);
		identifyPersonInfoRl = (RelativeLayout) getView().findViewById(R.id.hm_setting_identify_personInfo_layout);
		suggustRl = (RelativeLayout) getView().findViewById(R.id.hm_setting_suggust_layout);
		updateRl = (RelativeLayout) getView().findViewById(R.id.hm_setting_update_layout);
		scoreRl = (RelativeLayout) getView().findViewById(R.id.hm_setting_score_layout);
		aboutRl = (RelativeLayout) getView().findViewById(R.id.hm_setting_about_layout);
		versionNumTv = (TextView) getView().findViewById(R.id.hm_setting_versionNum_text);
		btn_rad= (Button) getView().findViewById(R.id.btn_rad);
	}

	@Override
	protected void initData() {
		// Needs versionNumTv from initView. The dialog is built here so that setListener can
		// attach its button listeners.
		versionNumTv.setText("V " + HMApplication.mAppVersion);
		updateSuccessDialog = new UpdateSuccessDialog(getActivity());
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallbackForFragment(mFrag);
		identifyPersonInfoRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ModifyProfileActivity.class));
			}
		});
		suggustRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FeedBackActivity.class));
			}
		});
		updateRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the running version and type "0" to the version service.
				WebServiceUtil wUtil = new WebServiceUtil();
				wUtil.addParam("version", HMApplication.mAppVersion);
				wUtil.addParam("type", "0");
				postUpdate(wUtil);
			}
		});
		scoreRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		aboutRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});


		updateSuccessDialog.setNowBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The null and isShowing checks ignore clicks while the dialog is not on screen.
				// strURL holds the value stored by the last successful version reply.
				if (updateSuccessDialog != null && updateSuccessDialog.isShowing()) {
					showWaitDialog();
					downloadTheFile(strURL);
					updateSuccessDialog.dismiss();
				}
			}
		});

		updateSuccessDialog.setLaterBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (updateSuccessDialog != null && updateSuccessDialog.isShowing()) {
					updateSuccessDialog.dismiss();
				}
			}
		});
		btn_rad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts login and finishes the host activity, so Back does not return to the
				// settings screen.
				Intent intent=new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();

			}
		});
	}

	@Override
	public void onClick(View v) {
	}


	/**
	 * 版本更新发送请求
	 */
	private void postUpdate(WebServiceUtil wUtil) {
		// Both handler cases dismiss this progress dialog again.
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil,"versionUpdate", callBackUpdate)).start();
	}

	/**
	 * Bound to the looper of the thread that creates the fragment, so dialogs and toasts run
	 * there. A what of 0 is the JSON reply and -1 is the error text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.obj.toString();
			switch(msg.what) {
				case 0:  //请求成功
					dialog.dismissProgressDialog();
					LogUtil.e(TAG, "seccess:"+result);
					Gson gson = new Gson();
					HMBasicBean<UpdateBean> bean = gson.fromJson(result, new TypeToken<HMBasicBean<UpdateBean>>() {
					}.getType());
					// Only the first data item is used. Result "0" means the app is already the
					// newest version. Any other result, or "1" with null data, shows nothing.
					if("1".equals(bean.getResult()) && bean.getData() != null) {
						strURL = bean.getData().get(0).getUrl();
						NewVersion = bean.getData().get(0).getLastVersion();
						updateSuccessDialog.setVersionNum(
								"当前版本：V " + HMApplication.mAppVersion,
								"最新版本：V " + NewVersion);
						updateSuccessDialog.show();
					} else if("0".equals(bean.getResult())) {
						ToastAlone.show(getActivity(), "当前为最新版本");
					}
					break;
				case -1:
					dialog.dismissProgressDialog();
					ToastAlone.show(getActivity(), "发送失败");
					break;
			}
		}
	};

	/**
	 * Runs on the request thread and only forwards the text to mHandler.
	 */
	private WebServiceUtil.WSDLResultBack callBackUpdate = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(0, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};


	/**
	 * The dialog is cancelable, so Back can close it while the download thread keeps running.
	 */
	public void showWaitDialog(){
		dialogUp = new ProgressDialog(getActivity());
		dialogUp.setMessage("正在更新请稍后……");
		dialogUp.setIndeterminate(true);
		dialogUp.setCancelable(true);
		dialogUp.show();
	}


	/**
	 * Derives the temp file's extension and base name from the strURL field rather than from
	 * strPath. Both fields are later used by doDownloadTheFile.
	 */
	private void downloadTheFile(final String strPath) {
		// 根据文件地址取得文件完整名称 包含(.扩展名)
		fileEx = strURL.substring(strURL.lastIndexOf(".") + 1, strURL.length())
				.toLowerCase();
		// For a URL ending in "/dl/app.apk", fileEx is "apk" and fileNa is "app".
		// File.createTempFile needs a prefix of at least three characters, so a shorter base name
		// makes the download throw; on the worker thread that exception is only logged.
		fileNa = strURL.substring(strURL.lastIndexOf("/") + 1, strURL
				.lastIndexOf("."));

		try {
			if (strPath.equals(currentFilePath)) {
				doDownloadTheFile(strPath);
			}

			currentFilePath = strPath;

			// Network and file I/O run off the UI thread. Any exception, including a failed
			// connection, ends in the log line inside run.
			Runnable r = new Runnable() {
				public void run() {
					try {
						doDownloadTheFile(strPath);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage(), e);
					}
				}
			};
			new Thread(r).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doDownloadTheFile(String strPath) throws Exception {
		Log.i(TAG, "getDataSource()");
		// isNetworkUrl accepts only http and https addresses. Anything else is only logged, and
		// nothing is downloaded.
		if (URLUtil.isNetworkUrl(strPath)) {
			URL myURL = new URL(strPath);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			if (is == null) {
				throw new RuntimeException("流为空");
			}
			File myTempFile = File.createTempFile(fileNa, "." + fileEx);
			currentTempFilePath = myTempFile.getAbsolutePath();

			FileOutputStream fos = new FileOutputStream(myTempFile);

			// Copies in 128-byte chunks until read returns -1 at end of stream, or returns 0.
			byte buf[] = new byte[128];
			do {
				int numread = is.read(buf);
				if (numread <= 0) {
					break;
				}

				fos.write(buf, 0, numread);
			} while (true);
			fos.close();
			Log.i(TAG, "已经下载成功！");
			// The wait dialog closes as soon as the file is complete, before the package check
			// runs.
			dialogUp.cancel();
			dialogUp.dismiss();
			// A foreign package is deleted and never opened. The input stream is still closed
			// before returning.
			if (isForeignPackage(myTempFile)) {
				Log.i(TAG, "更新包签名不一致！");
				myTempFile.delete();
				try {
					is.close();
				} catch (Exception ex) {
					Log.e(TAG, "getDataSource()出错: " + ex.getMessage(), ex);
				}
				return;
			}
			// Any file that passes the check goes to openFile. The input stream is closed
			// afterwards, and close errors are only logged.
			openFile(myTempFile);
			try {
				// 结束的时候要关闭inputStream;{防止占用这一个模块！！
				is.close();
			} catch (Exception ex) {
				Log.e(TAG, "getDataSource()出错: " + ex.getMessage(), ex);
			}
		} else {
			Log.i(TAG, "更新地址出错！");
		}
	}

	/**
	 * 判断下载的安装包是否与本应用的包名和签名不一致
	 */
	private boolean isForeignPackage(File f) {
		// Compares the downloaded archive with the installed app. It returns false when the
		// archive cannot be parsed, for example when the file is not an APK, so such files still
		// reach openFile. It returns true for a different package name, for missing signatures, or
		// when this app's own package info cannot be found.
		PackageManager pm = getActivity().getPackageManager();
		String ownPackage = getActivity().getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null) {
			return false;
		}
		if (!ownPackage.equals(archive.packageName) || archive.signatures == null) {
			return true;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(ownPackage, PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same number of signatures in the same order, each equal to
			// its counterpart.
			return !Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}

	/**
	 * 调用文件处理器，直接打开相应的文件。
	 */
	private void openFile(File f) {
		// Asks the system to view the file using the MIME type from getMIMEType, letting a
		// matching app handle it.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);

		// 获取文件file的MIME类型
		String type = getMIMEType(f);

		// 设置intent的data和Type属性。
		intent.setDataAndType(Uri.fromFile(f), type);

		// 跳转
		getActivity().startActivity(intent);

	}

	/**
	 * 删除临时文件
	 */
	public void delFile() {
		// Deletes the temp file from the last successful download, if it still exists.
		Log.i(TAG, "临时文件(" + currentTempFilePath + ")已经被删除");
		File myFile = new File(currentTempFilePath);
		if (myFile.exists()) { // 判断文件是否存在
			myFile.delete();
		}
	}

	/**
	 * 获取文件对应类型
	 */
	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		/* 取得扩展名 */
		String end = fName
				.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		/* 依扩展名的类型决定MimeType */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else
			type = "*";
		/* 如果无法直接打开，跳出软件列表给用户选择 */
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}


}
