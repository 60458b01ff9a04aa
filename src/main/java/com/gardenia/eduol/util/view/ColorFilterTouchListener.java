/*
 * Gives touch feedback on a view's background: on press it either multiplies a color resource over
 * the background or lowers its alpha, and on release or cancel it restores full alpha and
 * neutralizes the filter.
 */
package com.gardenia.eduol.util.view;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import com.gardenia.eduol.R;

public class ColorFilterTouchListener implements View.OnTouchListener {

    /**
     * Zero selects the alpha path instead of a color tint.
     */
    int colorRes = 0;
    public ColorFilterTouchListener() {
    }

    public ColorFilterTouchListener(int colorRes) {
        this.colorRes = colorRes;
    }

    /**
     * One row of five per channel in ColorMatrix order; the last column shifts red by -50 and
     * green and blue by -80.
     */
    public final float[] shiftMatrix = new float[] {
            1f, 0f, 0f, 0f, -50f, // R
            0f, 1f, 0f, 0f, -80f, // G
            0f, 0f, 1f, 0f, -80f, // B
            0f, 0f, 0f, 1f, 0f    // A
    };

    public final float[] identityMatrix = new float[] {
            1f, 0f, 0f, 0f, 0f, // R
            0f, 1f, 0f, 0f, 0f, // G
            0f, 0f, 1f, 0f, 0f, // B
            0f, 0f, 0f, 1f, 0f    // A
    };
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.getBackground() != null){
                if(colorRes != 0){
                	view.getBackground().setColorFilter(view.getResources().getColor(colorRes), PorterDuff.Mode.MULTIPLY);
                }else{
                    // Alpha 100 of 255 leaves the background about 39% opaque.
                    view.getBackground().setAlpha(100);
                }
                view.setBackground(view.getBackground());
            }

        } else if(motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (view.getBackground() != null){
            		view.getBackground().setAlpha(255);
            		if(colorRes != 0){
            			// DST mode keeps the drawable's own pixels, so the filter no longer
            			// changes them.
            			view.getBackground().setColorFilter(R.color.transparent, PorterDuff.Mode.DST);
            		}
                    
                    view.setBackground(view.getBackground());
            }
        }

        // Returning false leaves the event to the view's own handling, so clicks still fire.
        return false;
    }
}
