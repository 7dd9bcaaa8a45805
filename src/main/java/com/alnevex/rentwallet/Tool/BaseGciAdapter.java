/*
 * Binds a list of T to a ListView or GridView. The constructor installs the adapter on the view,
 * getView hands each row to the subclass's getListView, and updateListData or refash replaces the
 * shown data and attaches the click listeners. A click maps the view position to a list index,
 * notifies each registered OnGciAdapterItemClick with the raw position, then calls the subclass
 * hook selectPostion, or longSelectItem for long presses. Clicks are not routed until
 * updateListData or refash has run once.
 */
package com.alnevex.rentwallet.Tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseGciAdapter<T> extends BaseAdapter {

    protected ArrayList<T> lst = new ArrayList();
    protected Context content = null;
    protected AbsListView _listview = null;
    /**
     * When true, click positions are shifted down by one before indexing lst, so view position 0
     * is treated as a row outside the data.
     */
    protected boolean _isPullListView = false;
    private List<OnGciAdapterItemClick<T>> _lstCallBack = new LinkedList<OnGciAdapterItemClick<T>>();


    private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // Example: with _isPullListView set, position 3 reads lst.get(2) while callbacks still
            // receive 3; position 0 gives index -1, which ArrayList.get rejects with an exception.
            int itemPison = _isPullListView ? (position - 1) : position;
            for (OnGciAdapterItemClick<T> itmcallback : _lstCallBack) {
                itmcallback.onLongCickItm(position, BaseGciAdapter.this.lst.get(itemPison));
            }
            longSelectItem(BaseGciAdapter.this.lst.get(itemPison), position, view);
            // Returning false reports the long press as not consumed.
            return false;
        }
    };
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int itemPison = _isPullListView ? (position - 1) : position;
            for (OnGciAdapterItemClick<T> itmcallback : _lstCallBack) {
                itmcallback.onClickItm(position, BaseGciAdapter.this.lst.get(itemPison));
            }
            selectPostion(BaseGciAdapter.this.lst.get(itemPison), position, view);
        }
    };

    public BaseGciAdapter(GridView listview, Context content) {
        this.content = content;
        _listview = listview;
        _listview.setAdapter(this);
    }

    public BaseGciAdapter(ListView listview, Context content) {
        this.content = content;
        _listview = listview;
        _listview.setAdapter(this);
    }

    @Override
    public int getCount() {
        return lst.size();
    }

    /**
     * Out-of-range indexes are ignored silently, and no change notification is sent, so the view
     * updates only on the next notifyDataSetChanged.
     */
    public void removeDataItem(int i) {
        try {
            lst.remove(i);
        } catch (Exception ex) {

        }
    }

    /**
     * Replaces all items while holding a lock on lst, notifies the view, and installs both click
     * listeners again.
     */
    public void updateListData(List<T> lst) {
        synchronized (this.lst) {
            this.lst.clear();
            this.lst.addAll(lst);
            this.notifyDataSetChanged();
            _listview.setOnItemClickListener(onItemClick);
            _listview.setOnItemLongClickListener(onItemLongClick);
        }
    }

    public List<T> getData() {
        return lst;
    }

    /**
     * addDatatItem and addDataList only append; call refash to redraw the view and attach the
     * click listeners.
     */
    public void addDatatItem(T t) {
        this.lst.add(t);
    }

    public void addDataList(List<T> lst) {
        this.lst.addAll(lst);
    }

    public void clear() {
        this.lst.clear();
        notifyDataSetChanged();
    }

    public void refash() {
        notifyDataSetChanged();
        _listview.setOnItemClickListener(onItemClick);
        _listview.setOnItemLongClickListener(onItemLongClick);
    }

    public void longSelectItem(T t, int pistion, View v) {

    }


    protected abstract void selectPostion(T t, int pistion, View v);

    /**
     * Returns null instead of throwing when position is outside lst.
     */
    @Override
    public Object getItem(int position) {
        T t = null;
        try {
            t = lst.get(position);
        } catch (Exception e) {
        }
        return t;
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getListView(position, convertView, parent, content, lst.get(position));
    }

    public abstract View getListView(int position, View convertView, ViewGroup parent,
                                     Context context, T t);

    /**
     * Adding the same callback twice has no effect; callbacks run in registration order on each
     * click.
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
}
