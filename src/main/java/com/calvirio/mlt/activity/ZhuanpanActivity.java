/*
 * Shows one fixed remote image in a drawee view once the layout is set; the other hooks do
 * nothing.
 */
package com.calvirio.mlt.activity;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;

public class ZhuanpanActivity extends BaseActivity {


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_zhuanpan);
        // The cast assumes the view with this id in the layout is a SimpleDraweeView, which
        // fetches the image from the URI itself.
        SimpleDraweeView iv = (SimpleDraweeView) findViewById(R.id.iv_pic);
        iv.setImageURI(Uri.parse("http://a2.att.hudong.com/04/58/300001054794129041580438110_950.jpg"));
    }

    @Override
    public void getData() {

    }

    @Override
    public void show() {

    }

    @Override
    public void initToolbar() {

    }


}
