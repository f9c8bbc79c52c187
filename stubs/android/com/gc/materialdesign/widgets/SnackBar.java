/*
 * Stand-in for the MaterialDesign library's SnackBar (not served by any registry), written for this
 * app: a design-library Snackbar at the bottom of the activity with the text and one button; the
 * button runs the given listener.
 */
package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackBar {

    private final Snackbar snackbar;

    public SnackBar(Activity activity, String text, String buttonText, View.OnClickListener onButton) {
        snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG)
                .setAction(buttonText, onButton);
    }

    public void setColorButton(int color) {
        snackbar.setActionTextColor(color);
    }

    public void show() {
        snackbar.show();
    }
}
