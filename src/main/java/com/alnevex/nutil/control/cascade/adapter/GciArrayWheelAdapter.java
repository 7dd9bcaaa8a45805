/*
 * Wheel adapter backed by a mutable list instead of an array. Subclasses build each item view in
 * GciGetItem from the list element, and the item count follows the list that getData returns.
 */
package com.alnevex.nutil.control.cascade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class GciArrayWheelAdapter<T> extends ArrayWheelAdapter<T> {
	private List<T> mDataSource = new ArrayList<T>();

	public GciArrayWheelAdapter(Context context) {
		super(context, null);
	}

	public abstract View GciGetItem(int index, View convertView,
			ViewGroup parent, T t);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index outside the list throws IndexOutOfBoundsException.
		return GciGetItem(index, convertView, parent, mDataSource.get(index));
	}

	@Override
	public int getItemsCount() {
		return mDataSource.size();
	}

	public List<T> getData() {
		return mDataSource;
	}
}
