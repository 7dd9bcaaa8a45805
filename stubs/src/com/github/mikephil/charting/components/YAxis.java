/* Stand-in for the MPAndroidChart chart library (see charts/HorizontalBarChart): a value axis (left or right). */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
