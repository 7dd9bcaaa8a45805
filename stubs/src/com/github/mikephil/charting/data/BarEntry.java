/* Stand-in for the MPAndroidChart chart library (see charts/HorizontalBarChart): one bar: its position, its value and any data the app hangs on it. */
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float x, y;
    private Object data;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public BarEntry(float x, float y, Object data) {
        this(x, y);
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
