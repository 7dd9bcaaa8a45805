/* Stand-in for the MPAndroidChart chart library (see charts/HorizontalBarChart): the x axis (the categories, drawn upright on a horizontal bar chart). */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private float mXOffset;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setXOffset(float offset) {
        mXOffset = offset;
    }
}
