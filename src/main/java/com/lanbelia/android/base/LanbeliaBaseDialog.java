package com.lanbelia.android.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Dialog基类：构造时设置布局并依次调用initView、initData、setListener，
 * 所以子类的setter在new之后就能用
 */
public abstract class LanbeliaBaseDialog extends Dialog {

	public LanbeliaBaseDialog(Context context, int layoutResId) {
		super(context);
		// This must come before setContentView, because requesting a window feature after content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutResId);
		// These hooks run inside the super constructor, so subclass field initializers have not
		// run yet.
		initView();
		initData();
		setListener();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();
}
