package com.lanbelia.healthmanager.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanbelia.android.utils.PublicUtil;
import com.lanbelia.healthmanager.Alarms;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.AlarmBean;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.util.Calendar;

/**
 * 添加（type 0）或修改、删除（type 1）一个闹钟，保存后把结果交回ClockActivity
 */
public class EditClockActivity extends HMBaseActivity implements View.OnClickListener {
	/**
	 * Any type other than 0 edits the alarm at position.
	 */
	private static final int TYPE_ADD = 0;
	/** ClockActivity: edit_type 2 = 修改，其他 = 删除 */
	private static final int EDIT_TYPE_MODIFY = 2;
	private static final int EDIT_TYPE_DELETE = 1;

	private TitleLayoutNew titleLayout;
	private LinearLayout llTime;
	private TextView tvTime;
	private CheckBox cbEveryDay;
	private EditText tagEdit;
	private Button sureBtn;

	private int type;
	private int position;
	private AlarmBean alarm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, whose initData needs type and alarm.
		setContentView(R.layout.edit_clock_list);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", TYPE_ADD);
		// This is -1 when absent, and only the edit path passes position on.
		position = intent.getIntExtra("position", -1);
		alarm = intent.getParcelableExtra("alarm");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.titleLayout);
		llTime = (LinearLayout) findViewById(R.id.ll_titme);
		tvTime = (TextView) findViewById(R.id.tv_time);
		cbEveryDay = (CheckBox) findViewById(R.id.btn_swith);
		tagEdit = (EditText) findViewById(R.id.hm_edit_tag);
		sureBtn = (Button) findViewById(R.id.hm_register_btn_sure);
	}

	@Override
	protected void initData() {
		if (type == TYPE_ADD) {
			// 新闹钟从当前时间开始
			Calendar c = Calendar.getInstance();
			alarm = new AlarmBean();
			alarm.setHour(c.get(Calendar.HOUR_OF_DAY));
			alarm.setMinute(c.get(Calendar.MINUTE));
			titleLayout.setTitleName("添加闹钟");
			// 添加时没有可删除的
			titleLayout.setBtnTextInvisiable(true);
		} else {
			// Editing restores the saved repeat flag and tag into the form.
			cbEveryDay.setChecked(alarm.isEveryDay());
			tagEdit.setText(alarm.getTag());
		}
		// Both paths leave alarm set, so the label always shows its hour and minute.
		tvTime.setText(Alarms.formatTime(this, alarm.getHour(), alarm.getMinute()));
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
		llTime.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titme:
			// The picker opens at the alarm's time and follows the system 12/24-hour setting.
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Only the in-memory alarm changes here, and nothing is stored until save.
					alarm.setHour(hourOfDay);
					alarm.setMinute(minute);
					tvTime.setText(Alarms.formatTime(EditClockActivity.this, hourOfDay, minute));
				}
			}, alarm.getHour(), alarm.getMinute(), DateFormat.is24HourFormat(this)).show();
			break;
		case R.id.hm_register_btn_sure:
			save();
			break;
		}
	}

	/**
	 * 保存闹钟：添加时存到列表末尾，修改时替换原来位置的闹钟
	 */
	private void save() {
		// The repeat flag and trimmed tag are read from the form only at save time.
		alarm.setEveryDay(cbEveryDay.isChecked());
		alarm.setTag(tagEdit.getText().toString().trim());
		Intent data = new Intent();
		// An add result carries only alarmBean, with no edit_type or position.
		if (type == TYPE_ADD) {
			Alarms.addAlarmToList(this, alarm);
		} else {
			Alarms.updateAlarmToList(this, alarm, position);
			data.putExtra("edit_type", EDIT_TYPE_MODIFY);
			data.putExtra("position", position);
		}
		data.putExtra("alarmBean", alarm);
		// The result has to be set before finish to reach the caller.
		setResult(RESULT_OK, data);
		PublicUtil.hideSoftMethod(this);
		finish();
	}

	@Override
	public void onLeftFunc() {
		PublicUtil.hideSoftMethod(this);
		finish();
	}

	/**
	 * 标题右边的“删除”，只在修改时显示
	 */
	@Override
	public void onTextFunc() {
		// This deletes from the stored list, then reports edit_type 1 with the same position.
		Alarms.deleteAlarmToList(this, position);
		Intent data = new Intent();
		data.putExtra("edit_type", EDIT_TYPE_DELETE);
		data.putExtra("position", position);
		data.putExtra("alarmBean", alarm);
		setResult(RESULT_OK, data);
		PublicUtil.hideSoftMethod(this);
		finish();
	}
}
