/*
 * Base for the social pagers: the constructor stores the context, builds the root view with
 * setRootView, then calls initViews, so both hooks run before any subclass field initializer.
 */
package com.calvirio.mlt.social.pager;

import android.content.Context;
import android.view.View;

public abstract class BasePager {

    private View mRootView;
    private Context mContext;


    public BasePager(Context mContext) {
        this.mContext = mContext;
        if (mRootView == null) {
            mRootView = setRootView();
        }
        initViews();
    }
    public abstract void initViews();

    /**
     * Empty hooks; pagers override getData to start loading and show to rebuild their list.
     */
    public void getData(){}

    public void show() {
    }

    public abstract View setRootView();


    public View getRootView() {
        return mRootView;
    }

    public Context getContext() {
        return mContext;
    }



}
