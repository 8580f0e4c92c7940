/*
 * Home screen for the health butler account, built on a sliding left menu. onCreate puts an empty
 * menu fragment behind the content and, if HMApplication.accountId is set, starts a getDoctorInfo
 * request on a new thread. The callback passes the reply to mHandler, which parses it and on
 * result "1" stores butlerInfo and calls setContent. setContent swaps in a menu built from that
 * data and shows the main page for position 0. The menu calls onMenuClick to switch pages or open
 * a message, and the PROJECT and MESSAGE cases read butlerInfo, so they need the reply to have
 * arrived.
 */
package com.lanbelia.healthmanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.healthmanager.Constant;
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.DHBInfoBean;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.bean.MessageInfoBean2;
import com.lanbelia.healthmanager.fragment.HealthButlerMainFragment;
import com.lanbelia.healthmanager.fragment.HealthButlerMenuFragment;
import com.lanbelia.healthmanager.fragment.SettingFragment;
import com.lanbelia.healthmanager.interfaces.ToggleLeftMenu;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 
 * @Description: 健康管家---首页
 */
public class HealthButlerIndexActivity extends SlidingFragmentActivity implements
		ToggleLeftMenu {

	private static final String TAG = "HealthButlerIndexActivity";
	private Context context = HealthButlerIndexActivity.this;

	// 主页面
	private HealthButlerMainFragment healthButlerMainFragment;

	private SettingFragment settingFragment;

	private Fragment oldFragment;
	// 管家信息
	private DHBInfoBean butlerInfo;

	HealthButlerMenuFragment hbmf;
	
	/**
	 * Created while the activity is constructed, so it uses that thread's looper and the worker's
	 * callbacks are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// what 0 carries the raw JSON reply. Result "0" shows a toast, "1" loads the data, and
			// any other value is dropped without notice.
			case 0:
				String result = msg.obj.toString();
				LogUtil.e("XY", result);
				
				HMBasicBean<DHBInfoBean> hb = new Gson().fromJson(result, new TypeToken<HMBasicBean<DHBInfoBean>>() {
				}.getType());

				if("0".equals(hb.getResult())){
					ToastAlone.show(context, "获取列表失败");
				}else if("1".equals(hb.getResult())){
					// Only the first entry of the data list is used; the list must hold at least
					// one entry.
					butlerInfo = hb.getData().get(0);
					setContent();
				}
				break;
			// what -1 carries the error text from the web service callback.
			case -1:
				ToastAlone.show(context, "获取个人信息失败");
				LogUtil.e(TAG, "error:" + msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hbmf = new HealthButlerMenuFragment();
		String accountId = HMApplication.accountId;
		// With no account id no request is sent, so butlerInfo stays null and the empty menu stays
		// in place.
		if(accountId != null){
			post(accountId);
		}
		// 左侧列表页面
		setBehindContentView(R.layout.menu_frame);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		HealthButlerMenuFragment listFragment = new HealthButlerMenuFragment();
		// This menu has no data yet; setContent replaces it under the same "" tag once the reply
		// is parsed.
		t.replace(R.id.menu_frame, listFragment, "");
		t.commit();

		// Left-side menu with a shadow, an offset for the visible content edge, a 0.35 fade, and
		// dragging allowed anywhere on the content.
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setMode(SlidingMenu.LEFT);

		// 主内容视图
		setContentView(R.layout.fr_index_content);

		// Called after setContentView, so view lookups in them would find the content layout.
		initView();
		initData();
		setListener();
	}

	private void initView() {

	}

	private void initData() {
		settingFragment = new SettingFragment(); // 设置页面
	}

	private void setListener() {
	}

	FragmentManager fm = getSupportFragmentManager();

	/**
	 * 
	 * 刷新主页面
	 * 
	 * @return void
	 * @param f
	 */
	private void refushMainPage(Fragment f) {
		FragmentTransaction ft = fm.beginTransaction();
		if (!f.isAdded()) { // 先判断是否被add过
			ft.add(R.id.fl_index_content, f); // 添加视图
		}
		if (oldFragment != null) {
			ft.hide(oldFragment);
		}
		ft.show(f); // 显示当前的fragment
		// The getDoctorInfo reply may arrive after onSaveInstanceState, where commit() would throw.
		ft.commitAllowingStateLoss();
		oldFragment = f;
	}

	/**
	 * Opens or closes the menu, then turns full-screen dragging back on in case slidingMenuNone
	 * turned it off.
	 */
	@Override
	public void toggleLeftMenu() {
		toggle();
		slidingMenuFull();
	}

	@Override
	public void changeModel(int pos) {
	}

	/**
	 * For PROJECT the position is passed to the main fragment, for MESSAGE it indexes the message
	 * list, and SETTING ignores it.
	 */
	public enum MenuEnum {
		SETTING, // 设置
		PROJECT,
		MESSAGE
	}

	// 返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back only asks through HMApplication.exit; the default handling would close the screen.
			HMApplication.exit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 菜单点击事件
	 * 
	 * @param m
	 * @param positon
	 * @return void
	 */
	public void onMenuClick(MenuEnum m , int positon) {
		switch (m) {
		case SETTING: // 设置
			// SETTING closes the menu before switching, PROJECT switches first and then closes it.
			toggle();
			refushMainPage(settingFragment);
			break;
		case PROJECT: // 项目管理
			// A new main fragment is built on each PROJECT click with the chosen position; it is
			// added and shown, while the one shown before is only hidden.
			healthButlerMainFragment = HealthButlerMainFragment.newInstance(butlerInfo, positon);
			refushMainPage(healthButlerMainFragment);
			toggle();
			break;
		case MESSAGE: // 留言
			// The position must be a valid index into butlerInfo's message list.
			MessageInfoBean2 msg = butlerInfo.getMessageList().get(positon);
			Intent intent = new Intent(this, MessageActivity.class);
			// MessageActivity opens the chosen message with its id and the sender's id as the
			// reply target.
			intent.putExtra("type", 0);
			intent.putExtra("accountType", Constant.ACCOUNT_TYPE_HEALTHBUTLER);
			intent.putExtra("messageId", msg.getMessageId());
			intent.putExtra("replyId", msg.getSendId());
			intent.putExtra("viewType", "2");
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	@Override
	public void slidingMenuNone() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	@Override
	public void slidingMenuFull() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	private void setContent() {
		// Guards against a reply that held no usable data.
		if (butlerInfo != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.menu_frame,HealthButlerMenuFragment.newInstance(butlerInfo),"");
			ft.commitAllowingStateLoss();
			healthButlerMainFragment = HealthButlerMainFragment
					.newInstance(butlerInfo, 0);

			refushMainPage(healthButlerMainFragment);
		}

	}

	/**
	 * 
	 * 网络请求
	 * 
	 * @param a_id
	 *            医生id
	 * @return void
	 */
	private void post(String a_id) {
		// Requests the doctor info for this account id, with type "1".
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("doctorId", a_id);
		wUtil.addParam("type", "1");
		new Thread(new WSDLRunnable(wUtil, "getDoctorInfo", callBack))
				.start();
	}

	// 回调
	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {

		// Both results go through mHandler so parsing and fragment work happen on the handler's
		// thread, not the worker thread.
		public void onSeccess(String result) {
			Message msg = mHandler.obtainMessage(0, result);
			mHandler.sendMessage(msg);
		}

		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};

}
