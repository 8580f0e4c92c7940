package com.lanbelia.healthmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.adapter.HealthButlerChoicePatientAdapter;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.interfaces.OnChoicePatientCallBack;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.util.ArrayList;

/**
 * 健管师中心，选择患者界面
 *
 */
public class HealthButlerChoicePatientActivity extends HMBaseActivity {

	private TitleLayoutNew titleLayout;
	private TextView tvPtientsNum;
	private CheckBox checkBox;
	private ListView choicePatientListView;

	/**
	 * These are the caller's patients, and choosing all or none marks each item through setChoice.
	 */
	private ArrayList<PatientBean> mData;
	private HealthButlerChoicePatientAdapter adapter;

	/**是否已全选*/
	private boolean isAll = false;
	/**选中的患者列表*/
	private ArrayList<PatientBean> chooseData = new ArrayList<PatientBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hm_healthbutler_choice_patient_layout);
		// Read before super.onCreate, whose initData uses mData.
		mData = getIntent().getParcelableArrayListExtra("patientList");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.hm_healthbutler_choice_patient_title_layout);
		tvPtientsNum = (TextView) findViewById(R.id.hm_healthbutler_choice_patient_patientNum);
		checkBox = (CheckBox) findViewById(R.id.hm_healthbutler_choice_patient_checkbox);
		choicePatientListView = (ListView) findViewById(R.id.hm_healthbutler_choice_patient_listview);
	}

	@Override
	protected void initData() {
		// This shows the number of patients passed in, not the number chosen.
		tvPtientsNum.setText(mData.size() + "人");
		adapter = new HealthButlerChoicePatientAdapter(mContext);
		adapter.addData(mData);
		adapter.setOnChoicePatientCallBack(choicePatientBack);
		choicePatientListView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isAll is brought up to date first; setChecked below calls this listener again.
				refreshCheckBox();
				// Checking makes chooseData a full copy of mData and marks every row.
				if(isChecked){//全选
					checkBox.setChecked(true);
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i).setChoice(true);
					}
					chooseData.clear();
					chooseData.addAll(mData);
					adapter.notifyDataSetChanged();
				}
				// Cleared only when all were chosen, not when one row was deselected.
				if(isAll && !isChecked){//全不选
					checkBox.setChecked(false);
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i).setChoice(false);
					}
					chooseData.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 接口。选中或者取消选中
	 */
	private OnChoicePatientCallBack choicePatientBack = new OnChoicePatientCallBack() {

		@Override
		public void onChoicePatient(boolean isChoice, PatientBean patient) {
			// isChoice is the state before the toggle: true means the patient was just deselected.
			if(isChoice){
				chooseData.remove(patient);
			}else{
				chooseData.add(patient);
			}
			refreshCheckBox();
		}
	};

	private void refreshCheckBox() {
		// isAll follows the counts, so with no patients 0 equals 0 and the box shows checked.
		if(chooseData.size() == mData.size()){
			isAll = true;
		}else{
			isAll = false;
		}
		// setChecked fires the box's listener whenever it changes the state.
		checkBox.setChecked(isAll);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onTextFunc() {
		// Sending needs at least one chosen patient.
		if(chooseData.isEmpty()){
			ToastAlone.show(mContext, "请选择要发送的患者");
		}else{
			// JSON array built by hand: [{"memberId":"a"},{"memberId":"b"}]
			StringBuffer patients = new StringBuffer();
			// The bracket opens at index 0 and closes after the last entry, so one patient gives
			// [{"memberId":"a"}].
			for (int i = 0; i < chooseData.size(); i++) {
				if(i ==0){
					patients.append("[");
				}
				if(i == chooseData.size()-1){
					patients.append("{\"memberId\":\"" + chooseData.get(i).getMemberId() + "\"}");
					patients.append("]");
					break;
				}
				patients.append("{\"memberId\":\"" + chooseData.get(i).getMemberId() + "\"},");
			}
			Intent intent = new Intent(this, HealthButlerMessageInputActivity.class);
			// 2 = 健管师 (the message role HealthButlerMessageInputActivity sends)
			intent.putExtra("type", "2");
			// The chosen patients travel as that JSON string, not as objects.
			intent.putExtra("patients", patients.toString());
			LogUtil.e("www", patients.toString());
			startActivity(intent);
		}
	}
}
