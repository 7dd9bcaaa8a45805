/*
 * Base list adapter that attaches itself to a GridView, ListView or PullToRefreshListView when
 * constructed. Data lives in a BaseMyList whose matching delegates to the subclass's
 * setListItemWhere, which selectOrDefault and removeDataItem(F) rely on. Click and long-click
 * listeners are installed only by updateListData or refash, so one of them must run before clicks
 * reach the callbacks. A click goes to every registered OnGciAdapterItemClick and then to
 * selectPostion or longSelectItem. Rows are built by the subclass's getListView.
 */
package com.alnevex.nutil.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.alnevex.nutil.base.callbackinterface.OnGciAdapterItemClick;
import com.alnevex.nutil.control.pulluprefash.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseGciAdapter<T, F> extends BaseAdapter {
	protected BaseMyList<T, F> lst = new BaseMyList<T, F>() {
		@Override
		protected boolean isSuccess(T t, F f) {
			return setListItemWhere(t, f);
		}
	};
	protected Context content = null;

	protected AbsListView _listview = null;
	protected boolean _isPullListView = false;

	public BaseGciAdapter(GridView listview, Context content) {
		this.content = content;
		this._listview = listview;
		listview.setAdapter(this);
	}

	public BaseGciAdapter(ListView listview, Context content) {
		this.content = content;
		this._listview = listview;
		listview.setAdapter(this);
	}

	public BaseGciAdapter(PullToRefreshListView listview, Context content) {
		this.content = content;
		this._listview = listview;
		listview.setAdapter(this);
		// This flag makes the click handlers shift positions down by one.
		_isPullListView = true;
	}

	public abstract boolean setListItemWhere(T t, F f);

	@Override
	public int getCount() {
		return lst.size();
	}

	/**
	 * Out-of-range positions are ignored. No change notification is sent, so call refash
	 * afterwards.
	 */
	public void removeDataItem(int postion) {
		try {
			lst.remove(postion);
		} catch (Exception ex) {

		}
	}
	public <Y> Y getSumData(BaseMyList.ListSumReturn<T, Y> callback){
		return lst.getSum(callback);
	}


	/**
	 * Replaces the whole content and notifies the list. It also (re)installs the click listeners,
	 * which are not set before this.
	 */
	public void updateListData(List<T> listData) {
		synchronized (lst) {
			lst.clear();
			lst.addAll(listData);
			notifyDataSetChanged();
			_listview.setOnItemClickListener(onItemClick);
			_listview.setOnItemLongClickListener(onItemLongClick);
		}
	}

	public void removeDataItem(F where) {
		try {
			lst.removeOrder(where);
		} catch (Exception ex) {

		}
	}

	public T selectOrDefault(F where) {
		return lst.selectOrDefaut(where);
	}

	/**
	 * Returns the live list, so changes made through it skip notification just like addDatatItem
	 * and addDataList.
	 */
	public List<T> getData() {
		return lst;
	}

	public void addDatatItem(T t) {
		lst.add(t);
	}

	public void addDataList(List<T> items) {
		lst.addAll(items);
	}

	public void clear() {
		lst.clear();
		notifyDataSetChanged();
	}

	public void refash() {
		notifyDataSetChanged();
		_listview.setOnItemClickListener(onItemClick);
		_listview.setOnItemLongClickListener(onItemLongClick);
	}

	/**
	 * An invalid position yields null instead of an exception.
	 */
	@Override
	public Object getItem(int postion) {
		try {
			return lst.get(postion);
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	private List<OnGciAdapterItemClick<T>> _lstCallBack = new LinkedList<OnGciAdapterItemClick<T>>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passes the data item at position so subclasses need not index lst.
		return getListView(position, convertView, parent, content, lst.get(position));
	}

	public abstract View getListView(int index, View convertView, ViewGroup parent,
			Context content, T modelItem);

	/**
	 * For example, on a pull list a click at index 1 resolves to lst item 0. Callbacks still
	 * receive the raw index.
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// the pull-to-refresh list shifts data positions by one
			int dataIndex = index;
			if (_isPullListView) {
				dataIndex = index - 1;
			}
			for (OnGciAdapterItemClick<T> callback : _lstCallBack) {
				callback.onClickItm(index, lst.get(dataIndex));
			}
			selectPostion(lst.get(dataIndex), index, view);
		}
	};

	/**
	 * Uses the same position shift as onItemClick. It returns false, reporting the long click as
	 * not consumed.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int index, long id) {
			int dataIndex = index;
			if (_isPullListView) {
				dataIndex = index - 1;
			}
			for (OnGciAdapterItemClick<T> callback : _lstCallBack) {
				callback.onLongCickItm(index, lst.get(dataIndex));
			}
			longSelectItem(lst.get(dataIndex), index, view);
			return false;
		}
	};

	/**
	 * A callback already registered is not added again.
	 */
	public void addItemClickListenter(OnGciAdapterItemClick<T> callback) {
		synchronized (_lstCallBack) {
			if (!_lstCallBack.contains(callback)) {
				_lstCallBack.add(callback);
			}
		}
	}

	public void removeItemCallBack(OnGciAdapterItemClick<T> callback) {
		_lstCallBack.remove(callback);
	}

	/**
	 * Default does nothing; override to react to long clicks.
	 */
	public void longSelectItem(T seleitem, int index, View view) {

	}

	protected abstract void selectPostion(T seleitem, int index, View view);

}
