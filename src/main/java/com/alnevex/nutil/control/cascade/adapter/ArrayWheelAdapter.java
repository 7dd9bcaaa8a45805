package com.alnevex.nutil.control.cascade.adapter;

import android.content.Context;

/**
 * Shows a fixed array. The array reference is stored as given.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	// items
	private T items[];

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);

		// initialize fields
		this.items = items;
	}

	/**
	 *
	 * @param context
	 *            上下文
	 * @param itemResource
	 *            布局文件（在AbstractWheelTextAdapter里面就是普通的textview）
	 * @param items
	 *            传入的数据
	 */
	public ArrayWheelAdapter(Context context, int itemResource, T items[]) {
		super(context, itemResource);

		// initialize fields
		this.items = items;
	}

	public ArrayWheelAdapter(Context context, int itemResource,
			int itemTextResourceId, T items[]) {
		super(context, itemResource, itemTextResourceId);

		// initialize fields
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array returns null instead of throwing. A null element inside the
		// range throws on toString.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The items array must be non-null here.
		return items.length;
	}
}
