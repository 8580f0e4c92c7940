/*
 * Shows the stored alarms in a list and opens EditClockActivity either to add one (request code 0,
 * from the title text action) or to edit the tapped row (request code 1, passing its position and
 * AlarmBean). onActivityResult applies the returned AlarmBean to the in-memory list and refreshes
 * the adapter, so the list stays in step without reloading from Alarms.
 */
package com.lanbelia.healthmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.Alarms;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.adapter.ClockAdapter;
import com.lanbelia.healthmanager.bean.AlarmBean;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.util.List;

public class ClockActivity extends HMBaseActivity {
	private String TAG = "ClockActivity";
	private ListView clockList;
	private ClockAdapter clockAdapter;
	private List<AlarmBean> mDataClock;
	private TitleLayoutNew titleLayout;
	
	/**
	 * Position of the last tapped row, used when an edit result carries no position.
	 */
	private int index;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.clock_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.titleLayout);
		clockList = (ListView) findViewById(R.id.cList);
	}

	@Override
	protected void initData() {
		mDataClock = Alarms.getAlarms(this);
		clockAdapter = new ClockAdapter(this, mDataClock);
		clockList.setAdapter(clockAdapter);
		clockList.setTextFilterEnabled(true);
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
		clockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						index=position;
						AlarmBean alarm = mDataClock.get(position);
						Intent intent = new Intent(ClockActivity.this,
								EditClockActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("position", position);
						intent.putExtra("alarm", alarm);
						startActivityForResult(intent, 1);
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		if (resultCode == RESULT_OK) {
			AlarmBean bean = resultData.getParcelableExtra("alarmBean");
			// requestCode matches the code passed to startActivityForResult: 0 from onTextFunc, 1
			// from a row tap.
			if (requestCode == 0) { // ADD
				LogUtil.e(TAG, "onActivityResult TYPE_ADD");
				mDataClock.add(bean);
				clockAdapter.notifyDataSetChanged();
			} else if (requestCode == 1) { // EDIT
				LogUtil.e(TAG, "onActivityResult TYPE_EDIT");
				// edit_type 2 replaces the entry at the returned position. Any other edit result
				// is treated as a delete, which is skipped when no position came back.
				if (resultData.getIntExtra("edit_type", -1) == 2) {
					mDataClock.set(resultData.getIntExtra("position", index), bean);// 修改完成

				} else {
					int position = resultData.getIntExtra("position", -1);
					if (position != -1) {
						mDataClock.remove(position);// 删除数据
					}
				}
				clockAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onTextFunc() {
		// Adds are capped at five alarms; with five already listed, only the toast shows.
		if (mDataClock.size() < 5) {
			Intent intent = new Intent();
			intent.setClass(this, EditClockActivity.class);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 0);
		} else {
			ToastAlone.show(ClockActivity.this, "最多只能添加5个闹钟");
		}
	}

	@Override
	public void onClick(View v) {
	}

}
