// Stand-in for MPAndroidChart 3.x's data.ScatterDataSet (a chart library no registry serves): the
// points of one series with their label and style (shape size in dp is the diameter; the hole, in
// its own colour, is drawn inside it).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.ArrayList;
import java.util.List;

public class ScatterDataSet implements IScatterDataSet {
    private final List<Entry> entries;
    private final String label;
    private ScatterChart.ScatterShape shape = ScatterChart.ScatterShape.CIRCLE;
    private int color = Color.rgb(140, 234, 255);
    private float shapeSize = 15f;
    private float holeRadius;
    private int holeColor = Color.TRANSPARENT;

    public ScatterDataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<Entry>();
        this.label = label;
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
        this.shape = shape;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setScatterShapeSize(float size) {
        shapeSize = size;
    }

    public void setScatterShapeHoleRadius(float radius) {
        holeRadius = radius;
    }

    public void setScatterShapeHoleColor(int color) {
        holeColor = color;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getScatterShapeSize() {
        return shapeSize;
    }

    @Override
    public float getScatterShapeHoleRadius() {
        return holeRadius;
    }

    @Override
    public int getScatterShapeHoleColor() {
        return holeColor;
    }
}
