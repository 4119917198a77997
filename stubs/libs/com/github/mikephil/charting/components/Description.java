// Stand-in for MPAndroidChart 3.x's components.Description (a chart library no registry serves): the
// chart's description label, which the app only switches off; this stand-in draws none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
