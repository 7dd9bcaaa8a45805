package com.alnevex.zbxc.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.http.model.main.TopsListModel;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot news list, with a last row that tells the paging state: 1 loading, 3 all loaded,
 * 4 nothing to tell. A tap opens the item's page. It binds its own copy of the list it is given
 * (on the UI thread), so a caller refilling its list on another thread does not change a layout.
 */
public class NewsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int LOADING = 1;
    public static final int LOADING_END = 3;
    public static final int LOADING_COMPLETE = 4;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<TopsListModel> datas;
    private final Context context;
    private int loadState = LOADING_COMPLETE;

    public NewsRecyclerAdapter(List<TopsListModel> datas, Context context) {
        this.datas = new ArrayList<>(datas);
        this.context = context;
    }

    public void updateData(List<TopsListModel> datas) {
        this.datas = new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == datas.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return datas.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_news_footer : R.layout.item_news;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) view).setText(loadState == LOADING ? "正在加载..."
                    : loadState == LOADING_END ? "已全部加载" : "");
            return;
        }
        final TopsListModel item = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_news_title)).setText(item.TopsTitle);
        ((TextView) view.findViewById(R.id.tv_news_time)).setText(item.TopsTime);
        view.setOnClickListener(v -> ForWardUtils.getToWebView(context, item.TopsUrl, item.TopsTitle));
    }
}
