/*
 * Abstract base for the app's fragments: onCreate fills the shared context, HTTP client, image
 * loader and preferences helper before calling super, and onActivityCreated then drives subclasses
 * through initView, initData and setListener in that fixed order, so views are found before data
 * fills them and listeners attach last.
 */
package com.lanbelia.healthmanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanbelia.android.utils.SPUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseFragment extends Fragment {

	protected Context mContext;

	protected AsyncHttpClient asyncHttpClient;

	protected ImageLoader imageLoader;

	protected SPUtil spUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = getActivity();
		asyncHttpClient = new AsyncHttpClient();
		imageLoader = ImageLoader.getInstance();
		spUtil = SPUtil.getInstance();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		setListener();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();

	public abstract void onClick(View v);

}
