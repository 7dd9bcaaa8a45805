package com.alnevex.nutil.control.cascade;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view-based item source for the wheel. Registered observers are the ones to notify when the
 * data changes. Views passed back as convertView may be reused.
 */
public interface WheelViewAdapter {
	// ll Returns view by it's number from wheel
	// ll 由index获取相应的view(里面的文字view)
	View getItem(int index, View convertView, ViewGroup parent);

	// ll Returns count of items in wheel
	// ll 获取滚轮中有多少可显示的数据
	int getItemsCount();

	// ll Returns view that is empty
	// ll 获取不可见的view(左右还有上下的)
	View getEmptyItem(View convertView, ViewGroup parent);

	// ll Registers observer that will be notified when data has changed
	// ll 注册监听
	void registerDataSetObserver(DataSetObserver observer);

	// ll Unregisters previously registered observer
	// ll 反注册
	void unregisterDataSetObserver(DataSetObserver observer);
}
