package com.lanbelia.healthmanager.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

/**
 * 在一个Fragment里切换子Fragment（类似tab）：按tag登记，第一次切换到时才创建，
 * 切走的detach，切回来的attach
 */
public class FragmentChangeManager {

	private Fragment mHost;
	private int mContainerId;
	/**
	 * Keyed by tag, so adding the same tag again replaces the earlier entry.
	 */
	private HashMap<String, FragmentInfo> mFragments = new HashMap<String, FragmentInfo>();
	/**
	 * Null until the first switch, so the first call always goes through.
	 */
	private FragmentInfo mCurrent;

	private static class FragmentInfo {
		private String tag;
		private Class<? extends Fragment> clss;
		private Bundle args;
		private Fragment fragment;

		FragmentInfo(String tag, Class<? extends Fragment> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public FragmentChangeManager(Fragment host, int containerId) {
		mHost = host;
		mContainerId = containerId;
	}

	public void addFragment(String tag, Class<? extends Fragment> clss, Bundle args) {
		FragmentInfo info = new FragmentInfo(tag, clss, args);
		// A child left over from an earlier view of the host is reused instead of added twice.
		info.fragment = mHost.getChildFragmentManager().findFragmentByTag(tag);
		mFragments.put(tag, info);
	}

	public void onFragmentChanged(String tag) {
		FragmentInfo newInfo = mFragments.get(tag);
		// For an unknown tag, or the tag already shown, nothing changes and no transaction starts.
		if (newInfo == null || newInfo == mCurrent) {
			return;
		}
		FragmentManager fm = mHost.getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (FragmentInfo info : mFragments.values()) {
			// Detaching keeps each child fragment and its state in the manager; only its view is
			// torn down until attach.
			if (info != newInfo && info.fragment != null && !info.fragment.isDetached()) {
				ft.detach(info.fragment);
			}
		}
		if (newInfo.fragment == null) {
			// Created with the stored args only the first time this tag is shown.
			newInfo.fragment = Fragment.instantiate(mHost.getActivity(), newInfo.clss.getName(), newInfo.args);
			ft.add(mContainerId, newInfo.fragment, newInfo.tag);
		} else {
			ft.attach(newInfo.fragment);
		}
		mCurrent = newInfo;
		// commit is asynchronous. The switch appears once the transaction runs, though mCurrent is
		// already updated.
		ft.commit();
	}
}
