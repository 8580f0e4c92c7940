/*
 * Shows an update dialog built from hm_update_success_dialog, with current and new version labels
 * and two buttons whose click actions the caller supplies.
 */
package com.lanbelia.healthmanager.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbelia.android.base.LanbeliaBaseDialog;
import com.lanbelia.healthmanager.R;

/**
 * 升级弹框
 */
public class UpdateSuccessDialog extends LanbeliaBaseDialog {
    private Button nowBtn;
    private Button laterBtn;
    private TextView tvCur;
    private TextView tvNew;

    public UpdateSuccessDialog(Context context) {
        super(context, R.layout.hm_update_success_dialog);
    }

    /**
     * The setters below use these fields, so they work only after initView has run.
     */
    @Override
    protected void initView() {
        nowBtn = (Button) findViewById(R.id.hm_update_success_dialog_now);
        laterBtn = (Button) findViewById(R.id.hm_update_success_dialog_later);
        tvCur = (TextView) findViewById(R.id.curVersion);
        tvNew = (TextView) findViewById(R.id.newVersion);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Nothing is attached by default because setListener is empty, so each button does nothing
     * until a listener is supplied here; a later call replaces the earlier one.
     */
    public void setNowBtnListener(View.OnClickListener l) {
        nowBtn.setOnClickListener(l);
    }

    public void setLaterBtnListener(View.OnClickListener l) {
        laterBtn.setOnClickListener(l);
    }

    /**
     * Both strings are shown exactly as given, with no formatting added.
     */
    public void setVersionNum(String pCurVersion, String pNewVersion) {
        tvCur.setText(pCurVersion);
        tvNew.setText(pNewVersion);
    }
}
