// Stand-in for MPAndroidChart 3.x's charts.ScatterChart (a chart library no registry serves): a View
// that keeps the settings and data it is given and draws the points of each data set, in order, in
// a plot spanning the data (from an axis's minimum when one is set), with the x axis at the bottom,
// the left y axis with its end values, and the legend. Touch, drag and zoom settings are kept but
// the stand-in does not react to gestures.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

/**
 * Draws the plot inset from the padding: it scans every entry for the bounds, maps each point
 * linearly into the plot as a circle with an optional hole, clips the points to the plot, and then
 * lays the legend out from the right. Settings are read only at draw time.
 */
public class ScatterChart extends View {

    /**
     * Only CIRCLE exists here, while the library's enum also offers SQUARE, TRIANGLE, CROSS and
     * other shapes.
     */
    public enum ScatterShape {
        CIRCLE
    }

    /**
     * Never drawn here, while the library draws an enabled description label in the chart's
     * bottom-right corner.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Kept but never drawn, while the library draws an enabled right axis by default.
     */
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScatterData data;
    /**
     * Starts as true here, while the library starts with the grid background off.
     */
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private float maxHighlightDistance;
    private int maxVisibleValueCount = 100;

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScatterChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setMaxHighlightDistance(float distance) {
        maxHighlightDistance = distance;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setData(ScatterData data) {
        this.data = data;
    }

    public ScatterData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
        float left = getPaddingLeft() + 36 * dp;
        float top = getPaddingTop() + 24 * dp;
        float right = getWidth() - getPaddingRight() - 8 * dp;
        float bottom = getHeight() - getPaddingBottom() - 20 * dp;
        if (right <= left || bottom <= top) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (data == null) {
            return;
        }
        // Data bounds: [min, max] of the points, or from the axis's own minimum when set.
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (IScatterDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        // The bounds come straight from the data with no margin, unlike the library, which by
        // default pads the y range above and below.
        xMin = minimum(xAxis, xMin);
        yMin = minimum(axisLeft, yMin);
        xMax = Math.max(xMax, xMin + 1);
        yMax = Math.max(yMax, yMin + 1);

        paint.setStrokeWidth(dp);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label(xMin), left, bottom + 14 * dp, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(label(xMax), right, bottom + 14 * dp, paint);
        }
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            canvas.drawLine(left, top, left, bottom, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(label(yMax), left - 4 * dp, top + 10 * dp, paint);
            canvas.drawText(label(yMin), left - 4 * dp, bottom, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (IScatterDataSet set : data.getDataSets()) {
            float radius = set.getScatterShapeSize() / 2 * dp;
            float hole = Math.min(set.getScatterShapeHoleRadius() * dp, radius);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = left + (e.getX() - xMin) / (xMax - xMin) * (right - left);
                float py = bottom - (e.getY() - yMin) / (yMax - yMin) * (bottom - top);
                paint.setColor(set.getColor());
                canvas.drawCircle(px, py, radius, paint);
                if (hole > 0) {
                    paint.setColor(set.getScatterShapeHoleColor());
                    canvas.drawCircle(px, py, hole, paint);
                }
            }
        }
        canvas.restore();

        if (legend.isEnabled()) {
            // One row at the top right, filled from the right: circle, then label, per data set.
            paint.setTextAlign(Paint.Align.LEFT);
            float x = getWidth() - getPaddingRight() - legend.getXOffset() * dp;
            float y = getPaddingTop() + 14 * dp;
            for (int i = data.getDataSets().size() - 1; i >= 0; i--) {
                IScatterDataSet set = data.getDataSets().get(i);
                String text = set.getLabel() != null ? set.getLabel() : "";
                x -= paint.measureText(text);
                paint.setColor(legend.getTextColor());
                canvas.drawText(text, x, y, paint);
                x -= 8 * dp;
                paint.setColor(set.getColor());
                canvas.drawCircle(x, y - 4 * dp, 4 * dp, paint);
                x -= 12 * dp;
            }
        }
    }

    private static float minimum(AxisBase axis, float dataMin) {
        return axis.getAxisMinimum() != null ? axis.getAxisMinimum() : dataMin;
    }

    private static String label(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }
}
