/*
 * Hosts the doctor's home screen inside a sliding left menu. onCreate puts an empty menu fragment
 * in place and sets up the sliding menu. If HMApplication.accountId is set, it also starts a
 * background getDoctorInfo request. The reply reaches mHandler on the main thread. There it is
 * parsed with Gson and stored in doctorInfo, and setContent swaps in a menu and a main page built
 * from that info. Later menu choices go through onMenuClick into refushMainPage. That method hides
 * the previous fragment and shows the chosen one in the content frame.
 */
package com.lanbelia.healthmanager.activity;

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
import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.DHBInfoBean;
import com.lanbelia.healthmanager.bean.HMBasicBean;
import com.lanbelia.healthmanager.fragment.DoctorMainFragment;
import com.lanbelia.healthmanager.fragment.DoctorMenuFragment;
import com.lanbelia.healthmanager.fragment.SettingFragment;
import com.lanbelia.healthmanager.interfaces.ToggleLeftMenu;
import com.lanbelia.healthmanager.net.WSDLRunnable;
import com.lanbelia.healthmanager.net.WebServiceUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * @Description 医生 主页托管Fragment
 *
 */
public class DoctorIndexActivity extends SlidingFragmentActivity implements
		ToggleLeftMenu {

	private static final String TAG = "DoctorIndexActivity";
	/**
	 * Menu fragment built without doctor info; setContent replaces it once the info arrives.
	 */
	DoctorMenuFragment dmf;

	DoctorMainFragment daf;

	/**
	 * Picks which branch of onMenuClick runs: the settings page or a main page for a given
	 * position.
	 */
	public enum MenuEnum {
		SETTING, PROJECT
	}

	private Fragment oldFragment;

	private SettingFragment settingFragment;

	/**
	 * 将mainfragment 悬停
	 */
	private DoctorMainFragment mainFragment;
	/**
	 * 初始化医生界面的信息
	 */
	private DHBInfoBean doctorInfo;
	/**
	 * fragmaent管理器
	 */
	FragmentManager fm = getSupportFragmentManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dmf = new DoctorMenuFragment();
		daf = new DoctorMainFragment();

		String accountId = HMApplication.accountId;
		// With no account id, no request is made and the screen keeps the empty menu and an empty
		// content frame.
		if (accountId != null) {
			post(accountId);
		}

		// 设置菜单
		setBehindContentView(R.layout.menu_frame);

		// The menu fragment is shown right away so the menu frame is not empty while the request
		// runs.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, dmf, "").commit();

		// 自定义滑动菜布局属性
		SlidingMenu sm = getSlidingMenu();

		// 阴影的宽度

		sm.setShadowWidthRes(R.dimen.shadow_width);

		// 阴影的drawable

		sm.setShadowDrawable(R.drawable.shadow);

		// 按页展开后显示的膨胀

		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		// 渐变

		sm.setFadeDegree(0.35f);

		// 全屏侧滑模式

		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// 左侧菜单模式

		sm.setMode(SlidingMenu.LEFT);

		// The content view is set after the sliding menu is set up, and the local init methods run
		// only after that.
		setContentView(R.layout.fr_index_content);

		initView();
		initData();
		setListener();

	}

	private void initView() {

	}

	private void initData() {

		settingFragment = new SettingFragment();

	}

	private void setListener() {

	}

	/**
	 * 刷新fragment
	 * 
	 * @param f
	 */
	private void refushMainPage(Fragment f) {

		// 获取fragma管理器
		FragmentTransaction ft = fm.beginTransaction();

		// A fragment may be added only once, so later calls with the same fragment just hide and
		// show it.
		if (!f.isAdded()) {
			ft.add(R.id.fl_index_content, f);// 没有创建就添加进去 增加操作
		}

		// oldFragment is null until the first page is shown, so nothing is hidden on the first
		// call.
		if (oldFragment != null) {
			ft.hide(oldFragment);// 隐藏管理器中的上一次的碎片布局
		}

		ft.show(f);// 显示现在的碎片布局
		// The getDoctorInfo reply may arrive after onSaveInstanceState, where commit() would throw.
		ft.commitAllowingStateLoss();// 一定不要忘记提交
		// Remembers the page now on screen so the next call can hide it.
		oldFragment = f;
	}

	@Override
	public void toggleLeftMenu() {
		// toggle flips the menu open or closed, and full-screen swiping is turned back on in case
		// slidingMenuNone switched it off.
		toggle();
		slidingMenuFull();
	}

	@Override
	public void changeModel(int pos) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back only asks through HMApplication.exit; the default handling would close the screen.
			HMApplication.exit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 切换不同的fragment
	 */
	public void onMenuClick(MenuEnum m, int positon) {
		switch (m) {
		case SETTING:

			// The menu is toggled before the page changes, so the chosen page is revealed as the
			// menu slides.
			toggle();
			refushMainPage(settingFragment);
			break;
		case PROJECT:
			toggle();
			// A new main fragment is created on each PROJECT choice; doctorInfo is still null if
			// the getDoctorInfo reply has not been handled yet.
			mainFragment = DoctorMainFragment.newInstance(doctorInfo, positon);
			refushMainPage(mainFragment);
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
		// Nothing changes until a reply with result "1" has filled doctorInfo.
		if (doctorInfo != null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.menu_frame,
							DoctorMenuFragment.newInstance(doctorInfo), "")
					.commitAllowingStateLoss();

			// Position 0 selects the first main page shown after login.
			mainFragment = DoctorMainFragment.newInstance(doctorInfo, 0); // 成为最开始界面的
			// fragment
			refushMainPage(mainFragment);
		}
	}

	/**
	 * 请求医生的信息
	 * 
	 * @param accountId
	 */
	private void post(String accountId) {
		// The request sends the logged-in account id as doctorId together with type "0", and runs
		// on its own thread so the UI thread is not blocked.
		WebServiceUtil wUtil = new WebServiceUtil();
		wUtil.addParam("doctorId", accountId);
		wUtil.addParam("type", "0");
		new Thread(new WSDLRunnable(wUtil, "getDoctorInfo", callBack)).start();
	}

	/**
	 * Handler
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// what 0 carries the reply text and -1 the error text, as set by callBack below.
			switch (msg.what) {
			case 0: // 成功
				String result = msg.obj.toString();
				LogUtil.e(TAG, result);
				Gson gson = new Gson();
				HMBasicBean<DHBInfoBean> hb = gson.fromJson(result,
						new TypeToken<HMBasicBean<DHBInfoBean>>() {
						}.getType());
				// Only "0" and "1" are acted on; any other result value is ignored without a
				// message.
				if ("0".equals(hb.getResult())) {
					ToastAlone.show(DoctorIndexActivity.this, "获取列表失败");
				} else if ("1".equals(hb.getResult())) {
					// Only the first element of the data list is used as the doctor's info.
					doctorInfo = hb.getData().get(0);

					setContent();

				}
				break;

			case -1:// 失败
				ToastAlone.show(DoctorIndexActivity.this, "获取个人信息失败");
				LogUtil.e(TAG, "error:" + msg.obj.toString());
				break;
			}
		};
	};

	/**
	 * 网络请求的回调
	 */
	private WebServiceUtil.WSDLResultBack callBack = new WebServiceUtil.WSDLResultBack() {

		@Override
		public void onSeccess(String result) {
			// The handler was created with the activity on the main thread, so parsing and
			// fragment changes run there and not on the request thread.
			Message msg = mHandler.obtainMessage(0, result);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(String error) {
			Message msg = mHandler.obtainMessage(-1, error);
			mHandler.sendMessage(msg);
		}
	};
}
