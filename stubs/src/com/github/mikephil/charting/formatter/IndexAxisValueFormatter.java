/* Stand-in for the MPAndroidChart chart library (see charts/HorizontalBarChart): axis labels. */
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {
    public IndexAxisValueFormatter() {
    }
}
