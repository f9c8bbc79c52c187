/*
 * Stand-in for the MaterialDesign library's ButtonFlat (not served by any registry), written for
 * this app: a borderless button that shows its text (android:text from the layout, or setText) and
 * clicks.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFlat extends Button {

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.borderlessButtonStyle);
        setAllCaps(false);
    }
}
