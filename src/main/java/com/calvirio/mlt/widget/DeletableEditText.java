/*
 * An EditText that shows a drawn round clear icon as its right compound drawable whenever it holds
 * text. A text watcher keeps the icon in step with the content, and a touch handler clears the
 * text when a tap is released over the icon. The icon is a small Drawable of its own, sized once
 * in the constructor from the text size.
 */
package com.calvirio.mlt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框。有文字时右侧显示一个圆形的“×”，点它清空输入。
 */
public class DeletableEditText extends EditText {

    /**
     * One instance is made in the constructor and reused; its bounds must be set before it is
     * passed to setCompoundDrawables, which uses a drawable's existing bounds.
     */
    private Drawable mClearDrawable;

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon is a square 1.2 times the text size, for example 48 px for 40 px text.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable = new ClearDrawable();
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing, shows or hides the icon, so an empty field never
                // shows it.
                setClearIconVisible(s.length() > 0);
            }
        });
        // Text set from the layout never reaches the watcher, so the icon state is set once here.
        setClearIconVisible(getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot (index 2) is replaced; the left, top and bottom drawables are kept
        // as they are.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A right drawable is present only while there is text, so taps on an empty field go
        // straight to the parent.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The tap counts when it lands between the icon's left edge and the right padding.
            int right = getWidth() - getPaddingRight();
            int left = right - mClearDrawable.getBounds().width();
            // The hit zone runs from the icon's left edge to the full view width, so the right
            // padding counts too; for example width 400, padding 16 and icon 48 give x from 336 to
            // 400.
            if (event.getX() >= left && event.getX() <= getWidth()) {
                // Returning true consumes the release, and clearing the text makes the watcher
                // hide the icon.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 灰色圆底、白色叉号的清除图标。
     */
    private static class ClearDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Paint.setColor resets the paint's alpha, so the alpha is kept here and applied again
         * after each color change in draw.
         */
        private int alpha = 255;

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // The circle fills the shorter side of the bounds, which stays centred when the bounds
            // are not square.
            float r = Math.min(b.width(), b.height()) / 2f;

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#BBBBBB"));
            paint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, r, paint);

            paint.setStyle(Paint.Style.STROKE);
            // For r = 24 the cross is 4.8 px thick and each arm reaches 9.6 px from the centre
            // along both axes.
            paint.setStrokeWidth(r / 5f);
            paint.setColor(Color.WHITE);
            paint.setAlpha(alpha);
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Translucent, because the corners outside the circle are transparent and the alpha
            // can be lowered.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
