/*
 * Keeps one selected index, starting at 0. getView marks the cell at that index with
 * View.setSelected and clears the mark on all others. setSelected changes the index and redraws
 * the grid, and getSelectedStr returns the selected text.
 */
package com.alnevex.zbxc.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;

/**
 * A grid of choices of which one is picked (the school list's area, licence and sort filters).
 */
public class GridItemAdapter extends BaseAdapter {
    private Context mContext;
    private String[] items;
    private int selected = 0;

    public GridItemAdapter(Context context, String[] items) {
        this.mContext = context;
        this.items = items;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public String getSelectedStr() {
        // selected must be a valid index into items. With the default 0, this needs at least one
        // item.
        return items[selected];
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_choice, parent, false);
        }
        // The inflated cell's root is used as the TextView itself, so item_grid_choice must have a
        // TextView as its root.
        TextView tv = (TextView) convertView;
        tv.setText(items[position]);
        // Cells are recycled, so every non-selected position is explicitly reset to false here
        // rather than left as it was.
        tv.setSelected(position == selected);
        return convertView;
    }
}
