/*
 * General confirm dialog with accept and cancel buttons and an optional message. Each button's
 * built-in handler dismisses the dialog and then calls the listener stored for it, so callers can
 * register listeners before showing. Views are bound in onCreate, which runs on first show, so
 * getRootView, setContentText and the button fields depend on the dialog having been shown.
 */
package com.calvirio.mlt.commn;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.calvirio.mlt.R;

public class DialogMd extends Dialog {

    int layoutId;
    Context context;
    View view;
    View.OnClickListener onCancelButtonClickListener, onAcceptButtonClickListener;
    ButtonFlat buttonCancel, buttonAccept;
    String text;
    TextView mTextView;

    public DialogMd(Context context, int layoutId) {
        super(context, android.R.style.Theme_Translucent);
        this.layoutId = layoutId;
        this.context = context;
    }

    public DialogMd(Context context, int layoutId, String text) {
        super(context, android.R.style.Theme_Translucent);
        this.layoutId = layoutId;
        this.context = context;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        view = findViewById(R.id.contentDialog);
        //set up button
        buttonAccept = (ButtonFlat) findViewById(R.id.button_accept);

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onAcceptButtonClickListener != null)
                    onAcceptButtonClickListener.onClick(v);
            }
        });

        buttonCancel = (ButtonFlat) findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                if (onCancelButtonClickListener != null)
                    onCancelButtonClickListener.onClick(v);

            }
        });

        mTextView = (TextView) findViewById(R.id.message);

        // With the two-argument constructor text stays null and the layout's own message is kept.
        if (text != null)
            mTextView.setText(text);


    }

    public View getRootView() {
        return view;
    }

    public void setAcceptOnClickListener(View.OnClickListener onClickListener) {
        onAcceptButtonClickListener = onClickListener;
        // After onCreate this replaces the built-in handler, so the accept button no longer
        // dismisses the dialog by itself.
        if (buttonAccept != null)
            buttonAccept.setOnClickListener(onAcceptButtonClickListener);
    }

    public void setCancelOnClickListener(View.OnClickListener onClickListener) {
        onCancelButtonClickListener = onClickListener;
        if (buttonCancel != null)
            buttonCancel.setOnClickListener(onCancelButtonClickListener);
    }

    /**
     * mTextView is assigned in onCreate, so this must only be called after the dialog has been
     * shown once.
     */
    public void setContentText(String text) {

        mTextView.setText(text);

    }

    @Override
    public void show() {
        super.show();
        // show runs onCreate on initial display, so view is non-null when the animation starts.
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_main_show_amination));
    }

}
