/*
 * Stand-in for the MaterialDesign library's ProgressDialog (not served by any registry), written
 * for this app: a dialog with a spinner in the given colour and the given title text.
 */
package com.gc.materialdesign.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, String title, int color) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.getIndeterminateDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        content.addView(spinner);

        TextView text = new TextView(context);
        text.setText(title);
        text.setTextSize(16);
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);

        setContentView(content);
    }
}
