// Stand-in for MPAndroidChart 3.x's components.YAxis (a chart library no registry serves).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
