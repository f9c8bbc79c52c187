/*
 * Click listener that finishes the Activity passed to its constructor, whatever view it is
 * attached to.
 */
package com.calvirio.mlt.event;

import android.app.Activity;
import android.view.View;

/**
 * 点击当前页面消失
 */
public class FinishOnClick implements View.OnClickListener {


    Activity context;

    public FinishOnClick(Activity context) {
        this.context = context;

    }

    @Override
    public void onClick(View v) {

        context.finish();
    }
}
