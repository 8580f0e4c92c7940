/*
 * Base for the person-area fragments: it binds the shared title bar, gives subclasses a progress
 * dialog, and lets the title's left button toggle the side menu. onAttach keeps the activity as a
 * ToggleLeftMenu only when it is a PersonIndexActivity. Subclasses that override initView or
 * setListener must call super so titleLayout is bound and wired.
 */
package com.lanbelia.healthmanager.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanbelia.healthmanager.HMBaseFragment;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.activity.PersonIndexActivity;
import com.lanbelia.healthmanager.interfaces.ToggleLeftMenu;
import com.lanbelia.healthmanager.utils.ProgressDialogUtil;
import com.lanbelia.healthmanager.view.TitleLayoutNew;

public class PersonBaseFragment extends HMBaseFragment {
	protected TitleLayoutNew titleLayout;
	protected ToggleLeftMenu toggleLeftMenu;
	protected ProgressDialogUtil dialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// getActivity() is set by now because onAttach runs before onCreate.
		dialog = new ProgressDialogUtil(getActivity());
	}

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof PersonIndexActivity) {
			// The cast relies on PersonIndexActivity implementing ToggleLeftMenu.
			toggleLeftMenu = (ToggleLeftMenu) activity;
		}

		super.onAttach(activity);
	}

	@Override
	protected void initView() {
		// Each subclass layout must contain R.id.titleLayout.
		titleLayout = (TitleLayoutNew) getView().findViewById(R.id.titleLayout);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		titleLayout.onClickCallbackForFragment(mFrag);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLeftFunc() {
		// Under any other host activity toggleLeftMenu is still null here.
		toggleLeftMenu.toggleLeftMenu();
	}
}
