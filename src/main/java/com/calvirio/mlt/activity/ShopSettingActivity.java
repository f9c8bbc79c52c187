/*
 * Closes itself from its layout hook without setting a layout; the remaining lifecycle hooks are
 * empty.
 */
package com.calvirio.mlt.activity;

import com.calvirio.mlt.base.BaseActivity;

public class ShopSettingActivity extends BaseActivity {

    @Override
    public void setContentView() {
        finish();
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
