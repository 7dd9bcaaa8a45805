/*
 * Feeds a home-screen grid from a list of FunCodeModel entries, showing at most seven of them
 * followed by a "更多" cell built on demand. getCount sizes the grid, getItem maps a position to a
 * list entry or the more cell, and getView inflates or reuses a cell, then fills its icon, name
 * and label from that model.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.comm.FunCodeModel;

import java.util.ArrayList;

public class HomeGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and may be null; when null the grid shows only the more cell.
     */
    private ArrayList<FunCodeModel> mListData;

    public HomeGridAdapter(Context mContext,ArrayList<FunCodeModel> mListData) {
        this.mContext = mContext;
        this.mListData=mListData;

    }


    public void setmListData(ArrayList<FunCodeModel> mListData) {
        this.mListData = mListData;

    }

    @Override
    public int getCount() {
        // Examples: 3 entries give 4 cells, 7 give 8, 10 give 8 (the first seven plus more), and
        // null gives 1.
        if(mListData!=null){
            if(mListData.size()<=7){
                return mListData.size()+1;
            }else {
                return 8;
            }
        }else{
            return 1;
        }

    }

    @Override
    public Object getItem(int i) {
        if(mListData==null){
            return buildMoreModel();
        }else{
            // The last position is always the more cell, so with 10 entries position 7 returns
            // more and entries 7 to 9 are never shown.
            if(i==getCount()-1){
                return buildMoreModel();
            }else{
                return mListData.get(i);
            }

        }

    }

    /**
     * Builds a new model on each call, with the more icon and type 11.
     */
    public FunCodeModel buildMoreModel(){

        FunCodeModel more = new FunCodeModel();
        more.name = "更多";
        more.iconResId = R.mipmap.more_grid_icon;
        more.type = 11;
        return more;

    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FunCodeModel funCodeModel = (FunCodeModel) getItem(position);

        // A recycled view is reused as is, so any field not set below keeps the value from the
        // cell it last showed.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_grid_item, parent, false);
        }

        ImageView imageView =  convertView.findViewById(R.id.ivIcon);
        ImageView ivLabel =  convertView.findViewById(R.id.ivLabel);
        TextView nameTextView=  convertView.findViewById(R.id.tvName);

        // lableType 0 hides the label but keeps its space; 1 and 2 choose the look or hot image
        // and background, and other non-zero values show whatever the recycled view last had.
        ivLabel.setVisibility(funCodeModel.lableType==0? View.INVISIBLE:View.VISIBLE);
        nameTextView.setText(funCodeModel.name);

        // An iconResId of -1 skips setting the icon, leaving the reused view's previous image.
        if(funCodeModel.iconResId!=-1)
        imageView.setImageResource(funCodeModel.iconResId);

        if(funCodeModel.lableType==1){
            ivLabel.setImageResource(R.mipmap.look_label_icon);
            ivLabel.setBackgroundResource(R.drawable.look_label_bg);
        }else  if(funCodeModel.lableType==2){
            ivLabel.setImageResource(R.mipmap.hot_label_icon);
            ivLabel.setBackgroundResource(R.drawable.hot_label_bg);
        }

        return convertView;
    }
}
