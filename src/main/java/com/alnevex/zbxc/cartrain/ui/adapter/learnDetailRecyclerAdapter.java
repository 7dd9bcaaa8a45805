/*
 * Shows training records in a RecyclerView through LoadMoreAdapter, which holds the list and calls
 * createItem to build a record row and bindItem to fill it from a QueryTrainStatModel. Each row
 * joins subject and training kind, shows the period from the start time to the clock part of the
 * end time and the minutes, and shows a status text picked by index from STATUS.
 */
package com.alnevex.zbxc.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.http.model.trainstat.QueryTrainStatModel;

import java.util.List;

/**
 * The training records: one row a record (subject and kind, time, minutes, check status), then a
 * footer row that tells the paging state: 1 loading, 3 all loaded, 4 idle.
 */
public class learnDetailRecyclerAdapter extends LoadMoreAdapter<QueryTrainStatModel> {
    /**
     * Indexed directly by the record's Status, so the texts cover the values 0 to 4, and 0 gives
     * an empty status text.
     */
    private static final String[] STATUS = {"", "备案成功", "初审成功", "复审成功", "终审成功"};

    public learnDetailRecyclerAdapter(List<QueryTrainStatModel> listData, Context context) {
        super(listData, context);
    }

    @Override
    protected RecyclerView.ViewHolder createItem(LayoutInflater inflater, ViewGroup parent) {
        return new ItemHolder(inflater.inflate(R.layout.item_learn_detail, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, QueryTrainStatModel model) {
        ItemHolder item = (ItemHolder) holder;
        item.tvSubject.setText(model.Subject + " " + model.TrainType);
        // Only what follows the first space of the end time is kept: an end of "D 10:30" shows as
        // "至 10:30". With no space, indexOf gives -1, the substring starts at 0 and the whole end
        // time is kept.
        item.tvTime.setText(model.StartTime + " 至 " + model.EndTime.substring(model.EndTime.indexOf(' ') + 1));
        item.tvMinutes.setText(model.Minutes + "分钟");
        item.tvStatus.setText(STATUS[model.Status]);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvSubject, tvTime, tvMinutes, tvStatus;

        ItemHolder(View view) {
            super(view);
            tvSubject = view.findViewById(R.id.tv_detail_subject);
            tvTime = view.findViewById(R.id.tv_detail_time);
            tvMinutes = view.findViewById(R.id.tv_detail_minutes);
            tvStatus = view.findViewById(R.id.tv_detail_status);
        }
    }

}
