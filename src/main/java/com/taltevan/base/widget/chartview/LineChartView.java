/*
 * addData, setGrid, setStep and the other setters only store their settings without redrawing, so
 * show (or reset) is what brings them on screen. Each draw works out the chart area from the
 * padding and the label sizes, then maps entries with entryX (by index) and valueY (by value
 * between the lower and upper borders). The same mapping gives the tap areas, which keeps tooltips
 * over their dots. The progress field, set by show's animator, scales every drawn value from the
 * lower border toward its real value.
 */
package com.taltevan.base.widget.chartview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taltevan.base.widget.chartview.animation.ChartAnimation;
import com.taltevan.base.widget.chartview.model.LineSet;
import com.taltevan.base.widget.chartview.tooltip.Tooltip;
import com.taltevan.base.widget.chartview.util.Tools;
import com.taltevan.base.widget.chartview.view.AxisController;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Line chart drawn on a canvas: a grid, the axes, y labels every step from the lower to the upper
 * border value, x labels under the entries (unless hidden) and, for each LineSet, its line (straight
 * or smooth), the area under it and its dots. Entries stand at the middle of equal columns. The
 * border values default to 0 and the largest value. show() grows the lines from the bottom; a tap
 * on an entry shows the tooltip set with setTooltips, and tooltips are child views over the chart.
 */
public class LineChartView extends FrameLayout {

    // half the side of the square around an entry that counts as the entry (for taps and tooltips)
    private static final float ENTRY_AREA_HALF = Tools.fromDpToPx(22);

    /**
     * Order counts: x labels come from the first set, later sets are drawn over earlier ones, and
     * on a tap the first set with a hit wins.
     */
    private final List<LineSet> data = new ArrayList<>();
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Up to two decimals, with trailing zeros dropped: 2.5 gives "2.5", 3.0 gives "3", and 1.234
     * gives "1.23".
     */
    private final DecimalFormat labelFormat = new DecimalFormat("#.##");
    private Paint gridPaint;
    private int gridRows;
    private int gridColumns;
    /**
     * Zero or less means the y labels split the range into four equal parts.
     */
    private int step;
    /**
     * Once set, the borders stay fixed; reset does not clear them, so a chart that is reused keeps
     * its old range.
     */
    private boolean borderValuesSet;
    private float minValue;
    private float maxValue;
    private AxisController.LabelPosition xLabels = AxisController.LabelPosition.OUTSIDE;
    private Tooltip tooltip;
    /**
     * The tooltip that is currently a child view, or null; showTooltip removes it before adding
     * another.
     */
    private Tooltip shownTooltip;
    /**
     * Kept so that reset and a later show can cancel a run that is still going.
     */
    private ValueAnimator animator;
    // how far the values have grown from the bottom, 0 to 1
    private float progress = 1f;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this call neither the grid nor the lines
        // would be drawn.
        setWillNotDraw(false);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(Tools.fromDpToPx(1));
        axisPaint.setTextSize(Tools.fromDpToPx(11));
    }

    /**
     * Drops the data and the tooltips, and stops the animation.
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        data.clear();
        // Removes the tooltip views as well, since they are the only children this view adds.
        removeAllViews();
        shownTooltip = null;
        // Data added after a reset is drawn in full unless show starts a new animation.
        progress = 1f;
        invalidate();
    }

    public void setAxisColor(int color) {
        axisPaint.setColor(color);
    }

    public void addData(LineSet set) {
        data.add(set);
    }

    /**
     * A grid of rows x columns cells over the chart area, drawn with paint; 0 draws no lines that
     * way.
     */
    public void setGrid(int rows, int columns, Paint paint) {
        this.gridRows = rows;
        this.gridColumns = columns;
        this.gridPaint = paint;
    }

    /**
     * Distance between y labels.
     */
    public void setStep(int step) {
        this.step = step;
    }

    /**
     * The values are not checked against the data, so entries outside the range are drawn outside
     * the chart area.
     */
    public LineChartView setAxisBorderValues(float minValue, float maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.borderValuesSet = true;
        return this;
    }

    public LineChartView setXLabels(AxisController.LabelPosition position) {
        this.xLabels = position;
        return this;
    }

    public LineChartView setTooltips(Tooltip tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    /**
     * Draws the data, growing it with the animation (at once when null).
     */
    public void show(ChartAnimation animation) {
        if (animator != null) {
            animator.cancel();
        }
        if (animation == null) {
            progress = 1f;
            invalidate();
            return;
        }
        // Until the first frame, which comes only after any start delay, the lines lie flat on the
        // lower border.
        progress = 0f;
        animator = animation.start(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * The areas of the entries of a set, in chart coordinates, one Rect per entry.
     */
    public List<Rect> getEntriesArea(int set) {
        LineSet lineSet = data.get(set);
        List<Rect> areas = new ArrayList<>();
        for (int i = 0; i < lineSet.size(); i++) {
            // Tap areas use the full values, not the animated ones, so taps during the growth hit
            // where the dots will end up; areas are built for every entry, not only the drawn
            // range.
            int x = (int) entryX(i, lineSet.size());
            int y = (int) valueY(lineSet.getValues().get(i));
            // With ENTRY_AREA_HALF at 22dp, each area is a 44dp square centred on the entry.
            areas.add(new Rect((int) (x - ENTRY_AREA_HALF), (int) (y - ENTRY_AREA_HALF),
                    (int) (x + ENTRY_AREA_HALF), (int) (y + ENTRY_AREA_HALF)));
        }
        return areas;
    }

    /**
     * Shows a prepared tooltip over the chart, replacing the one shown; with correctPosition it is
     * moved inside the chart where it would stick out.
     */
    public void showTooltip(Tooltip tip, boolean correctPosition) {
        if (shownTooltip != null) {
            removeView(shownTooltip);
        }
        // The tooltip must already carry FrameLayout parameters, as prepare sets them; otherwise
        // the cast fails.
        LayoutParams params = (LayoutParams) tip.getLayoutParams();
        if (correctPosition) {
            // Example with a chart 300 wide and a tooltip 80 wide: a leftMargin of 250 becomes
            // min(250, 220) = 220, and a leftMargin of -10 becomes 0.
            params.leftMargin = Math.max(0, Math.min(params.leftMargin, getWidth() - params.width));
            params.topMargin = Math.max(0, Math.min(params.topMargin, getHeight() - params.height));
        }
        // A view that still has a parent cannot be added again, and the same Tooltip instance is
        // reused for every tap.
        if (tip.getParent() != null) {
            ((android.view.ViewGroup) tip.getParent()).removeView(tip);
        }
        addView(tip, params);
        // laid out at once, so the tooltip is in place even while the chart is not attached
        tip.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
        tip.layout(params.leftMargin, params.topMargin, params.leftMargin + params.width,
                params.topMargin + params.height);
        shownTooltip = tip;
        tip.animateEnter();
    }

    private void dismissTooltip() {
        // Cleared before the exit animation so that a new tap does not try to remove the leaving
        // tooltip a second time; the view itself goes once the animation ends.
        final Tooltip tip = shownTooltip;
        shownTooltip = null;
        tip.animateExit(new Runnable() {
            @Override
            public void run() {
                removeView(tip);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a tooltip or data, touches get the default handling.
        if (tooltip == null || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (int s = 0; s < data.size(); s++) {
                List<Rect> areas = getEntriesArea(s);
                // Only entries in the drawn range from getBegin to getEnd are hit-tested, and the
                // first one whose area holds the point is used.
                for (int i = data.get(s).getBegin(); i < data.get(s).getEnd(); i++) {
                    if (areas.get(i).contains((int) event.getX(), (int) event.getY())) {
                        tooltip.prepare(areas.get(i), data.get(s).getValues().get(i));
                        showTooltip(tooltip, true);
                        return true;
                    }
                }
            }
            // A tap that misses every entry hides the tooltip that is shown.
            if (shownTooltip != null) {
                dismissTooltip();
            }
        }
        // Returning true for every action, including ACTION_DOWN, keeps the rest of the gesture
        // coming here, so ACTION_UP arrives.
        return true;
    }

    private float lowerBorder() {
        return borderValuesSet ? minValue : 0f;
    }

    private float upperBorder() {
        if (borderValuesSet) {
            return maxValue;
        }
        float max = 0f;
        for (LineSet set : data) {
            for (Float value : set.getValues()) {
                max = Math.max(max, value);
            }
        }
        // If the largest value is 0 or less, 1 is used so that valueY never divides by zero; with
        // all zeros, every entry sits on the bottom line.
        return max > 0 ? max : 1f;
    }

    private float yLabelsWidth() {
        float width = 0;
        float lower = lowerBorder();
        float upper = upperBorder();
        // Example: with borders 0 and 100 and no step, labelStep is 25, which gives the labels 0,
        // 25, 50, 75 and 100.
        float labelStep = step > 0 ? step : (upper - lower) / 4;
        for (float v = lower; v <= upper; v += labelStep) {
            width = Math.max(width, axisPaint.measureText(labelFormat.format(v)));
        }
        // The 6dp add room for the 4dp gap that onDraw leaves between the labels and the axis.
        return width + Tools.fromDpToPx(6);
    }

    /**
     * This depends on the widest y label, so the chart area shifts when the borders or the step
     * change.
     */
    private float areaLeft() {
        return getPaddingLeft() + yLabelsWidth();
    }

    private float areaRight() {
        return getWidth() - getPaddingRight();
    }

    private float areaTop() {
        // The 8dp leave room for the upper half of the top y label.
        return getPaddingTop() + Tools.fromDpToPx(8);
    }

    private float areaBottom() {
        // room for the x labels, or for the lowest y label's lower half
        float labels = xLabels == AxisController.LabelPosition.NONE ? axisPaint.getTextSize() / 2
                : axisPaint.getTextSize() + Tools.fromDpToPx(6);
        return getHeight() - getPaddingBottom() - labels;
    }

    private float entryX(int index, int count) {
        // Example: an area 400 wide with 4 entries gives columns 100 wide, so index 0 sits at left
        // + 50 and index 3 at left + 350.
        float column = (areaRight() - areaLeft()) / count;
        return areaLeft() + column * (index + 0.5f);
    }

    private float valueY(float value) {
        float lower = lowerBorder();
        // Example: with borders 0 and 100, bottom 500 and top 100, the value 25 maps to 500 - 0.25
        // * 400 = 400.
        return areaBottom() - (value - lower) / (upperBorder() - lower) * (areaBottom() - areaTop());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = areaLeft();
        float right = areaRight();
        float top = areaTop();
        float bottom = areaBottom();

        if (gridPaint != null) {
            // Rows start at the top edge; the bottom line is left to the x axis.
            for (int r = 0; r < gridRows; r++) {
                float y = top + r * (bottom - top) / gridRows;
                canvas.drawLine(left, y, right, y, gridPaint);
            }
            // Columns start at 1 because the y axis already marks the left edge, so the last line
            // falls on the right edge.
            for (int c = 1; c <= gridColumns; c++) {
                float x = left + c * (right - left) / gridColumns;
                canvas.drawLine(x, top, x, bottom, gridPaint);
            }
        }
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        canvas.drawLine(left, top, left, bottom, axisPaint);

        float lower = lowerBorder();
        float upper = upperBorder();
        // The same step as in yLabelsWidth, so the room kept on the left fits exactly the labels
        // drawn here.
        float labelStep = step > 0 ? step : (upper - lower) / 4;
        axisPaint.setTextAlign(Paint.Align.RIGHT);
        for (float v = lower; v <= upper; v += labelStep) {
            // Right-aligned 4dp left of the axis; adding a third of the text size moves the
            // baseline down so the text sits about level with the value's y.
            canvas.drawText(labelFormat.format(v), left - Tools.fromDpToPx(4),
                    valueY(v) + axisPaint.getTextSize() / 3, axisPaint);
        }

        for (LineSet set : data) {
            drawSet(canvas, set, lower, bottom);
        }

        if (xLabels != AxisController.LabelPosition.NONE && !data.isEmpty()) {
            // X labels come from the first set only and are placed with its entry count, so other
            // sets should have the same number of entries to line up.
            LineSet set = data.get(0);
            axisPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getLabels().size(); i++) {
                canvas.drawText(set.getLabels().get(i), entryX(i, set.size()),
                        bottom + Tools.fromDpToPx(4) + axisPaint.getTextSize(), axisPaint);
            }
        }
    }

    private void drawSet(Canvas canvas, LineSet set, float lower, float bottom) {
        int begin = set.getBegin();
        // The end is capped at the number of values, so an endAt past the data draws up to the
        // last entry.
        int end = Math.min(set.getEnd(), set.size());
        if (end <= begin) {
            return;
        }
        float[] xs = new float[end - begin];
        float[] ys = new float[end - begin];
        for (int i = begin; i < end; i++) {
            // The value is scaled up from the lower border: with lower 0, value 80 and progress
            // 0.5, the drawn value is 40.
            float value = lower + (set.getValues().get(i) - lower) * progress;
            xs[i - begin] = entryX(i, set.size());
            ys[i - begin] = valueY(value);
        }

        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            if (set.isSmooth()) {
                // Both control points sit at the middle x, each keeping its own end's y, so the
                // curve is level at every dot.
                float midX = (xs[i - 1] + xs[i]) / 2;
                line.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
            } else {
                line.lineTo(xs[i], ys[i]);
            }
        }

        if (set.getFillColor() != 0) {
            // A copy of the line, closed down to the bottom edge under the first and last drawn
            // entries.
            Path fill = new Path(line);
            fill.lineTo(xs[xs.length - 1], bottom);
            fill.lineTo(xs[0], bottom);
            fill.close();
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(set.getFillColor());
            canvas.drawPath(fill, linePaint);
        }

        // The stroke is drawn after the fill, and the dots after the stroke, so each lies on top
        // of the one before.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(set.getThickness());
        canvas.drawPath(line, linePaint);

        for (int i = 0; i < xs.length; i++) {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(set.getDotsColor());
            canvas.drawCircle(xs[i], ys[i], set.getDotsRadius(), linePaint);
            // The ring uses the same radius as the dot and is drawn only when a stroke thickness
            // is set.
            if (set.getDotsStrokeThickness() > 0) {
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setColor(set.getDotsStrokeColor());
                linePaint.setStrokeWidth(set.getDotsStrokeThickness());
                canvas.drawCircle(xs[i], ys[i], set.getDotsRadius(), linePaint);
            }
        }
    }
}
