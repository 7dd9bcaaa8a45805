/*
 * A ListView that adds a loading footer and asks its listener to load more when scrolling stops
 * with the last row visible. initView, called by every constructor, adds the hidden footer and
 * registers the view as its own scroll listener. onScrollStateChanged then calls the
 * OnRefreshListener, so that listener must be set before the first scroll settles. The boolean
 * returned by onLoadMore decides whether the footer hides or shows.
 */
package com.alnevex.nutil.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alnevex.until.R;

public class PullListView extends ListView implements AbsListView.OnScrollListener {
	public View footerView;
	boolean isComplete;
	int pageSize;

	public PullListView(Context context) {
		super(context);
		this.initView(context);
		
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
		
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}
	//滚动到底监听器
	public interface OnRefreshListener {
		boolean onLoadMore();
		public int getPageSize();
	}
	private OnRefreshListener mRefreshListener;
	public void setRefreshListener(OnRefreshListener listener) {
		
		this.mRefreshListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			  pageSize = mRefreshListener.getPageSize();
			// The footer counts as a row, so the last position is the footer itself. The count
			// must also reach the page size, so short lists never trigger loading.
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& view.getCount() >= pageSize) {
				// A true result hides the footer and false keeps it visible.
				isComplete=mRefreshListener.onLoadMore();
				Log.e("滚动到底部了", isComplete+"");
				if (isComplete) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	
	public void initView(Context context)
	{
		// Inflated without a parent and added as a footer in the constructor, before any adapter
		// is set.
		footerView = LayoutInflater.from(context).inflate(R.layout.listview_loading_footer, null);
		this.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		this.setOnScrollListener(this);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}
	

}
