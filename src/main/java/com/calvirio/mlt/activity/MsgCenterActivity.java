/*
 * Shows the message-center layout under a white-titled toolbar with a back navigation icon. It
 * loads nothing, since getData and show are empty. initToolbar uses the toolbar that
 * setContentView binds, so it relies on running after it.
 */
package com.calvirio.mlt.activity;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;

import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.event.FinishOnClick;

public class MsgCenterActivity extends BaseActivity {
    private Toolbar mToolbar;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_msg_center);
        mToolbar= (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void getData() {
    }

    @Override
    public void show() {

    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("消息中心");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);
    }
}
