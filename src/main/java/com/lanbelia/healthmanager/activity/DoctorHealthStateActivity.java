/*
 * Shows one patient's health state as five pages that swap in a single content area, chosen from a
 * popup menu under the title. initData reads the "patient" extra, builds all five fragments up
 * front and shows the traffic-light page first. refushMainPage adds each fragment only once and
 * then hides and shows fragments, so a page keeps its state when the doctor switches away and
 * back. setBtnTextInvisiable is passed false only for the health target page, and that page's text
 * button goes through onTextFunc to the listener registered with setTargetListener.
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
import com.lanbelia.healthmanager.fragment.DoctorHealthTargetFragment;
import com.lanbelia.healthmanager.fragment.DoctorHealthTrafficLightFragment;
import com.lanbelia.healthmanager.fragment.DoctorHealthTrendFragment;
import com.lanbelia.healthmanager.fragment.DoctorMessageFragment;
import com.lanbelia.healthmanager.fragment.DoctorTreatEventFragment;
import com.lanbelia.healthmanager.interfaces.OnTargetSetListener;
import com.lanbelia.healthmanager.view.CustomPopWindow;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

/**
 * @Description : 医生-健康状态View  健康红绿灯、健康趋势、治疗事件、健康目标、医生留言 
 *
 */
public class DoctorHealthStateActivity  extends HMBaseActivity {

	private TitleLayoutNew titleLayout;

	
	/**
	 * 展开pop
	 */
	private CustomPopWindow popwindow;
	
	/**
	 *  健康红绿灯
	 */
	private DoctorHealthTrafficLightFragment trafficLightFragment;
	/**
	 *  健康趋势
	 */
	private DoctorHealthTrendFragment trendFragment;
	/**
	 *  治疗事件
	 */
	private DoctorTreatEventFragment treatEventFragment;
	/**
	 *  健康目标
	 */
	private DoctorHealthTargetFragment targetFragment;
	/**
	 *  医生留言 
	 */
	private DoctorMessageFragment messageFragment;
	
	/**
	 *  fragmaent管理器
	 */
	FragmentManager fm = getSupportFragmentManager();
	/**
	 *  用来隐藏上一个页面的碎片
	 */
	private Fragment oldFragment;
	
	/**
	 * 健康目标的监听
	 */
	private OnTargetSetListener listener;
	/**
	 * 接收所带的参数
	 */
	private PatientBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place for anything the base
		// class does during onCreate.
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
		
		// The same PatientBean goes to every fragment below; if the intent has no "patient" extra,
		// getParcelableExtra returns null and each fragment gets that null.
		bean = getIntent().getParcelableExtra("patient");
	
		String[] listData = mContext.getResources().getStringArray(R.array.doctor_traffic_type);
		popwindow = new CustomPopWindow(mContext, titleLayout, listData, 180, 250, 0, 60);
		
		trafficLightFragment = DoctorHealthTrafficLightFragment.newInstance(bean);
		trendFragment = DoctorHealthTrendFragment.newInstance(bean);
		treatEventFragment = DoctorTreatEventFragment.newInstance(bean);
		targetFragment = DoctorHealthTargetFragment.newInstance(bean);
	
		// The message page gets a Bundle instead of the bean alone, because it also needs the
		// account type, which here is always the doctor constant.
		Bundle b = new Bundle();
		b.putParcelable("patient", bean);
		b.putInt("accountType", Constant.ACCOUNT_TYPE_DOCTOR);
		messageFragment = DoctorMessageFragment.newInstance(b);
		// The traffic-light page is shown first, which matches the text button being hidden just
		// above.
		refushMainPage(trafficLightFragment);
	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallback(mContext);
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 刷新fragment
	 * @param f
	 */
	private void refushMainPage(Fragment f){
		
		//获取fragma管理器
		FragmentTransaction ft=fm.beginTransaction();
		
		
		// A fragment may be added to the manager only once, and a second add throws
		// IllegalStateException, so later switches only hide and show it.
		if(!f.isAdded()){
			ft.add(R.id.hm_doctor_health_state_fr_content_layout, f);//没有创建就添加进去  增加操作
		}
		
		// oldFragment is null only on the first call, when there is no earlier page to hide.
		if(oldFragment!=null){
			ft.hide(oldFragment);//隐藏管理器中的上一次的碎片布局
		}	
		
		ft.show(f);//显示现在的碎片布局
		ft.commit();//一定不要忘记提交
		oldFragment=f;
	}
	
	/**
	 * Stores the callback that onTextFunc calls, so it has to be registered before the text button
	 * can be pressed.
	 */
	public void setTargetListener(OnTargetSetListener listener){
		this.listener = listener;
	}
	
	/**
	 * 右侧保存健康目标
	 */
	public void onTextFunc(){
		super.onTextFunc();
		// Forwards the save request to whoever registered through setTargetListener.
		listener.onTargetSet();
	}
	
	public void onLeftFunc() {
		finish();
		super.onLeftFunc();
	}

	/**
	 * 标题弹出menu 
	 */
	public void onTitleNameFunc(){
		titleLayout.setimavTitleSelectIcon(R.drawable.hm_doctor_health_state_up_arrow);
		popwindow.show();
		// A fresh listener is attached on each title tap and replaces the one from the last tap.
		popwindow.setOnPopupTitleListener(new CustomPopWindow.OnPopupTitleListener() {
			
			@Override
			public void onPopupShow() {
				titleLayout.setimavTitleSelectIcon(R.drawable.hm_doctor_health_state_up_arrow);
			}
			
			@Override
			public void onPopupItemClick(String titlePopupStr, int pos) {
				// Items are matched by their displayed text, so the entries of
				// R.array.doctor_traffic_type must equal these literals exactly; pos is not used,
				// and an unmatched label only renames the title.
				titleLayout.setTitleName(titlePopupStr);
				if("健康红绿灯".equals(titlePopupStr)){
					titleLayout.setBtnTextInvisiable(true);
					refushMainPage(trafficLightFragment);
				}else if("健康趋势".equals(titlePopupStr)){
					titleLayout.setBtnTextInvisiable(true);
					refushMainPage(trendFragment);
				}else if("治疗事件".equals(titlePopupStr)){
					titleLayout.setBtnTextInvisiable(true);
					refushMainPage(treatEventFragment);
				}else if("健康目标".equals(titlePopupStr)){
					// Only the health target page shows the text button, which is the save action
					// in onTextFunc.
					titleLayout.setBtnTextInvisiable(false);
					refushMainPage(targetFragment);
				}else if("医生留言".equals(titlePopupStr)){
					titleLayout.setBtnTextInvisiable(true);
					refushMainPage(messageFragment);
				}
			}
			
			@Override
			public void onPopupDismiss() {
				// The arrow goes back to pointing down on every dismiss, whether or not an item
				// was picked.
				titleLayout.setimavTitleSelectIcon(R.drawable.hm_doctor_health_state_down_arrow);
			}
		});
		super.onTitleNameFunc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
