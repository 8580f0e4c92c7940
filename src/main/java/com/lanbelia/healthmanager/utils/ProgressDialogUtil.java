/*
 * Wraps a LoadingDialog that neither the back key nor an outside touch can dismiss. Show and
 * dismiss act only while the activity is not finishing and the dialog is in the opposite state, so
 * repeated calls do nothing.
 */
package com.lanbelia.healthmanager.utils;

import android.app.Activity;

import com.lanbelia.healthmanager.view.LoadingDialog;

public class ProgressDialogUtil {
	
	public LoadingDialog loadingDialog;
	private Activity activity;
	
	public ProgressDialogUtil(Activity context) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		activity = context;
	}
	
	public void showProgressDialog() {
		if(!activity.isFinishing() && loadingDialog!= null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	public void dismissProgressDialog() {
		if(!activity.isFinishing() && loadingDialog!= null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
}
