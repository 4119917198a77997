// Stand-in for MPAndroidChart 3.x's interfaces.datasets.IScatterDataSet (a chart library no registry
// serves): what the stand-in chart reads from a scatter data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IScatterDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getScatterShapeSize();

    float getScatterShapeHoleRadius();

    int getScatterShapeHoleColor();
}
