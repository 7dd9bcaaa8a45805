/* Stand-in for the MPAndroidChart chart library (see charts/HorizontalBarChart): the x axis (the categories, drawn upright on a horizontal bar chart). */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private float mXOffset;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setXOffset(float offset) {
        mXOffset = offset;
    }
}
