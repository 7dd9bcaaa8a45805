/*
 * Feeds an AdapterView from a list of RemoteModel entries, one row per entry showing its icon
 * resource and title. A row is inflated from item_remote only when the recycler passes no old row,
 * and every row, new or reused, is refilled from the entry at its position so that no reused row
 * keeps another entry's icon or title.
 */
package com.alnevex.zbxc.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.utils.RemoteModel;

import java.util.List;

/**
 * The remote course choices: icon and name.
 */
public class RemoteItemAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is stored by reference, so later changes to it show once
     * notifyDataSetChanged is called.
     */
    private final List<RemoteModel> list;

    public RemoteItemAdapter(Context context, List<RemoteModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the entry if the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_remote, parent, false);
        }
        RemoteModel model = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(model.iconRes);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(model.title);
        return convertView;
    }
}
