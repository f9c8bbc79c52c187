package com.calvirio.mlt.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 搜索页的“飞入”关键词墙。feedKeyword收集关键词，go2Show把它们作为TextView随机摆在各自的一行里，
 * 旧的关键词淡出，新的带动画出现。点击关键词回调setOnItemClickListener设置的监听。
 */
public class KeywordsFlow extends FrameLayout {

    /** go2Show type in which keywords grow in from small; any other type shrinks them in. */
    private static final int ANIMATION_IN = 1;

    private static final int MAX = 10;

    private static final int[] COLORS = {
            Color.parseColor("#F99503"), Color.parseColor("#E08600"), Color.parseColor("#787878"),
            Color.parseColor("#4A90E2"), Color.parseColor("#E5533D"), Color.parseColor("#45A162")};

    private final List<String> keywords = new ArrayList<>();

    private final Random random = new Random();

    private long duration = 800;

    private View.OnClickListener itemClickListener;

    /** A go2Show type waiting for the first layout, 0 when none. */
    private int pendingType = 0;

    public KeywordsFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The listener gets the clicked keyword's TextView.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Collects a keyword for the next go2Show. Duplicates and keywords beyond the tenth are ignored.
     */
    public void feedKeyword(String keyword) {
        if (keyword != null && keywords.size() < MAX && !keywords.contains(keyword)) {
            keywords.add(keyword);
        }
    }

    /**
     * Forgets the collected keywords; the ones on screen stay until the next go2Show.
     */
    public void rubKeywords() {
        keywords.clear();
    }

    /**
     * Replaces the keywords on screen with the collected ones. type 1 grows them in, type 2
     * shrinks them in. Before the first layout the show waits until the size is known.
     */
    public void go2Show(int type) {
        if (getWidth() == 0 || getHeight() == 0) {
            pendingType = type;
            return;
        }
        show(type);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingType != 0 && getWidth() > 0 && getHeight() > 0) {
            final int type = pendingType;
            pendingType = 0;
            // Children cannot be added during a layout pass, so the show runs right after it.
            post(new Runnable() {
                @Override
                public void run() {
                    show(type);
                }
            });
        }
    }

    private void show(int type) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            hide(getChildAt(i));
        }
        if (keywords.isEmpty()) {
            return;
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int rowHeight = height / keywords.size();
        for (int i = 0; i < keywords.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(keywords.get(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(9));
            tv.setTextColor(COLORS[random.nextInt(COLORS.length)]);
            tv.setSingleLine(true);
            tv.setOnClickListener(itemClickListener);
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = getPaddingLeft() + random.nextInt(Math.max(1, width - tv.getMeasuredWidth()));
            lp.topMargin = getPaddingTop() + i * rowHeight
                    + Math.max(0, (rowHeight - tv.getMeasuredHeight()) / 2);
            addView(tv, lp);
            tv.startAnimation(inAnimation(type));
        }
    }

    private void hide(final View old) {
        old.setOnClickListener(null);
        old.setClickable(false);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(duration);
        fade.setFillAfter(true);
        old.startAnimation(fade);
        // Removed on a timer rather than from the animation's end callback, which never comes
        // when the view is not drawn.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(old);
            }
        }, duration);
    }

    private Animation inAnimation(int type) {
        float from = type == ANIMATION_IN ? 0f : 2f;
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new ScaleAnimation(from, 1f, from, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.setDuration(duration);
        return set;
    }
}
