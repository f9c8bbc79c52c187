/*
 * Shows a tracking web page in a WebView for the number passed in the "id" extra. The number is
 * appended to a fixed query URL and the page is loaded fresh each time.
 */
package com.calvirio.mlt.order;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.bean.InVoiceBean;
import com.calvirio.mlt.event.FinishOnClick;

public class InVoiceActivity extends BaseActivity {
    private InVoiceBean mInVoiceBean;
    private Toolbar mToolbar;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_invoice);
        mToolbar= (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void getData() {
        // A missing extra becomes an empty string, so the text "null" never ends up in the URL.
        String id=getIntent().getStringExtra("id")==null?"":getIntent().getStringExtra("id");
        Log.e("test", "id:" + id);
        final WebView webView=(WebView)findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes each visit fetch current tracking data, and JavaScript is enabled
        // for the page's own scripts.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("http://m.kuaidi100.com/result.jsp?nu="+id);

    }

    @Override
    public void show() {

    }

    protected void processData(String result) {
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("物流查询");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_back_white);
        mToolbar.setNavigationOnClickListener(new FinishOnClick(this));
        initSystemBar(findViewById(R.id.ll), this);
    }
}
