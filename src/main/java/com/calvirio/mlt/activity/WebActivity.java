/*
 * Loads the URL from the "url" extra into a WebView. setContentView sets the view up and reads the
 * URL, getData loads it at once through show(), and initToolbar adds the white back arrow that
 * finishes the screen.
 */
package com.calvirio.mlt.activity;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.event.FinishOnClick;

/**
 * Shows the page of extra "url" in a WebView under a toolbar with a back arrow.
 */
public class WebActivity extends BaseActivity {

    private Toolbar mToolbar;
    private WebView wv;
    private String url;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_web);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        wv = (WebView) findViewById(R.id.webView1);
        // Pages that depend on scripts need this to work.
        wv.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView, not in a browser.
        wv.setWebViewClient(new WebViewClient());
        url = getIntent().getStringExtra("url");
    }

    @Override
    public void getData() {
        // No request of its own; the WebView itself does the loading.
        show();
    }

    @Override
    public void show() {
        // Uses the url read in setContentView, so that must have run first.
        wv.loadUrl(url);
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.rl), this);
    }
}
