/* Stand-in for the MPAndroidChart chart library (see charts/HorizontalBarChart): a named set of bars. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IBarDataSet {
    String getLabel();

    BarEntry getEntryForIndex(int index);

    ValueFormatter getValueFormatter();
}
