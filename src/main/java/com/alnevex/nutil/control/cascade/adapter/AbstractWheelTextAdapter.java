/*
 * Supplies WheelView with rows. getItem makes or reuses a row view and puts getItemText(index)
 * into its text view, while subclasses give the count and the text. When data changes,
 * notifyDataChangedEvent tells the observers a wheel registered, so the wheel re-reads the count
 * and redraws.
 */
package com.alnevex.nutil.control.cascade.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnevex.nutil.control.cascade.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel rows that show a text: a plain TextView, or a layout (itemResource) whose text view is
 * itemTextResourceId (or its root when that is 0).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /**
     * itemResource for rows made as a plain TextView.
     */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    protected Context context;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResourceId) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index gives null, which WheelView shows as a blank row.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(16);
                // The padding is in pixels, 20 above and 20 below, while the text size of 16 is in
                // sp.
                text.setPadding(0, 20, 0, 20);
                convertView = text;
            } else {
                // Because attachToRoot is false, the parent only supplies layout parameters;
                // WheelView adds the row itself.
                convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            }
        }
        View text = itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId);
        // If the id finds nothing or finds a view that is not a TextView, the row keeps its old
        // text, which on a reused row belongs to another item.
        if (text instanceof TextView) {
            ((TextView) text).setText(getItemText(index));
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // convertView is returned as it is, null included.
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected void notifyDataChangedEvent() {
        // A copy is iterated so an observer can unregister itself during onChanged without
        // breaking the loop.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
