/*
 * Launcher screen: getData asks the server for the splash image URL and, independently, starts a
 * two-second timer that opens MainActivity and finishes this screen. The image is drawn only if
 * its answer arrives while the screen is still open, so a slow or failed request never delays the
 * switch to MainActivity.
 */
package com.calvirio.mlt.activity;

import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calvirio.mlt.R;
import com.calvirio.mlt.base.BaseActivity;
import com.calvirio.mlt.net.Api;

/**
 * The launcher: shows the splash image from the server for a moment, then opens MainActivity and
 * closes.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Milliseconds the splash stays up, counted from getData, not from when the image appears.
     */
    private static final long SHOW_TIME = 2000;
    private ImageView ivSplash;
    private String img;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_splash);
        ivSplash = (ImageView) findViewById(R.id.iv_splash);
    }

    @Override
    public void getData() {
        Api.getInstance(this).getSplashImg(new Api.StringCallBack() {
            @Override
            public void getData(String data) {
                // The URL is read from the path data.img of the JSON answer.
                img = JSON.parseObject(data).getJSONObject("data").getString("img");
                show();
            }
        });
        // Runs whether or not the image answer ever comes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, SHOW_TIME);
    }

    @Override
    public void show() {
        // Skips Glide when the answer arrives after the timer has already finished this screen.
        if (!isFinishing()) {
            Glide.with(this).load(img).into(ivSplash);
        }
    }

    @Override
    public void initToolbar() {
    }
}
