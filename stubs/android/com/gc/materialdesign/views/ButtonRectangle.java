/*
 * Stand-in for the MaterialDesign library's ButtonRectangle (not served by any registry), written
 * for this app: a plain button that shows its text (android:text from the layout, or setText) and
 * clicks.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRectangle extends Button {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        // A plain colour given as android:background fills the rectangle; white text is used on
        // it unless the layout names its own text colour.
        if (getBackground() instanceof ColorDrawable
                && (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null)) {
            setTextColor(Color.WHITE);
        }
    }
}
