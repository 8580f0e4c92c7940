/*
 * Dialog built from the hm_input_invite_num_dialog layout that gives the caller the typed invite
 * text and lets it attach the OK button's click handler; both rely on the views looked up in
 * initView.
 */
package com.lanbelia.healthmanager.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.lanbelia.android.base.LanbeliaBaseDialog;
import com.lanbelia.healthmanager.R;

public class InputInviteNumDialog extends LanbeliaBaseDialog {
	private EditText editText;
	private Button okBtn;
	
	public InputInviteNumDialog(Context context) {
		super(context, R.layout.hm_input_invite_num_dialog);

	}

	@Override
	protected void initView() {
		editText = (EditText) findViewById(R.id.hm_input_inviteNum_edit);
		okBtn = (Button) findViewById(R.id.hm_input_dialog_okBtn);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		
	}
	
	public String getInputContent(){
		String contentStr = editText.getText().toString();
		// Returns the text untrimmed; empty input yields an empty string and the result is never
		// null.
		if(TextUtils.isEmpty(contentStr)){
			contentStr = "";
		}
		return contentStr;
	}
	
	public void setOkBtnListener(android.view.View.OnClickListener l){
		okBtn.setOnClickListener(l);
	}

}
