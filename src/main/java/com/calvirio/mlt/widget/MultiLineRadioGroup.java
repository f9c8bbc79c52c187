/*
 * A ViewGroup that holds toggleable CheckBox labels and lays them out left to right, wrapping to a
 * new line when the next label does not fit. append builds each label with a state list for
 * background and text color, so its checked state shows without a button drawable. onMeasure and
 * onLayout apply the same wrap rule and the same spacing, so labels are placed where their size
 * was measured. getCheckedItems and getCheckedValues read the state back by walking the children,
 * which they cast to CheckBox.
 */
package com.calvirio.mlt.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.calvirio.mlt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行排列的标签选择组。每个标签是一个可勾选的CheckBox，一行放不下就换到下一行，可以同时选中多个。
 */
public class MultiLineRadioGroup extends ViewGroup {

    /**
     * One gap, 8 dp converted to pixels, used both between labels on a line and between lines.
     */
    private final int spacing;

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    /**
     * Adds one unchecked label at the end.
     */
    public void append(String text) {
        CheckBox label = new CheckBox(getContext());
        label.setText(text);
        // With no button drawable, only the background and text color show whether a label is
        // checked.
        label.setButtonDrawable(null);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding(dp(12), dp(6), dp(12), dp(6));
        int color = getResources().getColor(R.color.toolbar);
        // State lists are matched in order, so the checked entry must come before the empty
        // catch-all set, or the catch-all would always win.
        label.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{Color.WHITE, getResources().getColor(R.color.text_120)}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_checked}, roundRect(color, color));
        // Unchecked labels get a white fill with a grey outline; checked ones are filled and
        // outlined in the toolbar color.
        background.addState(new int[]{}, roundRect(Color.WHITE, getResources().getColor(R.color.grayless)));
        label.setBackgroundDrawable(background);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Positions of the checked labels, in display order; empty when none is checked.
     */
    public int[] getCheckedItems() {
        List<Integer> checked = new ArrayList<>();
        // Positions count every child, GONE ones included, and each child must be a CheckBox or
        // the cast throws.
        for (int i = 0; i < getChildCount(); i++) {
            if (((CheckBox) getChildAt(i)).isChecked()) {
                checked.add(i);
            }
        }
        int[] items = new int[checked.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = checked.get(i);
        }
        return items;
    }

    /**
     * Texts of the checked labels, in display order.
     */
    public List<String> getCheckedValues() {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            CheckBox label = (CheckBox) getChildAt(i);
            if (label.isChecked()) {
                values.add(label.getText().toString());
            }
        }
        return values;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, lines never wrap; subtracting the padding from MAX_VALUE cannot
        // overflow.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int lineLimit = maxWidth - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A label never wraps when it is first on its line, so a label wider than the limit
            // gets a line of its own. For example, with a limit of 300, spacing 8 and widths 100,
            // 120, 90, the first line reaches 228; 228 + 8 + 90 = 326 is over the limit, so 90
            // starts the second line.
            if (lineWidth > 0 && lineWidth + spacing + w > lineLimit) {
                // The finished line's height plus one gap is added only when a new line starts.
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            // The widest line, not the limit, sets the requested width, so a group with short
            // labels can be narrower than its parent allows.
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last line is added without a trailing gap; with no visible children the height is
        // just the padding.
        height += lineHeight;

        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right edge of the content area; since x already includes the padding and the
        // gap after the previous label, the test below matches the wrap test in onMeasure.
        int lineLimit = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This uses the sizes set in onMeasure, so it lines up only when the group is laid out
            // at the width it was measured with.
            if (x > getPaddingLeft() && x + w > lineLimit) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // A gap is added after each label; it only counts if another label follows on the same
            // line.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private GradientDrawable roundRect(int fill, int stroke) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setStroke(dp(1), stroke);
        // A 14 dp corner radius rounds the ends of a label of about normal height into a pill
        // shape.
        d.setCornerRadius(dp(14));
        return d;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
