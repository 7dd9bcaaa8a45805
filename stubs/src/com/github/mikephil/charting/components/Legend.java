/* Stand-in for the MPAndroidChart chart library (see charts/HorizontalBarChart): the chart's legend. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
