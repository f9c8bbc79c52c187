/*
 * Stand-in for the PostOffice dialog library's Delivery (not served by any registry), written for
 * this app: a DialogFragment around an AlertDialog with a title in the theme colour, an optional
 * list (a ListStyle) and up to three buttons that call their listeners. Views are built in code; the
 * committed com.r0adkll.postoffice.R is not used.
 */
package com.r0adkll.postoffice.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.TextView;

import com.r0adkll.postoffice.styles.ListStyle;

public class Delivery extends DialogFragment {

    private String title;
    private int themeColor = Color.DKGRAY;
    private ListStyle style;
    private final SparseArray<String> buttonLabels = new SparseArray<>();
    private final SparseArray<DialogInterface.OnClickListener> buttonListeners = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title, list and listeners live only in this object. A copy the system restores
        // later has none of them, so it closes instead of showing an empty dialog.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (title != null) {
            int padding = (int) (20 * getResources().getDisplayMetrics().density);
            TextView titleView = new TextView(getActivity());
            titleView.setText(title);
            titleView.setTextSize(20);
            titleView.setTextColor(themeColor);
            titleView.setPadding(padding, padding, padding, padding / 2);
            builder.setCustomTitle(titleView);
        }
        if (style != null) {
            builder.setView(style);
        }
        final AlertDialog dialog = builder.create();
        for (int i = 0; i < buttonLabels.size(); i++) {
            int which = buttonLabels.keyAt(i);
            dialog.setButton(which, buttonLabels.valueAt(i), buttonListeners.get(which));
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                for (int i = 0; i < buttonLabels.size(); i++) {
                    Button button = dialog.getButton(buttonLabels.keyAt(i));
                    if (button != null) {
                        button.setTextColor(themeColor);
                    }
                }
            }
        });
        return dialog;
    }

    public void show(FragmentManager manager) {
        manager.beginTransaction().add(this, "delivery").commitAllowingStateLoss();
    }

    public static class Builder {

        private final Delivery delivery = new Delivery();

        public Builder setTitle(String title) {
            delivery.title = title;
            return this;
        }

        public Builder setThemeColor(int color) {
            delivery.themeColor = color;
            return this;
        }

        public Builder setStyle(ListStyle style) {
            delivery.style = style;
            return this;
        }

        // whichButton is one of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL.
        public Builder setButton(int whichButton, String label, DialogInterface.OnClickListener listener) {
            delivery.buttonLabels.put(whichButton, label);
            delivery.buttonListeners.put(whichButton, listener);
            return this;
        }

        public Delivery build() {
            return delivery;
        }

        public Delivery show(FragmentManager manager) {
            delivery.show(manager);
            return delivery;
        }
    }
}
