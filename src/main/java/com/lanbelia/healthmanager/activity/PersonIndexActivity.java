/*
 * Hosts a screen with a left sliding menu, PersonMenuFragment, behind a content area that shows
 * one page fragment at a time. onCreate sets up the menu, then initData creates the page fragments
 * and shows the first. Menu choices reach menuClick, which toggles the menu and swaps the content
 * through refreshMainPage. The same fragment instances are reused across choices; only the project
 * description page is rebuilt from its arguments. The ToggleLeftMenu methods let other code toggle
 * the menu or turn swipe-to-open off and on.
 */
package com.lanbelia.healthmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.lanbelia.healthmanager.HMApplication;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.fragment.JKMB_2Fragment;
import com.lanbelia.healthmanager.fragment.JKQS_3Fragment;
import com.lanbelia.healthmanager.fragment.JKSJ_1Fragment;
import com.lanbelia.healthmanager.fragment.JKYB_4Fragment;
import com.lanbelia.healthmanager.fragment.JKZS_6Fragment;
import com.lanbelia.healthmanager.fragment.MessageFragment;
import com.lanbelia.healthmanager.fragment.PersonMenuFragment;
import com.lanbelia.healthmanager.fragment.PersonProjectDescriptionFragment;
import com.lanbelia.healthmanager.fragment.SettingFragment;
import com.lanbelia.healthmanager.fragment.XDJY_5Fragment;
import com.lanbelia.healthmanager.interfaces.ToggleLeftMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class PersonIndexActivity extends SlidingFragmentActivity implements ToggleLeftMenu {

	public static enum MenuEnum {
		SETTING, JKSJ_1, JKMB_2, JKSQ_3, JKYB_4, XDJY_5, JKZS_6, MESSAGE, ProjectDescription, USER
	}

	private JKSJ_1Fragment jksj_1Fragment;
	private JKMB_2Fragment jkmb_2Fragment;
	private JKQS_3Fragment jkqs_3Fragment;
	private JKYB_4Fragment jkyb_4Fragment;
	private XDJY_5Fragment xdjy_5Fragment;
	private JKZS_6Fragment jkzs_6Fragment;
	private SettingFragment settingFragment;
	private MessageFragment messageFragment;
	private PersonProjectDescriptionFragment descriptionFragment;

	private Fragment oldFragment;
	/**
	 * Used by refreshMainPage for the content container; onCreate calls getSupportFragmentManager
	 * directly for the menu frame.
	 */
	FragmentManager fm = getSupportFragmentManager();

	PersonMenuFragment pmf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pmf = new PersonMenuFragment();
		// The behind view must be set before the replace below, because R.id.menu_frame lives in
		// the menu_frame layout.
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, pmf, "").commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setTouchmodeMarginThreshold(10);
		sm.setMode(SlidingMenu.LEFT);
		
		// Each time the menu opens, the menu fragment reloads its data, so it reflects changes
		// made on the content pages.
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener(){

			@Override
			public void onOpen() {
				pmf.onFreshData();				
			}
		});

		// setContentView must run before initData, since refreshMainPage targets
		// R.id.fl_index_content from this layout.
		setContentView(R.layout.fr_index_content);
		initView();
		initData();
		setListener();
	}

	private void initView() {

	}

	private void initData() {
		Intent intent = getIntent();
		boolean fromPush = false;
		if (intent != null) {
			// Defaults to false when the extra is absent; only the first page fragment receives
			// this flag.
			fromPush = intent.getBooleanExtra("fromPush", false);
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("fromPush", fromPush);
		jksj_1Fragment = new JKSJ_1Fragment();
		jksj_1Fragment.setArguments(bundle);
		jkmb_2Fragment = new JKMB_2Fragment();

		jkqs_3Fragment = new JKQS_3Fragment();

		jkyb_4Fragment = new JKYB_4Fragment();

		xdjy_5Fragment = new XDJY_5Fragment();

		jkzs_6Fragment = new JKZS_6Fragment();

		settingFragment = new SettingFragment();

		messageFragment = new MessageFragment();

		descriptionFragment = new PersonProjectDescriptionFragment();

		// The first page is the initial content.
		refreshMainPage(jksj_1Fragment);

	}

	private void setListener() {

	}

	/**
	 * Replaces whatever occupies fl_index_content with f. If the commit throws, for example
	 * IllegalStateException after the state is saved, the trace is printed and the shown page
	 * stays unchanged.
	 */
	private void refreshMainPage(Fragment f) {
		FragmentTransaction ft = fm.beginTransaction();

		try {
			ft.replace(R.id.fl_index_content, f);
			ft.commit();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every case except USER calls toggle() before swapping pages. USER opens
	 * ModifyProfileActivity and leaves the menu and the content as they are. Only
	 * ProjectDescription reads arguments.
	 */
	public void menuClick(MenuEnum menuEnum, Bundle arguments) {
		switch (menuEnum) {
		case SETTING:
			toggle();
			refreshMainPage(settingFragment);
			break;
		case JKSJ_1:
			toggle();
			refreshMainPage(jksj_1Fragment);
			break;
		case JKMB_2:
			toggle();
			refreshMainPage(jkmb_2Fragment);
			break;
		case JKSQ_3:
			toggle();
			refreshMainPage(jkqs_3Fragment);
			break;
		case JKYB_4:
			toggle();
			refreshMainPage(jkyb_4Fragment);
			break;
		case XDJY_5:
			toggle();
			refreshMainPage(xdjy_5Fragment);
			break;
		case JKZS_6:
			toggle();
			refreshMainPage(jkzs_6Fragment);
			break;
		case MESSAGE:
			toggle();
			// MESSAGE reuses the first page fragment with its message part made visible, rather
			// than showing a separate fragment.
			jksj_1Fragment.setMessageVisiable();
			refreshMainPage(jksj_1Fragment);
			break;
		case ProjectDescription:
			// A new instance is built and stored on each selection, so the latest arguments are
			// applied.
			descriptionFragment = PersonProjectDescriptionFragment
					.newInstance(arguments);
			toggle();
			refreshMainPage(descriptionFragment);
			break;
		case USER:
			startActivity(new Intent(this, ModifyProfileActivity.class));
			break;

		}

	}

	// 实现滑动菜单的接口方法
	@Override
	public void toggleLeftMenu() {
		toggle();
	}

	@Override
	public void changeModel(int pos) {

	}

	@Override
	public void slidingMenuNone() {
		// Stops swipes on the content from opening the menu; slidingMenuFull restores the
		// full-screen mode set in onCreate.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	@Override
	public void slidingMenuFull() {
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

		
			// Back only asks through HMApplication.exit; the default handling would close the screen.
			HMApplication.exit(PersonIndexActivity.this);
			return true;

		}

		// Keys other than Back get the default handling.
		return super.onKeyDown(keyCode, event);
	}
	

}
