package com.lanbelia.healthmanager.view;

import android.app.Dialog;
import android.content.Context;

import com.lanbelia.healthmanager.R;

/**
 * 网络请求时显示的“加载中”对话框，由ProgressDialogUtil显示和关闭
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		// The theme can only be given at construction, so it goes to super before the layout is
		// set.
		super(context, R.style.myDialogTheme);
		setContentView(R.layout.loading_dialog);
	}
}
