/*
 * Full-screen translucent dialog that shows each topic name as a choice in a multi-line radio
 * group and reports the picked values over EventBus. The constructor only stores the layout and
 * topics; views are bound and filled in onCreate, which Dialog.show runs on first display, so
 * getRootView and the buttons are null until then. Accept posts a PostLabelEvent only when
 * something is checked.
 */
package com.calvirio.mlt.commn;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFlat;
import com.calvirio.mlt.R;
import com.calvirio.mlt.social.bean.TopicBean;
import com.calvirio.mlt.social.event.PostLabelEvent;
import com.calvirio.mlt.widget.MultiLineRadioGroup;

import de.greenrobot.event.EventBus;

public class DialogLabelList extends Dialog {

    int layoutId;
    Context context;
    TopicBean mTopicBean;
    View view;
    View.OnClickListener onCancelButtonClickListener, onAcceptButtonClickListener;
    ButtonFlat buttonCancel, buttonAccept;

    MultiLineRadioGroup mMultiLineRadioGroup;

    public DialogLabelList(Context context, int layoutId, TopicBean mTopicBean) {
        super(context, android.R.style.Theme_Translucent);
        this.layoutId = layoutId;
        this.context = context;
        this.mTopicBean = mTopicBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        view = findViewById(R.id.contentDialog);

        mMultiLineRadioGroup = (MultiLineRadioGroup) findViewById(R.id.content);
        //set up button
        buttonAccept = (ButtonFlat) findViewById(R.id.button_accept);
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing checked the dialog stays open and a toast asks for at least one
                // label.
                if (mMultiLineRadioGroup.getCheckedItems() != null
                        && mMultiLineRadioGroup.getCheckedItems().length > 0) {

                    dismiss();
                    EventBus.getDefault().post(new PostLabelEvent(mMultiLineRadioGroup.getCheckedValues()));
                } else {
                    Toast.makeText(context, "请至少选择一个标签", Toast.LENGTH_SHORT).show();
                }


            }
        });
        buttonCancel = (ButtonFlat) findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCancelButtonClickListener != null) onCancelButtonClickListener.onClick(v);
            }
        });


        // Clearing first avoids duplicate choices; one item is appended per topic, in list order,
        // so mTopicBean.data must be non-null.
        mMultiLineRadioGroup.removeAllViews();
        for (int i = 0; i < mTopicBean.data.size(); i++)
            mMultiLineRadioGroup.append(mTopicBean.data.get(i).topic.topicName);

    }

    public View getRootView() {
        return view;
    }

    public void setAcceptOnClickListener(View.OnClickListener onClickListener) {
        // After onCreate this replaces the button's listener outright, dropping the check, dismiss
        // and event post set up there.
        onAcceptButtonClickListener = onClickListener;
        if (buttonAccept != null)
            buttonAccept.setOnClickListener(onAcceptButtonClickListener);
    }

    public void setCancelOnClickListener(View.OnClickListener onClickListener) {
        // Before onCreate this is only stored and later called after the built-in dismiss;
        // afterwards it replaces that handler.
        onCancelButtonClickListener = onClickListener;
        if (buttonCancel != null)
            buttonCancel.setOnClickListener(onCancelButtonClickListener);
    }

    @Override
    public void show() {
        super.show();
        // show runs onCreate on first display, so view is set before the animation starts on it.
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_main_show_amination));
    }

}
