/*
 * Specializes BaseGciAdapter for rows that are GciViewHoderBaseView instances carrying a holder of
 * type V. Row creation forwards to a variant that also receives this adapter. Selection casts the
 * clicked view to that row type and passes its holder to the subclass.
 */
package com.alnevex.nutil.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alnevex.nutil.control.GciViewHoderBaseView;
import com.alnevex.nutil.control.pulluprefash.PullToRefreshListView;


public abstract class BaseGciViewHoderAdapter<T, F, V> extends
		BaseGciAdapter<T, F> {
	public BaseGciViewHoderAdapter(ListView listview, Context content) {
		super(listview, content);
	}

	public BaseGciViewHoderAdapter(PullToRefreshListView listview,
			Context content) {
		super(listview, content);
	}

	protected abstract GciViewHoderBaseView<V> getListView(int index,
			View convertView, ViewGroup parent, Context content, T modelItem,
			BaseGciAdapter<T, F> adapter);

	@Override
	public View getListView(int index, View convertView, ViewGroup parent,
			Context content, T modelItem) {
		return getListView(index, convertView, parent, content, modelItem, this);
	}

	protected abstract void selectPostion(T seleitem, int index, View grid,
	                                      V Viewholder);

	@Override
	protected void selectPostion(T seleitem, int index, View view) {
		if (view != null) {
			GciViewHoderBaseView<V> row = (GciViewHoderBaseView<V>) view;
			selectPostion(seleitem, index, row, row.getViewHoder());
		}
	}

	@Override
	public abstract boolean setListItemWhere(T t, F f);

}
