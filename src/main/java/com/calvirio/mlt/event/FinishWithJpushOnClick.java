package com.calvirio.mlt.event;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvirio.mlt.activity.MainActivity;

/**
 * 点击后退按钮，如果是从推送过来的，跳转到首页，如果不是，退出
 */
public class FinishWithJpushOnClick implements View.OnClickListener {

    private Activity mContext;

    private boolean jPush = false;

    public FinishWithJpushOnClick(Activity context, boolean jPus) {
        mContext = context;
        jPush = jPus;
    }

    @Override
    public void onClick(View v) {
        // When opened from a push, this starts MainActivity and closes the current screen.
        // Otherwise the screen simply closes.
        if (jPush) {
            Intent intent = new Intent(mContext, MainActivity.class);
            mContext.startActivity(intent);
            mContext.finish();

        } else {
            mContext.finish();
        }

    }
}
