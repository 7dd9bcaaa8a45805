/*
 * Maps each wheel index to the value minValue + index, so with min 1 and max 12 there are 12 rows
 * and index 0 shows 1.
 */
package com.alnevex.nutil.control.cascade.adapter;

import android.content.Context;

/**
 * The numbers min..max, each written with format and followed by the label.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private int maxValue;
    private final String format;
    private String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format,
                               int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        // No observer is notified here, so the label appears only once the wheel next rebuilds its
        // rows.
        this.label = label == null ? "" : label;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Observers are told so that a wheel re-clamps its current item to the new count.
        notifyDataChangedEvent();
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // A format such as "%02d" turns 5 into "05" before the label is appended; with no format
        // the plain number is used.
        return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
