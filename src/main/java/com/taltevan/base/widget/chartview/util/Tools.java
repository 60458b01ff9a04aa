package com.taltevan.base.widget.chartview.util;

import android.content.res.Resources;

/**
 * Unit helpers of the chart views.
 */
public class Tools {

    private Tools() {
    }

    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
