/*
 * Shrinks a view to 70% on press and returns it to full size on release or cancel, tracking the
 * pressed state itself and firing performClick only when the finger lifts inside the view.
 */
package com.gardenia.eduol.util.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class PressScaleTouchListener implements View.OnTouchListener {
	Interpolator interpolator;

	public PressScaleTouchListener() {
		interpolator = new AccelerateDecelerateInterpolator();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.animate().scaleX(0.7f).scaleY(0.7f).setDuration(0).setInterpolator(interpolator);
			v.setPressed(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			// Strict bounds, so a touch exactly on the left or top edge counts as outside.
			boolean isInside = (x > 0 && x < v.getWidth() && y > 0 && y < v.getHeight());
			if (v.isPressed() != isInside) {
				v.setPressed(isInside);

			}
			break;
		case MotionEvent.ACTION_UP:
			v.animate().scaleX(1f).scaleY(1f).setInterpolator(interpolator);
			if (v.isPressed()) {
				v.performClick();
				v.setPressed(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setPressed(false);
			v.animate().scaleX(1f).scaleY(1f).setInterpolator(interpolator);
			break;
		default:
			return true;
		}

		// Every event is consumed, so performClick above is the view's only click path.
		return true;
	}
}
