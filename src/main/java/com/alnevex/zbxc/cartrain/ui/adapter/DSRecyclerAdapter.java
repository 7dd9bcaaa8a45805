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
public class DSRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private List<CorpInfoModel> mListData;
    private Context mContext;
    private int loadState = 4;

    public DSRecyclerAdapter(List<CorpInfoModel> listData, Context context) {
        this.mListData = listData;
        this.mContext = context;
    }

    /** Empties the list before it is loaded again from page 1. */
    public void reData() {
        mListData.clear();
        notifyDataSetChanged();
    }

    public void updateData(List<CorpInfoModel> listData) {
        this.mListData = listData;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return mListData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mListData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.item_load_footer, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.item_driverschool, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).tvLoad.setText(loadState == 1 ? "正在加载..." : loadState == 3 ? "已全部加载" : "");
            return;
        }
        final CorpInfoModel model = mListData.get(position);
        ItemHolder item = (ItemHolder) holder;
        item.tvName.setText(StringUtils.isEmptyforNull(model.corp_name));
        item.tvAddress.setText(StringUtils.isEmptyforNull(model.polygon_address));
        item.tvDistance.setText(model.distance > 100 ? "≥100km" : model.distance + "km");
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    static class FooterHolder extends RecyclerView.ViewHolder {
        TextView tvLoad;

        FooterHolder(View view) {
            super(view);
            tvLoad = view.findViewById(R.id.tv_load_state);
        }
    }
}
