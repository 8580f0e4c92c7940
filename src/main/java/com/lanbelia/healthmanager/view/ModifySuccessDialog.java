/*
 * Dialog from the hm_modify_success_dialog layout whose only exposed control is the later button,
 * found in initView.
 */
package com.lanbelia.healthmanager.view;

import android.content.Context;
import android.widget.Button;

import com.lanbelia.android.base.LanbeliaBaseDialog;
import com.lanbelia.healthmanager.R;

public class ModifySuccessDialog extends LanbeliaBaseDialog {
	private Button okBtn;

	public ModifySuccessDialog(Context context) {
		super(context, R.layout.hm_modify_success_dialog);
	}

	@Override
	protected void initView() {
		okBtn = (Button) findViewById(R.id.hm_modify_success_dialog_later);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		
	}
	
	/**
	 * No other click handler is set in this class, so what the button does, including closing, is
	 * up to l.
	 */
	public void setLaterBtnListener(android.view.View.OnClickListener l){
		okBtn.setOnClickListener(l);
	}
}
