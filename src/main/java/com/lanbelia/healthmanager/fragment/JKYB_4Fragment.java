/*
 * Hosts two child pages of the monthly report in flContent and switches between them with a
 * RadioGroup. FragmentChangeManager holds the child fragment classes under the tags "JKHLD" and
 * "XXBG". The first page shown is "JKHLD". On detach, reflection sets the support Fragment's
 * private mChildFragmentManager field to null.
 */
package com.lanbelia.healthmanager.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.utils.FragmentChangeManager;

import java.lang.reflect.Field;

/**
 * 月报Fragment
 */
public class JKYB_4Fragment extends PersonBaseFragment {

	private FragmentChangeManager fragmentChangeManager;
	
	private RadioGroup rgTab;
	
	@Override
	public void onClick(View v) {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_jkyb_4, container, false);
	}
	
	@Override
	protected void initView() {
		super.initView();
		rgTab = (RadioGroup) getView().findViewById(R.id.rgTab);
	}
	@Override
	protected void initData() {
		
		fragmentChangeManager = new FragmentChangeManager(mFrag, R.id.flContent);
		
		// Both tags must be registered before onFragmentChanged is called with either one.
		fragmentChangeManager.addFragment("JKHLD", JKYB_4_JKHLDFragment.class, null);
		fragmentChangeManager.addFragment("XXBG", JKYB_4_XXBGFragment.class, null);
		
		fragmentChangeManager.onFragmentChanged("JKHLD");
	}
	@Override
	protected void setListener() {
		super.setListener();
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids other than the two buttons are ignored.
				switch (checkedId) {
				case R.id.rbtnJKHLD:
					fragmentChangeManager.onFragmentChanged("JKHLD");
					break;
				case R.id.rbtnXXBG:
					fragmentChangeManager.onFragmentChanged("XXBG");
					break;

				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 通过反射清空mChildFragmentManager
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Relies on the support library's private field name; if it is missing, the exception
			// is rethrown and detaching crashes.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			// Clears this fragment's child manager so nothing from it carries over to a later
			// attach.
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			LogUtil.i("XY", "月报触发了异常IllegalAccessException");
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			LogUtil.i("XY", "月报触发了异常IllegalAccessException");
			throw new RuntimeException(e);
		}
	}


}
