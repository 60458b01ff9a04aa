package com.taltevan.base.widget.chartview.view;

/**
 * Axis settings of the chart views.
 */
public class AxisController {

    private AxisController() {
    }

    /**
     * Where an axis draws its labels: outside the chart area (the default), or not at all.
     */
    public enum LabelPosition {
        NONE, OUTSIDE
    }
}
