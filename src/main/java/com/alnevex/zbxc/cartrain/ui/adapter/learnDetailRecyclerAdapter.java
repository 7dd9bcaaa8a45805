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
public class learnDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final String[] STATUS = {"", "备案成功", "初审成功", "复审成功", "终审成功"};
    private List<QueryTrainStatModel> mListData;
    private Context mContext;
    private int loadState = 4;

    public learnDetailRecyclerAdapter(List<QueryTrainStatModel> listData, Context context) {
        this.mListData = listData;
        this.mContext = context;
    }

    public void updateData(List<QueryTrainStatModel> listData) {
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
        return new ItemHolder(inflater.inflate(R.layout.item_learn_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).tvLoad.setText(loadState == 1 ? "正在加载..." : loadState == 3 ? "已全部加载" : "");
            return;
        }
        QueryTrainStatModel model = mListData.get(position);
        ItemHolder item = (ItemHolder) holder;
        item.tvSubject.setText(model.Subject + " " + model.TrainType);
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

    static class FooterHolder extends RecyclerView.ViewHolder {
        TextView tvLoad;

        FooterHolder(View view) {
            super(view);
            tvLoad = view.findViewById(R.id.tv_load_state);
        }
    }
}
