/*
 * Lets a doctor pick patients from the list passed in the "patientList" extra, then opens
 * DoctorMessageInputActivity with the chosen members. The adapter reports each row toggle through
 * choicePatientBack, which keeps chooseData in sync, and refreshCheckBox ticks the select-all box
 * only when every patient is chosen. Checking that box marks all patients chosen, and unchecking
 * it after all were chosen clears them. The title text action turns chooseData into a JSON array
 * of memberIds.
 */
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
import com.lanbelia.healthmanager.adapter.DoctorChoicePatientAdapter;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.interfaces.OnChoicePatientCallBack;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

import java.util.ArrayList;

/**
 * 医生中心，选择患者界面
 *
 */
public class DoctorChoicePatientActivity extends HMBaseActivity {
	
	private TitleLayoutNew titleLayout;
	private TextView tvPtientsNum;
	private CheckBox checkBox;
	private ListView choicePatientListView;
	
	private ArrayList<PatientBean> mData;
	private DoctorChoicePatientAdapter adapter;
	
	/**是否已全选*/
	private boolean isAll = false;
	/**选中的患者列表*/
	private ArrayList<PatientBean> chooseData = new ArrayList<PatientBean>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hm_doctor_choice_patient_layout);
		mData = getIntent().getParcelableArrayListExtra("patientList");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.hm_doctor_choice_patient_title_layout);
		tvPtientsNum = (TextView) findViewById(R.id.hm_doctor_choice_patient_patientNum);
		checkBox = (CheckBox) findViewById(R.id.hm_doctor_choice_patient_checkbox);
		choicePatientListView = (ListView) findViewById(R.id.hm_doctor_choice_patient_listview);
		
	}

	@Override
	protected void initData() {
		tvPtientsNum.setText(mData.size() + "人");
		adapter = new DoctorChoicePatientAdapter(mContext);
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
				refreshCheckBox();
				// The choice flag on each PatientBean is set as well as chooseData, so the adapter
				// redraws every row as ticked.
				if(isChecked){//全选
					checkBox.setChecked(true);
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i).setChoice(true);
					}
					chooseData.clear();
					chooseData.addAll(mData);
					adapter.notifyDataSetChanged();
				}
				// Unchecking clears the selection only when everything was selected; unchecking
				// while only some are chosen leaves the individual choices unchanged.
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
			// isChoice true removes the patient and false adds it, so the flag is read as the
			// row's state before the tap.
			if(isChoice){
				chooseData.remove(patient);
			}else{
				chooseData.add(patient);
			}
			refreshCheckBox();
		}
	};
	
	private void refreshCheckBox() {
		// The counts decide the box: 3 patients with 3 chosen tick it, and 2 of 3 untick it. An
		// empty list with nothing chosen also ticks it.
		if(chooseData.size() == mData.size()){
			isAll = true;
		}else{
			isAll = false;
		}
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
		if(chooseData.isEmpty()){
			ToastAlone.show(mContext, "请选择要发送的患者");
		}else{
			StringBuffer patients = new StringBuffer();
			// Builds e.g. [{"memberId":"A"},{"memberId":"B"}] for two patients. The last entry
			// closes the bracket and ends the loop, so one patient gives [{"memberId":"A"}].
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
			Intent intent = new Intent(this, DoctorMessageInputActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("patients", patients.toString());
			LogUtil.e("www", patients.toString());
			startActivity(intent);
		}
	}
}
