/* Stand-in for the MPAndroidChart chart library (see charts/HorizontalBarChart): the chart's description text. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
