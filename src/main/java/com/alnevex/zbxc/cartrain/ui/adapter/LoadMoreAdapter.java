/*
 * Adds one footer row after the subclass's items. getItemCount is the data size plus one, and the
 * position equal to the data size gets the footer type. Subclasses only create and bind item rows;
 * the footer is inflated here and its text comes from bindFooter for the current loadState.
 */
package com.alnevex.zbxc.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.zbxc.cartrain.R;

import java.util.List;

/**
 * A paged list: one row an item, then a footer row that tells the paging state: 1 loading,
 * 3 all loaded, 4 idle.
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    protected List<T> mListData;
    protected Context mContext;
    /**
     * Starts at 4, which bindFooter maps to empty text.
     */
    private int loadState = 4;

    protected LoadMoreAdapter(List<T> listData, Context context) {
        this.mListData = listData;
        this.mContext = context;
    }

    protected abstract RecyclerView.ViewHolder createItem(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T model);

    /** The footer's text for the state; override for another wording. */
    protected void bindFooter(TextView footer, int loadState) {
        // Any state other than 1 and 3, including the initial 4, gives empty text.
        footer.setText(loadState == 1 ? "正在加载..." : loadState == 3 ? "已全部加载" : "");
    }

    public void updateData(List<T> listData) {
        // Only the reference changes; no notify is made here, so the view refreshes only when the
        // caller triggers it.
        this.mListData = listData;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // The footer is always the last position, equal to the data size; with 10 items it is
        // position 10. Only that row is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // The +1 means the footer exists even for an empty list, at position 0.
        return mListData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are items, and position size is the footer.
        return position == mListData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.item_load_footer, parent, false));
        }
        return createItem(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class picks the branch, which matches the type chosen in
        // onCreateViewHolder.
        if (holder instanceof FooterHolder) {
            bindFooter(((FooterHolder) holder).tvLoad, loadState);
        } else {
            bindItem(holder, mListData.get(position));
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
