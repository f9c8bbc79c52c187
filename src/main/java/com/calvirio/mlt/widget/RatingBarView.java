/*
 * A fixed row of five filled star paths drawn in code, where the first currentCount stars use the
 * toolbar color and the rest are grey. onMeasure sizes the view from the star size, spacing and
 * padding. While the view is clickable, presses, drags and releases pick a count from the touch's
 * x position and redraw. The star path is rebuilt for each star in onDraw, reusing one Path and
 * one Paint.
 */
package com.calvirio.mlt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.calvirio.mlt.R;

/**
 * 评分控件：一排5颗星，在代码里画出来。可点击时，点第n颗星就把分数设为n。
 * 默认5颗星全亮。
 */
public class RatingBarView extends View {

    private static final int STAR_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path starPath = new Path();

    private final int starSize;

    private final int spacing;

    private final int onColor;

    private final int offColor;

    /**
     * It starts at 5 and is changed only by touch, where it is kept between 1 and 5.
     */
    private int currentCount = STAR_COUNT;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = dp(28);
        spacing = dp(6);
        onColor = getResources().getColor(R.color.toolbar);
        offColor = getResources().getColor(R.color.grayless);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Number of lit stars, 1 to 5.
     */
    public int getCurrentCount() {
        return currentCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars and four gaps, for example 5 × 28 + 4 × 6 = 164 dp plus padding.
        int width = STAR_COUNT * starSize + (STAR_COUNT - 1) * spacing + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + spacing);
            // Stars are spaced one star plus one gap apart, and each outer radius is half the star
            // size.
            buildStar(left + starSize / 2f, top + starSize / 2f, starSize / 2f);
            paint.setColor(i < currentCount ? onColor : offColor);
            canvas.drawPath(starPath, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is not clickable, touches do not change the rating.
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        // Including MOVE lets a drag across the row change the count as the finger moves.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            // A touch anywhere over a star (or the gap after it) selects that star.
            int index = (int) ((event.getX() - getPaddingLeft()) / (starSize + spacing));
            // Taps left of the first star or past the last one clamp to 1 or 5; casting a small
            // negative value to int gives 0.
            int count = Math.max(1, Math.min(STAR_COUNT, index + 1));
            if (count != currentCount) {
                currentCount = count;
                invalidate();
            }
        }
        return super.onTouchEvent(event);
    }

    private void buildStar(float cx, float cy, float outer) {
        // The inner points sit at 0.4 of the outer radius, which sets how deep the star's notches
        // are.
        float inner = outer * 0.4f;
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            float r = i % 2 == 0 ? outer : inner;
            // There are ten points 36° apart, starting at -90° so that the first outer point is at
            // the top, with outer and inner radii alternating.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
