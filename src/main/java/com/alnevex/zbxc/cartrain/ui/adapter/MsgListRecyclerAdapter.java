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
import com.alnevex.zbxc.cartrain.http.model.msg.MsgModel;
import com.alnevex.zbxc.cartrain.ui.MsgDetailActivity;

import java.util.List;

/**
 * The message rows and, last, a footer that shows the load state: 1 loading, 3 no more, 4 done
 * (nothing shown). A row opens MsgDetailActivity with the message under "mDatas".
 */
public class MsgListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<MsgModel> mDatas;
    private Context mContext;
    private int loadState = 4;

    public MsgListRecyclerAdapter(List<MsgModel> datas, Context context) {
        this.mDatas = datas;
        this.mContext = context;
    }

    public void updateData(List<MsgModel> datas) {
        this.mDatas = datas;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mDatas.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.item_load_footer, parent, false));
        }
        return new MsgHolder(inflater.inflate(R.layout.item_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            TextView footer = ((FooterHolder) holder).tv_load;
            footer.setVisibility(loadState == 4 ? View.GONE : View.VISIBLE);
            footer.setText(loadState == 1 ? "正在加载..." : "没有更多了");
            return;
        }
        final MsgModel model = mDatas.get(position);
        MsgHolder h = (MsgHolder) holder;
        h.tv_content.setText(model.MsgContent);
        h.tv_time.setText(model.PushTime == null ? "" : model.PushTime.replace("T", " "));
        h.iv_unread.setVisibility(model.Status == 0 ? View.VISIBLE : View.INVISIBLE);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("mDatas", model);
                mContext.startActivity(new Intent(mContext, MsgDetailActivity.class).putExtras(bundle));
            }
        });
    }

    static class MsgHolder extends RecyclerView.ViewHolder {
        TextView tv_content, tv_time;
        View iv_unread;

        MsgHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_msg_content);
            tv_time = itemView.findViewById(R.id.tv_msg_time);
            iv_unread = itemView.findViewById(R.id.iv_msg_unread);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        TextView tv_load;

        FooterHolder(View itemView) {
            super(itemView);
            tv_load = itemView.findViewById(R.id.tv_load_state);
        }
    }
}
