package com.taltevan.base.widget.chartview.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * How a chart enters: its values grow from the bottom to their place over one second, with the
 * given easing, after the start delay; the end action runs when they are in place.
 */
public class ChartAnimation {

    private static final int DURATION = 1000;

    private Interpolator easing = new LinearInterpolator();
    private int startDelay;
    private Runnable endAction;

    public ChartAnimation setEasing(Interpolator easing) {
        this.easing = easing;
        return this;
    }

    public ChartAnimation setStartDelay(int startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public ChartAnimation setEndAction(Runnable endAction) {
        this.endAction = endAction;
        return this;
    }

    /**
     * Starts the animation; the listener gets the eased progress (0 to 1, a Float) on each frame.
     */
    public ValueAnimator start(ValueAnimator.AnimatorUpdateListener progressListener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(easing);
        animator.addUpdateListener(progressListener);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        animator.start();
        return animator;
    }
}
