/*
 * Minimal page base: the view getter returns null and refresh does nothing.
 */
package com.calvirio.mlt.fragment;

import android.view.View;

/**
 * 页面的基类
 *
 */
public class BasePager {

    public View getView(){
        return null;
    }

    public void refresh(){

    }
}
