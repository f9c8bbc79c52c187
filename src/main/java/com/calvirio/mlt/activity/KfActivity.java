/*
 * Shows a customer-service chat page in a web view with JavaScript enabled, under a toolbar titled
 * "联系客服" whose back arrow closes the activity.
 */
package com.calvirio.mlt.activity;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.event.FinishOnClick;

public class KfActivity extends BaseActivity {

    private WebView wv;
    private Toolbar mToolbar;
    /**
     * Loaded exactly as written by show(); no parameters are added at runtime.
     */
    private String URL = "http://webim.qiao.baidu.com//im/mobile?gateway=&ucid=YOUR_UCID&siteid=YOUR_SITE_ID&bid=YOUR_BID&im_type=gateway&ip=203.0.113.10&unq_id=YOUR_UCID&lightapp=2";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_kf);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        wv = (WebView) findViewById(R.id.webView1);
        // JavaScript is enabled here, before show() loads the page.
        wv.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void getData() {
        show();
    }

    @Override
    public void show() {
        wv.loadUrl(URL);
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("联系客服");
        mToolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);
    }
}
