// Stand-in for MPAndroidChart 3.x's data.ScatterData (a chart library no registry serves): the data
// sets of a scatter chart, in drawing and legend order.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterData {
    private final List<IScatterDataSet> dataSets;

    public ScatterData(List<IScatterDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<IScatterDataSet> getDataSets() {
        return dataSets;
    }
}
