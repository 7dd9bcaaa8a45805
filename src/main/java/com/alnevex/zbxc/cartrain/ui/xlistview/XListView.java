/*
 * Adds a header and a footer TextView as unselectable list rows and listens to its own scroll
 * state. Refresh and load more are guarded by flags: refreshing or loading stays true from the
 * listener call until the screen calls stopRefresh or stopLoadMore. While either flag is true no
 * load more starts, and none starts once listEnd is set. A pull counts only when the press starts
 * and ends with the first row visible and moves down more than the threshold.
 */
package com.alnevex.zbxc.cartrain.ui.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down at its top (or on autoRefresh) and loads the next page
 * from its footer, when scrolled to the end or tapped, until it is marked as the list's end.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Downward travel in raw pixels between press and release, not dp.
     */
    private static final int PULL_TO_REFRESH = 120;
    private final TextView header, footer;
    private IXListViewListener listener;
    private boolean refreshing, loading, listEnd;
    /**
     * -1 means the current press did not start at the top of the list.
     */
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = text(context, "正在刷新...");
        header.setVisibility(GONE);
        footer = text(context, "");
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        footer.setOnClickListener(v -> startLoadMore());
        setOnScrollListener(this);
        resetFooterView();
    }

    private static TextView text(Context context, String s) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        v.setPadding(0, 30, 0, 30);
        v.setTextColor(Color.GRAY);
        v.setText(s);
        return v;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    /** true: no more pages, the footer says so and loads nothing. */
    public void setXListViewListEnd(boolean end) {
        listEnd = end;
        resetFooterView();
    }

    public void resetFooterView() {
        footer.setText(listEnd ? "已加载全部" : "加载更多");
    }

    /** Shows the header and refreshes, as a pull at the top does. */
    public void autoRefresh() {
        // A refresh already running, or no listener, means nothing happens.
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        header.setVisibility(VISIBLE);
        listener.onRefresh();
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        resetFooterView();
    }

    private void startLoadMore() {
        if (loading || refreshing || listEnd || listener == null) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getRawY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // E.g. a press at y 300 and a release at 450 with the first row still visible
                // gives 150 > 120, which triggers a refresh.
                if (downY >= 0 && ev.getRawY() - downY > PULL_TO_REFRESH && getFirstVisiblePosition() == 0) {
                    autoRefresh();
                }
                downY = -1;
                break;
        }
        // The event always goes on to ListView, so normal scrolling keeps working during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last row (the footer) visible; the count check skips
        // a list holding only the header and footer.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
