package com.calvirio.mlt.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时，每秒在 TextView 里显示剩下的 时:分:秒
 */
public class CountdownTimer {

    private final TextView mTextView;
    private final long mSeconds;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEndTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = (mEndTime - SystemClock.elapsedRealtime() + 999) / 1000;
            if (left < 0) {
                left = 0;
            }
            mTextView.setText(format(left));
            if (left > 0) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownTimer(Context context, int seconds, TextView textView) {
        this.mTextView = textView;
        this.mSeconds = seconds;
    }

    /**
     * Shows the full time at once and counts down to 00:00:00, where it stops. The count runs on
     * the main thread and keeps going until it reaches zero or cancel() is called.
     */
    public void start() {
        mHandler.removeCallbacks(mTick);
        mEndTime = SystemClock.elapsedRealtime() + mSeconds * 1000;
        mTick.run();
    }

    /** Stops the count where it is, e.g. when its screen goes away. */
    public void cancel() {
        mHandler.removeCallbacks(mTick);
    }

    private static String format(long seconds) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
