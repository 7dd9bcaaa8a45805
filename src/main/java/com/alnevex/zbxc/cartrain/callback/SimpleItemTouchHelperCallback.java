/*
 * Sets up ItemTouchHelper so that a long press starts dragging list items in any of four
 * directions, with swiping turned off. Drag events go to the ItemTouchHelperAdapter passed to the
 * constructor. Picking up a row calls onItemSelect, each time the row crosses another row
 * onItemMove is called, and releasing the row calls onItemClear. The adapter is called directly at
 * each of these points, so it must not be null.
 */
package com.alnevex.zbxc.cartrain.callback;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * 拖动item进行上下左右移动时的回调
     * */
    public interface  ItemTouchHelperAdapter{

        // 选中
        public void onItemSelect(RecyclerView.ViewHolder holder);

        //拖动
        public void onItemMove(RecyclerView.ViewHolder srcHolder,RecyclerView.ViewHolder targetHolder);
        //刷新
        public void onItemClear(RecyclerView.ViewHolder holder);
        //删除
        public void onItemDissmiss(RecyclerView.ViewHolder holder);
    }

   /**
    * Receives every forwarded drag event for as long as this callback is attached.
    */
   private ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter listener) {
        this.mAdapter = listener;
    }

    /**
     * Returning true lets ItemTouchHelper start a drag on long press, so no manual startDrag call
     * is needed.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        /**
         * 拖动的标志
         * ItemTouch中有UP DOWN LEFT RIGHT  START END，分别是上下左右 开始-结束
         * makeFlag可以包含不同方向的组合
         */
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT| ItemTouchHelper.RIGHT;

        // 关于侧滑操作的标志
        final int swipeFlags = 0;

        // 返回拖动类型，和侧滑标志
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * Returning true tells ItemTouchHelper the source row now sits at the target position, so
     * later move checks start from there.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        mAdapter.onItemMove(srcHolder,targetHolder);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper reports the end of a drag as IDLE with a null holder, so only real
        // selections are passed on.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            mAdapter.onItemSelect(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // RecyclerView rejects adapter change notifications while it computes a layout, so a
        // refresh in onItemClear is skipped at that moment.
        if (!recyclerView.isComputingLayout()) {
            mAdapter.onItemClear(viewHolder);
        }
    }

    public static final float ALPHA_FULL = 1.0f;

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            final float alpha = ALPHA_FULL - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drag states use the default drawing, which moves the row by dX and dY.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
