/*
 * Gives LoadMoreAdapter the school row layout and its binding; the footer and paging state come
 * from there. Each row shows the name, the address and a distance. A tap starts
 * DriverSchoolMapActivity from the adapter's context with the row's model as a Serializable under
 * "mDatas".
 */
package com.alnevex.zbxc.cartrain.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.zbxc.cartrain.ui.DriverSchoolMapActivity;
import com.alnevex.zbxc.cartrain.utils.StringUtils;

import java.util.List;

/**
 * The school list: one row a school (a tap shows it on the map), then a footer row that tells the
 * paging state: 1 loading, 3 all loaded, 4 idle.
 */
public class DSRecyclerAdapter extends LoadMoreAdapter<CorpInfoModel> {

    public DSRecyclerAdapter(List<CorpInfoModel> listData, Context context) {
        super(listData, context);
    }

    /** Empties the list before it is loaded again from page 1. */
    public void reData() {
        // mListData is the list last passed in, by the constructor or updateData, so clearing it
        // empties the caller's list too. The full refresh then leaves only the footer.
        mListData.clear();
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createItem(LayoutInflater inflater, ViewGroup parent) {
        return new ItemHolder(inflater.inflate(R.layout.item_driverschool, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final CorpInfoModel model) {
        ItemHolder item = (ItemHolder) holder;
        item.tvName.setText(StringUtils.isEmptyforNull(model.corp_name));
        item.tvAddress.setText(StringUtils.isEmptyforNull(model.polygon_address));
        // Only values above 100 collapse to "≥100km"; 100 itself and anything below show their own
        // value followed by "km".
        item.tvDistance.setText(model.distance > 100 ? "≥100km" : model.distance + "km");
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the model captured when the row was bound, so the map opens the school
                // shown in that row.
                Intent intent = new Intent(mContext, DriverSchoolMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mDatas", model);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvAddress, tvDistance;

        ItemHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_ds_name);
            tvAddress = view.findViewById(R.id.tv_ds_address);
            tvDistance = view.findViewById(R.id.tv_ds_distance);
        }
    }

}
