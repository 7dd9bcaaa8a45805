/*
 * Keeps every item in datas and builds the visible list anew in shown(), keeping only items whose
 * flag is set. Counts, binding and moves all work in shown() positions, not datas positions.
 * setMenuDate sets each flag from the menu's id list. The ItemTouchHelper is attached only in edit
 * mode, both when the adapter is attached and when the mode changes. Drags reorder datas itself,
 * so getData() returns the new order.
 */
package com.alnevex.zbxc.cartrain.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.callback.SimpleItemTouchHelperCallback;
import com.alnevex.zbxc.cartrain.http.model.car.carListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The learn tab's grid. An item's flag tells whether the user's menu allows it; only those are
 * shown. In edit mode a tap does nothing and an item is moved by a long press and a drag; the
 * order is that of getData().
 */
public class CarManageAdapter extends RecyclerView.Adapter<CarManageAdapter.ItemHolder>
        implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {

    /**
     * Receives the tapped item; it is called only outside edit mode.
     */
    public interface ItemClickCallBack {
        void clickItem(carListItem item);
    }

    private final Context mContext;
    /**
     * The full list, hidden items included. The caller's list is used directly, so flag changes
     * and reorders appear in it too.
     */
    private ArrayList<carListItem> datas;
    private boolean modify;
    private ItemClickCallBack callBack;
    /**
     * A single helper for the adapter's life; it is attached or detached on mode changes, never
     * recreated.
     */
    private final ItemTouchHelper touchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(this));
    /**
     * Null until attachment, so setDatamodify before that only records the mode, and
     * onAttachedToRecyclerView applies it.
     */
    private RecyclerView recyclerView;

    public CarManageAdapter(Context context, ArrayList<carListItem> datas, boolean modify) {
        this.mContext = context;
        this.datas = datas;
        this.modify = modify;
    }

    public void setItemClickCallBack(ItemClickCallBack callBack) {
        this.callBack = callBack;
    }

    public ArrayList<carListItem> getData() {
        return datas;
    }

    /**
     * Swapping the list goes through setDatamodify, which also reattaches the helper and refreshes
     * the whole grid.
     */
    public void setData(ArrayList<carListItem> datas, boolean modify) {
        this.datas = datas;
        setDatamodify(modify);
    }

    /** Edit mode: items can be dragged, taps open nothing. */
    public void setDatamodify(boolean modify) {
        this.modify = modify;
        if (recyclerView != null) {
            // Passing null detaches the helper, so long press and drag stop outside edit mode.
            touchHelper.attachToRecyclerView(modify ? recyclerView : null);
        }
        notifyDataSetChanged();
    }

    /** The grid ids the user's menu allows (comma-separated; empty allows all). */
    public void setMenuDate(String centerCode) {
        // Spaces are stripped before splitting, and ids must match exactly. Example: "1, 3" gives
        // ["1","3"], so items with ids 1, 2, 3 get flags true, false, true and shown() has 2
        // items. A null or empty code leaves allowed null, which flags every item.
        List<String> allowed = TextUtils.isEmpty(centerCode) ? null : Arrays.asList(centerCode.replace(" ", "").split(","));
        for (carListItem item : datas) {
            item.flag = allowed == null || allowed.contains(item.id);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilt on each call, so each count, bind and move walks all of datas.
     */
    private List<carListItem> shown() {
        List<carListItem> out = new ArrayList<>();
        for (carListItem item : datas) {
            if (item.flag) {
                out.add(item);
            }
        }
        return out;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        touchHelper.attachToRecyclerView(modify ? recyclerView : null);
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // The item is captured at bind time; the click listener reports that item.
        final carListItem item = shown().get(position);
        holder.ivIcon.setImageResource(item.iconRes);
        holder.tvName.setText(item.name);
        holder.tvDrag.setVisibility(modify ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!modify && callBack != null) {
                    callBack.clickItem(item);
                }
            }
        });
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder holder) {
        // Lowers the selected row's alpha to 0.6; onItemClear sets it back to 1.
        holder.itemView.setAlpha(0.6f);
    }

    /** The dragged item takes the target's place; the items between shift by one. */
    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // These positions are in shown() terms. Hidden items may sit between them in datas, so the
        // items are found by reference, not by index.
        int from = srcHolder.getAdapterPosition(), to = targetHolder.getAdapterPosition();
        List<carListItem> shown = shown();
        carListItem moved = shown.get(from), target = shown.get(to);
        datas.remove(moved);
        // indexOf is taken after the removal. Moving down inserts after the target and moving up
        // inserts before it. Example: shown A,B,C and A dragged onto C: removing A leaves B,C,
        // then insert at indexOf(C)+1 = 2 gives B,C,A. C dragged onto A: A,B, then insert at 0
        // gives C,A,B.
        datas.add(datas.indexOf(target) + (from < to ? 1 : 0), moved);
        notifyItemMoved(from, to);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(1f);
    }

    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder holder) {
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName, tvDrag;

        ItemHolder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.iv_car_icon);
            tvName = view.findViewById(R.id.tv_car_name);
            tvDrag = view.findViewById(R.id.tv_car_drag);
        }
    }
}
