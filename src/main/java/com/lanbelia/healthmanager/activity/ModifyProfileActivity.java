/*
 * Shows the account's avatar and opens the password and phone screens; its own work is replacing
 * the avatar. Tapping the picture or the avatar row opens a dialog that starts the gallery
 * (request 1) or the camera writing to capturePath (request 2). onActivityResult sends either
 * image to the system crop activity (request 3), whose 120×120 bitmap is shown, encoded by
 * setPicToView into upByte as Base64 PNG, and uploaded through the PostHeadImage service on a new
 * thread. The reply reaches mHandler on the activity's thread, which dismisses the progress dialog
 * and reports the result. The static file paths are set in onCreate and must be in place before
 * the camera starts.
 */
package com.lanbelia.healthmanager.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.MessageBean;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.lanbelia.healthmanager.view.TitleLayoutNew;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;

public class ModifyProfileActivity extends HMBaseActivity {
	private static final String TAG = "XY";
	private TitleLayoutNew titleLayout;
	private ImageView imageviewBackground;
	private DisplayImageOptions imageOptions;

	/**
	 * Static and shared across instances; assigned in onCreate, so it stays null until this
	 * activity has been created once.
	 */
	public static File rootFile = null;// 共用，注意保证使用前已指定目录
	public static File imagePath = null;

	public static File capturePath = null;// 拍照时的输出路径。

	String accountId = "";
	String accountType = "";
	private RelativeLayout mPwd;
	private RelativeLayout mPhone;
	private RelativeLayout mtouxiang;
	private static final int MSG_MODIFY = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_modify_profile);
		super.onCreate(savedInstanceState);
		// mkdir creates only the last directory, and its false result, as when the folder already
		// exists, is ignored.
		rootFile = new File(Environment.getExternalStorageDirectory(),
				"xyhealth");
		rootFile.mkdir();
		imagePath = new File(rootFile, "crop.jpg");
		capturePath = new File(rootFile, "capture.jpg");
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.titleLayout);
		imageviewBackground = (ImageView) findViewById(R.id.imavPersonPicture);
		mPwd = (RelativeLayout) findViewById(R.id.rellModifyPassword);
		mPhone = (RelativeLayout) findViewById(R.id.rellModifyPhone);
		mtouxiang = (RelativeLayout) findViewById(R.id.rellModifyAvatar);
	}

	@Override
	protected void initData() {
		accountId = HMApplication.accountId;
		accountType = HMApplication.accountType;
		// With no photo URL nothing is loaded and the view keeps the image it has from the layout.
		if (HMApplication.accountPhoto != null) {
			// The current time in milliseconds is appended as a query so the URL differs on each
			// visit, keeping the image loader from serving a copy cached under the same URL.
			String photo = HMApplication.accountPhoto + "?time="
					+ new Date().getTime();
			// The default photo covers an empty URI, a failed load and the wait before the image
			// arrives.
			imageOptions = new DisplayImageOptions.Builder().cacheInMemory()
					.showImageForEmptyUri(R.drawable.photo_default)
					.showImageOnFail(R.drawable.photo_default)
					.showStubImage(R.drawable.photo_default).build();
			imageLoader.displayImage(photo, imageviewBackground, imageOptions);
		}
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
		imageviewBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPickDialog();
			}
		});
		mtouxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPickDialog();
			}
		});
		mPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(ModifyProfileActivity.this, ModifyPassword.class);
				startActivity(it);

			}
		});
		mPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(ModifyProfileActivity.this,
						ModifyMobilePhone.class);
				startActivity(it);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	private void postModify(WebServiceUtil wUtil) {
		dialog.showProgressDialog();
		new Thread(new WSDLRunnable(wUtil, "PostHeadImage", callBackModify))
				.start();

	}

	/**
	 * what -1 is an error from the service and MSG_MODIFY a reply; a reply Gson cannot parse is
	 * dropped by the catch without a toast.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.obj.toString();
			switch (msg.what) {
			case -1:
				dialog.dismissProgressDialog();
				ToastAlone.show(ModifyProfileActivity.this, "发送失败");
				break;
			case MSG_MODIFY:
				dialog.dismissProgressDialog();
				LogUtil.e(TAG, result);
				try {
					MessageBean bb = new Gson().fromJson(result, MessageBean.class);
					// Only "1" and "0" produce a toast; any other result just ends with the dialog
					// dismissed.
					if ("1".equals(bb.getResult())) {
						ToastAlone.show(ModifyProfileActivity.this, "头像修改成功");
					} else if ("0".equals(bb.getResult())) {
						ToastAlone.show(ModifyProfileActivity.this,
								bb.getMessage() + ",修改失败");
					}
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	/**
	 * Request codes 1 and 2 here are the ones onActivityResult switches on; the camera is told to
	 * write its image to capturePath rather than return it.
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle("设置主人头像")
				.setNegativeButton("打开相册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, 1);
							}
						})
				.setPositiveButton("相机拍照",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);

								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(capturePath));

								startActivityForResult(intent, 2);
							}
						}).show().setCanceledOnTouchOutside(true);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled gallery, camera or crop ends here, before super.onActivityResult runs.
		if (resultCode == RESULT_CANCELED)
			return;
		switch (requestCode) {
		case 1:
			// The gallery result carries the picked image's URI in the intent data.
			Uri uri = data.getData();
			startPhotoZoom(uri);
			break;
		case 2:
			// The camera result is read from the file it was told to write, not from data.
			Uri cameraUri = Uri.fromFile(capturePath);
			startPhotoZoom(cameraUri);
			break;
		case 3:
			// Only a crop that hands back its bitmap is shown and uploaded.
			if (data != null && data.getParcelableExtra("data") != null) {

				// 拿到剪切数据
				setPicToView(data);
				// upByte has just been filled by setPicToView; it is sent as the photo parameter
				// with the account id and type copied in initData.
				WebServiceUtil wUtil = new WebServiceUtil();
				wUtil.addParam("memberId", accountId);
				wUtil.addParam("photo", upByte);
				wUtil.addParam("type", accountType);
				postModify(wUtil);
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void startPhotoZoom(Uri uri) {
		// Asks the crop activity for a square 1:1 region scaled to 120×120 pixels and, through
		// return-data, for the bitmap itself in the result's "data" extra, which case 3 reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Base64 text of the last cropped PNG, written by setPicToView and read by onActivityResult
	 * for the upload.
	 */
	String upByte;
	InputStream inP;

	// 将进行剪裁后的图片显示到UI界面上
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			try {
				ByteArrayOutputStream bytearray = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect; the 120×120 bitmap is
				// encoded as it is.
				photo.compress(Bitmap.CompressFormat.PNG, 100, bytearray);
				upByte = Base64.encodeToString(bytearray.toByteArray(),
						Base64.DEFAULT);
			} catch (Exception e) {

				e.printStackTrace();
			}
			// The bitmap is shown even if encoding threw, in which case upByte keeps its previous
			// value.
			imageviewBackground.setImageBitmap(photo);
		}
	}

	/**
	 * Success goes to MSG_MODIFY and failure to -1, both handled on mHandler.
	 */
	private WebServiceUtil.WSDLResultBack callBackModify = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(MSG_MODIFY, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};

}
