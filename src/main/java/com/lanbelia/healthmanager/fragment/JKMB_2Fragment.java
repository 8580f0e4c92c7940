/*
 * Hosts two radio tabs that swap a fresh child page into flContent, starting with the KZMB page.
 * The child page registers an OnTargetSetListener here and raises modify when its values change.
 * Before a tab switch, and when the title bar's text action fires, this fragment asks that
 * listener to save. Each switch, and the left and text actions, also hide the soft keyboard.
 * onDetach clears the private child manager by reflection.
 */
package com.lanbelia.healthmanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.interfaces.OnTargetSetListener;
import com.lanbelia.healthmanager.utils.FragmentChangeManager;

import java.lang.reflect.Field;

public class JKMB_2Fragment extends PersonBaseFragment {

	private FragmentChangeManager fragmentChangeManager;
	private RadioGroup rgTab;
	private FragmentManager fm;
	private OnTargetSetListener listener;
	/**
	 * Only the child page sets this, to true after an edit, and nothing here resets it. After the
	 * first edit, every tab switch therefore calls the listener, which itself checks whether
	 * unsaved edits remain.
	 */
	public boolean modify = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_jkmb_2, container, false);
	}
	
	@Override
	protected void initView() {
		super.initView();
		rgTab = (RadioGroup) getView().findViewById(R.id.rgTab);
	}
	
	@Override
	protected void initData() {
		LogUtil.e("JKMB_2Fragment", this.toString());
		// fm must be set before replaceFragment runs, which is why the first page is only placed
		// here.
		fm = getChildFragmentManager();
		replaceFragment(new JKMB_2_KZMBFragment());
	}
	
	/**
	 * replace drops whatever page is in flContent, so each switch builds a new page and the old
	 * page's unsaved values go with it. A commit after the state is saved throws
	 * IllegalStateException, which is only printed.
	 */
	private void replaceFragment(Fragment f) {
		FragmentTransaction fr = fm.beginTransaction();
		try {
			fr.replace(R.id.flContent, f);
			fr.commit();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//判断此时的目标有无修改，未修改的时候不用提交，直接进行切换；修改的时候必须提交，不然切换后数据丢失
				if (listener != null && modify) {
					listener.onTargetSet();
				} 
				switch (checkedId) {
				case R.id.rbtnKZMB:
					try {
						// getCurrentFocus() returns null when nothing has focus; the resulting
						// exception is swallowed so the tab still switches.
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {}
					replaceFragment(new JKMB_2_KZMBFragment());
					break;
				case R.id.rbtnXWMB:
					try {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {}
					replaceFragment(new JKMB_2_XWMBFragment());
					break;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Child pages call this from their initData, so the last page to start receives the save
	 * calls.
	 */
	public void setPatientTargetListener(OnTargetSetListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onTextFunc() {
		super.onTextFunc();
		 //保存数据
		listener.onTargetSet();
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {}
	}
	
	@Override
	public void onLeftFunc() {
		super.onLeftFunc();
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {}
	}
	
	
	/**
	 * Clearing Fragment's private mChildFragmentManager makes the next getChildFragmentManager()
	 * build a new manager instead of reusing one bound to the detached host. If the field is
	 * absent, detaching fails with a RuntimeException.
	 */
	@Override  
    public void onDetach() {  
          super.onDetach();  
          try {  
               Field childFragmentManager = Fragment.class  
                         .getDeclaredField("mChildFragmentManager");  
               childFragmentManager.setAccessible(true);  
               childFragmentManager.set(this, null);  
    
          } catch (NoSuchFieldException e) {  
               LogUtil.i("XY", "目标触发了异常IllegalAccessException");
               throw new RuntimeException(e);  
	         } catch (IllegalAccessException e) {
	             LogUtil.i("XY", "目标触发了异常IllegalAccessException");
	              throw new RuntimeException(e);  
	         }
     }  
}
