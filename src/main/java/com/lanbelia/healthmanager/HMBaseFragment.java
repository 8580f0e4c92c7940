/*
 * Base for the app's fragments. onCreate fills the same helpers as the activity base, and the
 * subclass hooks initView, initData and setListener run in onActivityCreated. The host activity
 * must implement ToggleLeftMenu. The left title button toggles its side menu, while the other
 * title callbacks do nothing by default.
 */
package com.lanbelia.healthmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanbelia.android.utils.SPUtil;
import com.lanbelia.healthmanager.interfaces.ToggleLeftMenu;
import com.lanbelia.healthmanager.utils.ProgressDialogUtil;
import com.lanbelia.healthmanager.view.TitleLayoutNew;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Fragment基类
 */
public abstract class HMBaseFragment extends Fragment implements TitleLayoutNew.TitleLayoutCallback{

    protected Context mContext;
    /**
     * Host activity, held as its menu interface from onAttach.
     */
    private ToggleLeftMenu leftMenu;
    protected AsyncHttpClient asyncHttpClient;
    protected ImageLoader imageLoader;
    protected SPUtil spUtil;
    protected ProgressDialogUtil dialog;
    protected Fragment mFrag;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement ToggleLeftMenu.
        leftMenu = (ToggleLeftMenu) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onAttach has already run.
        mContext = getActivity();
        mFrag = this;
        asyncHttpClient = new AsyncHttpClient();
        imageLoader = ImageLoader.getInstance();
        spUtil = SPUtil.getInstance();
        dialog = new ProgressDialogUtil(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hooks are called here rather than in onCreate because the fragment's view exists
        // only after onCreateView, so initView can look up views.
        initView();
        initData();
        setListener();
    }

    @Override
    public void onLeftFunc() {
        //base fragment left title button click callback
        leftMenu.toggleLeftMenu();
    }

    @Override
    public void onTextFunc() {
        //base fragment title text button click callback
    }

    @Override
    public void onRightFunc() {
        //base fragment right title button click callback
    }

    @Override
    public void onTitleNameFunc() {
        //base fragment title name click callback
    }

    /**
     * fragment init view
     */
    protected abstract void initView();

    /**
     * fragment init data
     */
    protected abstract void initData();

    /**
     * fragment init listener
     */
    protected abstract void setListener();

    /**
     * fragment on click
     */
    public abstract void onClick(View v);

}
