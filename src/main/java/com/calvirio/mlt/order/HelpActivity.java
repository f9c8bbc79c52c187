/*
 * Shows the support phone number from MyApplacation.phone and calls it when the button is tapped.
 * All setup happens in setContentView, and getData and show do nothing.
 */
package com.calvirio.mlt.order;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.base.MyApplacation;
import com.calvirio.mlt.event.FinishOnClick;

public class HelpActivity extends BaseActivity {
    private Toolbar mToolbar;
    private ButtonRectangle btCall;
    private TextView tvTel;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_help);
        initView();
    }

    private void initView(){
        btCall= (ButtonRectangle) findViewById(R.id.bt_call);
        mToolbar= (Toolbar) findViewById(R.id.toolbar);
        tvTel= (TextView) findViewById(R.id.kf_tel);
        tvTel.setText("客服电话："+MyApplacation.phone);
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once instead of opening the dialer, and Android requires
                // the CALL_PHONE permission for it.
                Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ MyApplacation.phone));
                startActivity(intent);
            }
        });
    }
    @Override
    public void getData() {

    }

    @Override
    public void show() {

    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("客服中心");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);
    }
}
