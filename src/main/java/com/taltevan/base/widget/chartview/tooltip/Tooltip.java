package com.taltevan.base.widget.chartview.tooltip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A small view shown by a chart over one of its entries: the given layout, whose value view shows
 * the entry's value. prepare places it against the entry's area; the chart adds it and plays the
 * enter animation, and the exit animation when it goes.
 */
public class Tooltip extends FrameLayout {

    /**
     * How the tooltip stands vertically against the entry's area: centred on it, or with its
     * bottom on the area's top.
     */
    public enum Alignment {
        CENTER, BOTTOM_TOP
    }

    private final TextView valueView;
    private final DecimalFormat valueFormat = new DecimalFormat("#.##");
    private Alignment verticalAlignment = Alignment.CENTER;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;
    private ObjectAnimator enterAnimator;
    private ObjectAnimator exitAnimator;

    public Tooltip(Context context, int layoutId, int valueId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        valueView = findViewById(valueId);
    }

    public void setVerticalAlignment(Alignment alignment) {
        this.verticalAlignment = alignment;
    }

    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Margins shift the tooltip from its aligned place: left and top ones right and down, right
     * and bottom ones left and up (a negative bottom margin moves it down).
     */
    public void setMargins(int left, int top, int right, int bottom) {
        this.leftMargin = left;
        this.topMargin = top;
        this.rightMargin = right;
        this.bottomMargin = bottom;
    }

    public ObjectAnimator setEnterAnimation(PropertyValuesHolder... values) {
        enterAnimator = ObjectAnimator.ofPropertyValuesHolder(this, values);
        return enterAnimator;
    }

    public ObjectAnimator setExitAnimation(PropertyValuesHolder... values) {
        exitAnimator = ObjectAnimator.ofPropertyValuesHolder(this, values);
        return exitAnimator;
    }

    /**
     * Shows value and places the tooltip against area (chart coordinates), centred across it.
     */
    public void prepare(Rect area, float value) {
        if (valueView != null) {
            valueView.setText(valueFormat.format(value));
        }
        if (width < 0 || height < 0) {
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int w = width < 0 ? getMeasuredWidth() : width;
        int h = height < 0 ? getMeasuredHeight() : height;
        LayoutParams params = new LayoutParams(w, h);
        params.leftMargin = area.centerX() - w / 2 + leftMargin - rightMargin;
        if (verticalAlignment == Alignment.BOTTOM_TOP) {
            params.topMargin = area.top - h + topMargin - bottomMargin;
        } else {
            params.topMargin = area.centerY() - h / 2 + topMargin - bottomMargin;
        }
        setLayoutParams(params);
    }

    public void animateEnter() {
        if (enterAnimator != null) {
            enterAnimator.start();
        }
    }

    /**
     * Plays the exit animation, if any, then runs endAction.
     */
    public void animateExit(final Runnable endAction) {
        if (exitAnimator == null) {
            endAction.run();
            return;
        }
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                endAction.run();
            }
        });
        exitAnimator.start();
    }
}
