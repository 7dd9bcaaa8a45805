/* Stand-in for the MPAndroidChart chart library (see charts/HorizontalBarChart): an axis: its range, text size, grid and how its labels are written. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected float mAxisMinimum, mAxisMaximum, mTextSize, mGranularity;
    protected boolean mDrawGridLines = true;
    protected int mLabelCount;
    protected ValueFormatter mAxisValueFormatter = new ValueFormatter() {
    };

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }
}
