/*
 * Shows one patient's health data as five switchable fragments under a title bar whose name opens
 * a popup list. initData reads the "patient" extra, builds the popup from a string array and
 * creates every fragment up front with that patient. refushMainPage shares one container among
 * them: it adds a fragment the first time it is chosen, then hides the previous one and shows the
 * new one, so each page keeps its state between switches. The popup's item click picks the
 * fragment by the chosen title text.
 */
package com.lanbelia.healthmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.HMBaseActivity;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.PatientBean;
import com.lanbelia.healthmanager.fragment.DoctorMessageFragment;
import com.lanbelia.healthmanager.fragment.HealthButlerHealthTargetFragment;
import com.lanbelia.healthmanager.fragment.HealthButlerHealthTrafficLightFragment;
import com.lanbelia.healthmanager.fragment.HealthButlerHealthTrendFragment;
import com.lanbelia.healthmanager.fragment.HealthButlerTreatEventFragment;
import com.lanbelia.healthmanager.view.CustomPopWindow;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

/**
 * @Description: 健康管家---健康状况资料
 */
public class HealthButlerHealthStateActivity extends HMBaseActivity {


	private PatientBean bean;

	private TitleLayoutNew titleLayout;

	private CustomPopWindow popwindow;

	// 健康红绿灯
	private HealthButlerHealthTrafficLightFragment trafficLightFragment;
	// 健康趋势
	private HealthButlerHealthTrendFragment trendFragment;
	// 治疗事件
	private HealthButlerTreatEventFragment treatEventFragment;
	// 健康目标
	private HealthButlerHealthTargetFragment targetFragment;
	// 留言板
	private DoctorMessageFragment messageFragment;

	/**
	 * The fragment now visible; it stays null until the first refushMainPage call, so that call
	 * hides nothing.
	 */
	private Fragment oldFragment;

	FragmentManager fm = getSupportFragmentManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so findViewById in initView finds the title bar
		// whenever it runs.
		setContentView(R.layout.hm_doctor_health_state_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayoutNew) findViewById(R.id.hm_doctor_health_state_titleLayout);
	}

	@Override
	protected void initData() {
		titleLayout.setBtnTextInvisiable(true);

		// If the intent carries no "patient" extra this is null, and that null is handed to every
		// fragment.
		bean = getIntent().getParcelableExtra("patient");
		
		String[] listData = mContext.getResources().getStringArray(
				R.array.health_butler_traffic_type);
		// The popup is anchored to the title bar and lists the entries of
		// health_butler_traffic_type.
		popwindow = new CustomPopWindow(mContext,titleLayout, listData,180,250,0,60);

		trafficLightFragment = HealthButlerHealthTrafficLightFragment.newInstance(bean);
		trendFragment = HealthButlerHealthTrendFragment.newInstance(bean);
		treatEventFragment = HealthButlerTreatEventFragment.newInstance(bean);
		targetFragment = HealthButlerHealthTargetFragment.newInstance(bean);
		
		// The message board fragment takes a Bundle rather than the bean, so the patient and the
		// butler account type are packed under the keys it reads.
		Bundle b = new Bundle();
		b.putParcelable("patient", bean);
		b.putInt("accountType", Constant.ACCOUNT_TYPE_HEALTHBUTLER);
		messageFragment = DoctorMessageFragment.newInstance(b);
		// The traffic light page is the one shown when the screen opens.
		refushMainPage(trafficLightFragment);
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
	}

	private void refushMainPage(Fragment f) {
		FragmentTransaction ft = fm.beginTransaction();
		// Adding only once keeps the container from getting a second copy of a fragment that is
		// merely hidden.
		if (!f.isAdded()) { // 先判断是否被add过
			ft.add(R.id.hm_doctor_health_state_fr_content_layout, f); // add下一个到Activity中
		}
		if (oldFragment != null) {
			ft.hide(oldFragment);
		}
		ft.show(f); // 显示下一个
		ft.commit();
		// Remembered so the next switch can hide this one.
		oldFragment = f;
	}

	@Override
	public void onLeftFunc() {
		finish();
		super.onLeftFunc();
	}

	@Override
	public void onTitleNameFunc() {
		popwindow.show();
		// A new listener is set on each title tap; it replaces the one set before.
		popwindow.setOnPopupTitleListener(new CustomPopWindow.OnPopupTitleListener() {
			
			@Override
			public void onPopupItemClick(String titlePopupStr, int pos) {
				// The title changes to the tapped text even when no branch below matches it.
				titleLayout.setTitleName(titlePopupStr);
				// Pages are matched by exact text, so the string array entries must equal these
				// literals or the title changes while the page stays the same.
				if("健康红绿灯".equals(titlePopupStr)){
					refushMainPage(trafficLightFragment);
				}else if("健康趋势".equals(titlePopupStr)){
					refushMainPage(trendFragment);
				}else if("治疗事件".equals(titlePopupStr)){
					refushMainPage(treatEventFragment);
				}else if("健康目标".equals(titlePopupStr)){
					refushMainPage(targetFragment);
				}else if("健康管家留言".equals(titlePopupStr)){
					refushMainPage(messageFragment);
				}
				
			}
			
			@Override
			public void onPopupDismiss() {
				// The arrow points down while the list is closed and up while it is open.
				titleLayout.setimavTitleSelectIcon(R.drawable.hm_doctor_health_state_down_arrow);
			}
			
			@Override
			public void onPopupShow() {
				titleLayout.setimavTitleSelectIcon(R.drawable.hm_doctor_health_state_up_arrow);
			}
		});
		super.onTitleNameFunc();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}
	
}
