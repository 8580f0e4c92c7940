/*
 * Binds saved alarms to list rows that show the formatted time, the tag and an every-day switch.
 * Flipping the switch updates the bound bean and the label right away, then writes a copy back
 * through Alarms.updateAlarmToList at the row's position.
 */
package com.lanbelia.healthmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanbelia.healthmanager.Alarms;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.AlarmBean;

import java.util.List;

public class ClockAdapter extends AdapterBase{
	/**
	 * Held here so that getView can read items and pass a Context to Alarms.
	 */
	private Context context = null;
	private List<AlarmBean> mData = null;

	public ClockAdapter(Context pContext, List<AlarmBean> pList) {
		super(pContext, pList);
		context = pContext;
		mData = pList;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		XyHolder proHolder = null;
		if (convertView == null) {

			convertView = getLayoutInflater().inflate(R.layout.clock_list_item,
					null);
			proHolder = new XyHolder();

			proHolder.tv = (TextView) convertView.findViewById(R.id.item_tv);
			proHolder.tvCf = (TextView) convertView.findViewById(R.id.item_cf);
			proHolder.cbCf = (CheckBox) convertView.findViewById(R.id.btn_swith);
			proHolder.tvContent = (TextView) convertView.findViewById(R.id.item_content);
			convertView.setTag(proHolder);
		} else {
			proHolder = (XyHolder) convertView.getTag();
		}

		final AlarmBean bean = mData.get(position);
		proHolder.tv.setText(Alarms.formatTime(context, bean.getHour(), bean.getMinute()));
		proHolder.tvContent.setText(bean.getTag());
		
		// A final copy of the holder so the listener can reach this row's label.
		final XyHolder holder = proHolder;

		// The listener is cleared before setChecked. Otherwise, on a recycled row the previous
		// row's listener would fire for its own alarm and rewrite it with this row's switch state.
		proHolder.cbCf.setOnCheckedChangeListener(null);
		if (bean.isEveryDay()) {
			proHolder.tvCf.setVisibility(View.VISIBLE);
			proHolder.cbCf.setChecked(true);
		} else {
			// INVISIBLE rather than GONE keeps the label's space, so row layout does not shift
			// when the switch is flipped.
			proHolder.tvCf.setVisibility(View.INVISIBLE);
			proHolder.cbCf.setChecked(false);
		}

		proHolder.cbCf
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							bean.setEveryDay(true);
							holder.tvCf.setVisibility(View.VISIBLE);

							// A new bean carrying the same id, hour, minute and tag replaces the alarm
							// stored at this list position (position must therefore match the index
							// in the saved alarm list), and is scheduled under the alarm's request code.
							AlarmBean uBean = new AlarmBean();
							uBean.setId(bean.getId());
							uBean.setHour(bean.getHour());
							uBean.setMinute(bean.getMinute());
							uBean.setEveryDay(true);
							uBean.setTag(bean.getTag());
							Alarms.updateAlarmToList(context, uBean, position);

						} else {
							// Same as the checked branch, but with the every-day flag cleared on
							// both the bean and its copy.
							bean.setEveryDay(false);
							holder.tvCf.setVisibility(View.INVISIBLE);

							AlarmBean uBean = new AlarmBean();
							uBean.setId(bean.getId());
							uBean.setHour(bean.getHour());
							uBean.setMinute(bean.getMinute());
							uBean.setEveryDay(false);
							uBean.setTag(bean.getTag());
							Alarms.updateAlarmToList(context, uBean, position);

						}

					}
				});

		return convertView;
	}

	public class XyHolder {

		public TextView tv = null;
		public TextView tvCf = null;
		public TextView tvContent=null;
		public CheckBox cbCf = null;

	}
}
