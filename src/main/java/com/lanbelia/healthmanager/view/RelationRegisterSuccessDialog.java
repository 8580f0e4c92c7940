/*
 * Same pattern as RegisterSuccessDialog but with only a "later" button, looked up by the same id
 * in a different layout.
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
 * <li>2、点击绑定健康档案</li>
 * <li>3、稍后绑定</li>
 * </ul>
 */
public class RelationRegisterSuccessDialog extends LanbeliaBaseDialog {
	private Button laterBtn;

	public RelationRegisterSuccessDialog(Context context) {
		super(context, R.layout.hm_relation_register_success_dialog);
	}

	@Override
	protected void initView() {
		// laterBtn stays null until this runs, so setLaterBtnListener depends on it.
		laterBtn = (Button) findViewById(R.id.hm_register_success_dialog_later);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	/**
	 * Replaces the button's listener; it has none by default because setListener is empty.
	 */
	public void setLaterBtnListener(View.OnClickListener l) {
		laterBtn.setOnClickListener(l);
	}

}
