/*
 * Dialog shown after a health record is registered, with "now" and "later" buttons whose click
 * handling is supplied by the caller.
 */
package com.lanbelia.healthmanager.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanbelia.android.base.LanbeliaBaseDialog;
import com.lanbelia.healthmanager.R;

/**
 * <b>功能描述</b> 注册健康档案成功提示dialog
 * <ul>
 * <li>1、注册档案成功</li>
 * <li>2、建议您更新健康信息</li>
 * <li>3、马上去填写和稍后去添加</li>
 * </ul>
 */
public class RegisterSuccessDialog extends LanbeliaBaseDialog {
	private Button nowBtn;
	private Button laterBtn;

	public RegisterSuccessDialog(Context context) {
		super(context, R.layout.hm_register_success_dialog);
	}

	@Override
	protected void initView() {
		// The buttons come from the layout given to the base constructor; the setters below need
		// this to have run.
		nowBtn = (Button) findViewById(R.id.hm_register_success_dialog_now);
		laterBtn = (Button) findViewById(R.id.hm_register_success_dialog_later);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	/**
	 * Nothing is wired by default because setListener is empty, so each button does nothing until
	 * a listener is given here.
	 */
	public void setNowBtnListener(View.OnClickListener l) {
		nowBtn.setOnClickListener(l);
	}

	public void setLaterBtnListener(View.OnClickListener l) {
		laterBtn.setOnClickListener(l);
	}

}
