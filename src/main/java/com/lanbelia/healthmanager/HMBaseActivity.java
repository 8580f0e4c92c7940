/*
 * Base for the app's activities. onCreate fills shared helpers: the context, one HTTP client per
 * activity, the ImageLoader and SPUtil singletons, and a progress dialog. It then calls the
 * subclass hooks initView, initData and setListener in that order. Subclasses call setContentView
 * before super.onCreate so that initView can find views. Title-bar callbacks do nothing by
 * default.
 */
package com.lanbelia.healthmanager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanbelia.android.utils.SPUtil;
import com.lanbelia.healthmanager.utils.ProgressDialogUtil;
import com.lanbelia.healthmanager.view.TitleLayoutNew;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Activity基类
 */
public abstract class HMBaseActivity extends FragmentActivity implements TitleLayoutNew.TitleLayoutCallback{

    protected Context mContext;
    protected AsyncHttpClient asyncHttpClient;
    protected ImageLoader imageLoader;
    protected SPUtil spUtil;
    protected ProgressDialogUtil dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        asyncHttpClient = new AsyncHttpClient();
        imageLoader = ImageLoader.getInstance();
        // SPUtil.getInstance relies on HMApplication having called SPUtil.init.
        spUtil = SPUtil.getInstance();
        dialog = new ProgressDialogUtil(this);
        // The three hooks run in this order, so initData may use views found in initView, and
        // setListener may use data from initData.
        initView();
        initData();
        setListener();
    }

    @Override
    public void onLeftFunc() {
        //left title button click callback
    }

    @Override
    public void onTextFunc() {
        //title text button click callback
    }

    @Override
    public void onRightFunc() {
        //right title button click callback
    }

    @Override
    public void onTitleNameFunc() {
        //title name click callback
    }

    /**
     * activity init view
     */
    protected abstract void initView();

    /**
     * activity init data
     */
    protected abstract void initData();

    /**
     * activity init listener
     */
    protected abstract void setListener();

    /**
     * activity on click
     */
    public abstract void onClick(View v);

}
