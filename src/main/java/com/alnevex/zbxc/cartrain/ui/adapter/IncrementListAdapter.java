/*
 * Binds each KJVideoModel to a recycled row showing its title and a price label.
 */
package com.alnevex.zbxc.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.http.model.increment.KJVideoModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The video lessons: title, and whether each is bought, free or for sale at its price.
 */
public class IncrementListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<KJVideoModel> list;

    public IncrementListAdapter(Context context, ArrayList<KJVideoModel> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_increment, parent, false);
        }
        // Views are looked up on every bind because no holder is kept. The label is chosen in
        // order: isPay() first, so a bought video shows 已购买 even when free; then a price of 0
        // shows 免费; otherwise "0.00" formatting gives two decimals, so 9.9 becomes "¥9.90" and 0.5
        // becomes "¥0.50".
        KJVideoModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(model.title);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(model.isPay() ? "已购买"
                : model.price == 0 ? "免费" : "¥" + new DecimalFormat("0.00").format(model.price));
        return convertView;
    }
}
