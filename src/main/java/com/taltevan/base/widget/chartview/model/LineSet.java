/*
 * Holds one line's data and how it is painted; the setters return this so calls can chain, and the
 * chart reads everything through the getters on each draw. The labels and values lists are kept as
 * given rather than copied, so later changes to them show on the next draw. The drawn range starts
 * as all the values present at construction.
 */
package com.taltevan.base.widget.chartview.model;

import android.graphics.Color;

import com.taltevan.base.widget.chartview.util.Tools;

import java.util.List;

/**
 * One line of a LineChartView: a value per label, and how the line, the area under it and its
 * dots are painted. Only the entries from beginAt (inclusive) to endAt (exclusive) are drawn.
 */
public class LineSet {

    private final List<String> labels;
    private final List<Float> values;
    private int color = Color.BLACK;
    // 0: no fill under the line
    private int fillColor;
    private int dotsColor = Color.BLACK;
    private int dotsStrokeColor = Color.BLACK;
    /**
     * Default stroke width is 2dp; the dots default to a radius of 3dp, and no setter here changes
     * the radius.
     */
    private float thickness = Tools.fromDpToPx(2);
    /**
     * Zero by default, which means no ring around the dots.
     */
    private float dotsStrokeThickness;
    private float dotsRadius = Tools.fromDpToPx(3);
    private boolean smooth;
    private int begin;
    /**
     * Neither bound is checked; the chart caps end at size(), and touches only test entries inside
     * this range.
     */
    private int end;

    public LineSet(List<String> labels, List<Float> values) {
        this.labels = labels;
        this.values = values;
        // Fixed at the number of values at construction, so values added to the list later fall
        // outside the range until endAt is called.
        this.end = values.size();
    }

    public LineSet setColor(int color) {
        this.color = color;
        return this;
    }

    public LineSet setFill(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public LineSet setDotsColor(int dotsColor) {
        this.dotsColor = dotsColor;
        return this;
    }

    public LineSet setDotsStrokeColor(int dotsStrokeColor) {
        this.dotsStrokeColor = dotsStrokeColor;
        return this;
    }

    public LineSet setThickness(float thickness) {
        this.thickness = thickness;
        return this;
    }

    public LineSet setSmooth(boolean smooth) {
        this.smooth = smooth;
        return this;
    }

    public LineSet setDotsStrokeThickness(float dotsStrokeThickness) {
        this.dotsStrokeThickness = dotsStrokeThickness;
        return this;
    }

    public LineSet beginAt(int index) {
        this.begin = index;
        return this;
    }

    public LineSet endAt(int index) {
        this.end = index;
        return this;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<Float> getValues() {
        return values;
    }

    /**
     * Counts the values, not the labels; the chart spaces entries by this count.
     */
    public int size() {
        return values.size();
    }

    public int getColor() {
        return color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getDotsColor() {
        return dotsColor;
    }

    public int getDotsStrokeColor() {
        return dotsStrokeColor;
    }

    public float getThickness() {
        return thickness;
    }

    public float getDotsStrokeThickness() {
        return dotsStrokeThickness;
    }

    public float getDotsRadius() {
        return dotsRadius;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }
}
