package com.alnevex.zbxc.cartrain.callback;

import android.view.View;

/**
 * RecyclerView列表Item上的操作
 */
public interface OnMenuItemOnclikListener {

    /**
     * 列表Item点击
     * @param view
     * @param pos
     */
    public void OnItemClik(View view, int pos);

    /***
     * 左右操作区域点击
     * @param view
     * @param pos
     */
    public void OnOperateClick(View view, int pos);

    /**
     * 列表item长按点击
     * @param view
     * @param pos
     */
    public void OnItemLongClik(View view, int pos);
}
