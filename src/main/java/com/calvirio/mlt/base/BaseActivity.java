package com.calvirio.mlt.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.calvirio.mlt.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Base of the app's screens: onCreate calls setContentView(), initToolbar() and getData(), in that
 * order. show() is called by each screen itself, once its data is there.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initToolbar();
        getData();
    }

    public abstract void setContentView();

    public abstract void getData();

    public abstract void show();

    public abstract void initToolbar();

    /**
     * Tints the status and navigation bars on API 19 and 20, and pads the given view by their insets
     * so that it is not drawn under the tinted bars.
     */
    public void initSystemBar(View view, Activity activity) {
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(activity.getResources().getColor(R.color.toolbar));
            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            view.setPadding(0, config.getPixelInsetTop(true), 0, config.getPixelInsetBottom());
        }
    }
}
