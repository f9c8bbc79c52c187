/*
 * Stand-in for the AlertDialogPro library (not served by any registry), written for this app: an
 * AppCompat AlertDialog in the given theme with a title, a single-choice list of radio buttons and
 * a positive and a negative button, each calling its listener.
 */
package com.alertdialogpro;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class AlertDialogPro extends AlertDialog {

    private AlertDialogPro(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private final Context context;
        private final int themeResId;
        private CharSequence title;
        private CharSequence[] items;
        private int checkedItem = -1;
        private DialogInterface.OnClickListener itemListener;
        private CharSequence positiveLabel;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeLabel;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        // The listener hears the index of each item the user checks.
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                           DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.itemListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence label, DialogInterface.OnClickListener listener) {
            this.positiveLabel = label;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence label, DialogInterface.OnClickListener listener) {
            this.negativeLabel = label;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialogPro create() {
            final AlertDialogPro dialog = new AlertDialogPro(context, themeResId);
            dialog.setTitle(title);
            if (items != null) {
                // The choices are a RadioGroup set as the dialog's custom view, not the scrollable
                // ListView that AlertDialog builds for its own single-choice items, so a long list
                // gets no scrolling here.
                dialog.setView(choiceGroup(dialog));
            }
            if (positiveLabel != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveLabel, positiveListener);
            }
            if (negativeLabel != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeLabel, negativeListener);
            }
            return dialog;
        }

        private RadioGroup choiceGroup(final AlertDialogPro dialog) {
            Context themed = dialog.getContext();
            int padding = (int) (20 * themed.getResources().getDisplayMetrics().density);
            RadioGroup group = new RadioGroup(themed);
            group.setPadding(padding, padding / 2, padding, 0);
            for (int i = 0; i < items.length; i++) {
                final int which = i;
                RadioButton button = new RadioButton(themed);
                button.setText(items[i]);
                button.setPadding(button.getPaddingLeft(), padding / 2,
                        button.getPaddingRight(), padding / 2);
                group.addView(button);
                if (i == checkedItem) {
                    group.check(button.getId());
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onClick(dialog, which);
                        }
                    }
                });
            }
            return group;
        }
    }
}
