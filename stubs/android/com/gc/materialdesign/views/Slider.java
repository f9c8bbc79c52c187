/*
 * Stand-in for the MaterialDesign library's Slider (not served by any registry), written for this
 * app: a seek bar from 0 to its maximum, with the chosen value shown beside it.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class Slider extends LinearLayout {

    private final SeekBar seekBar;
    private final TextView valueText;

    /**
     * This stub reads no slider attributes from the layout (max, min, value), unlike the library's
     * Slider; the range starts at SeekBar's default of 0 to 100 until setMax is called.
     */
    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        valueText = new TextView(context);
        valueText.setMinEms(3);
        valueText.setGravity(Gravity.CENTER);
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showValue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        showValue();
    }

    public void setMax(int max) {
        seekBar.setMax(max);
        showValue();
    }

    public int getValue() {
        return seekBar.getProgress();
    }

    private void showValue() {
        valueText.setText(String.valueOf(seekBar.getProgress()));
    }
}
