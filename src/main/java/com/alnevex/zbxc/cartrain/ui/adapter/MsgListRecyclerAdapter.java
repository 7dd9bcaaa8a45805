/*
 * Supplies the message row layout and binding, and replaces the footer's wording and visibility.
 * The footer position and paging state stay in LoadMoreAdapter. Each row shows the content, the
 * push time and an unread mark.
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
import com.alnevex.zbxc.cartrain.http.model.msg.MsgModel;
import com.alnevex.zbxc.cartrain.ui.MsgDetailActivity;

import java.util.List;

/**
 * The message rows and, last, a footer that shows the load state: 1 loading, 3 no more, 4 done
 * (nothing shown). A row opens MsgDetailActivity with the message under "mDatas".
 */
public class MsgListRecyclerAdapter extends LoadMoreAdapter<MsgModel> {
    public MsgListRecyclerAdapter(List<MsgModel> datas, Context context) {
        super(datas, context);
    }

    @Override
    protected RecyclerView.ViewHolder createItem(LayoutInflater inflater, ViewGroup parent) {
        return new MsgHolder(inflater.inflate(R.layout.item_msg, parent, false));
    }

    @Override
    protected void bindFooter(TextView footer, int loadState) {
        // The footer is hidden only in state 4. State 1 shows the loading text, and every other
        // state, 3 included, shows 没有更多了.
        footer.setVisibility(loadState == 4 ? View.GONE : View.VISIBLE);
        footer.setText(loadState == 1 ? "正在加载..." : "没有更多了");
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final MsgModel model) {
        MsgHolder h = (MsgHolder) holder;
        h.tv_content.setText(model.MsgContent);
        // Every "T" in the time string becomes a space, so a date and time joined by T reads with
        // a space; a null time shows empty.
        h.tv_time.setText(model.PushTime == null ? "" : model.PushTime.replace("T", " "));
        // Status 0 shows the unread mark. INVISIBLE rather than GONE keeps the mark's space in the
        // layout for read messages too.
        h.iv_unread.setVisibility(model.Status == 0 ? View.VISIBLE : View.INVISIBLE);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("mDatas", model);
                // The model captured at bind time is passed as a Serializable under "mDatas".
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

}
