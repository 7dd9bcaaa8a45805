/*
 * Feeds a WheelView from a BaseMyList whose matching delegates to setListItemWhere, mirroring
 * BaseGciAdapter's data methods. Changes are reported to registered DataSetObservers instead of
 * through BaseAdapter. updateListData, clear and refash notify observers, while single adds and
 * removes do not. Rows come from the subclass's getListView, with the owning activity as the
 * context.
 */
package com.alnevex.nutil.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.alnevex.nutil.control.cascade.WheelView;
import com.alnevex.nutil.control.cascade.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseGciWheelAdapter<T, F> implements WheelViewAdapter {
    /**
     * Created on the first registerDataSetObserver call and null until then, which the notify
     * methods check.
     */
    private List<DataSetObserver> datasetObservers;
    private BaseActivity mContext = null;
    private WheelView mWheelView = null;

    public BaseGciWheelAdapter(WheelView wheelView, BaseActivity content) {
        this.mWheelView = wheelView;
        this.mContext = content;
    }

    public abstract boolean setListItemWhere(T t, F f);

    protected BaseMyList<T, F> lst = new BaseMyList<T, F>() {
        @Override
        protected boolean isSuccess(T t, F f) {
            return setListItemWhere(t, f);
        }
    };

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<DataSetObserver>();
        }
        // The same observer can be registered more than once and is then notified once per
        // registration.
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * Calls onChanged on each registered observer in registration order.
     */
    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                observer.onChanged();
            }
        }
    }

    protected void notifyDataInvalidatedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                observer.onInvalidated();
            }
        }
    }

    public int getCount() {
        return lst.size();
    }

    public void removeDataItem(int postion) {
        try {
            lst.remove(postion);
        } catch (Exception ex) {

        }
    }

    public <Y> Y getSumData(BaseMyList.ListSumReturn<T, Y> callback) {
        return lst.getSum(callback);
    }


    /**
     * Synchronized on lst; clears, refills and notifies observers as one step.
     */
    public void updateListData(List<T> listData) {
        synchronized (lst) {
            lst.clear();
            lst.addAll(listData);
            notifyDataChangedEvent();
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
        notifyDataChangedEvent();
    }

    public void refash() {
        notifyDataChangedEvent();
    }

    /**
     * An out-of-range index yields null.
     */
    public T getItem(int index) {
        try {
            return lst.get(index);
        } catch (Exception ex) {
            return null;
        }

    }

    /**
     * Unlike getItem(int), an invalid index is not caught here.
     */
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        return getListView(index, convertView, parent, mContext, lst.get(index));
    }

    public WheelView getmWheelView() {
        return mWheelView;
    }

    public long getItemId(int postion) {
        return postion;
    }


    public abstract View getListView(int index, View convertView, ViewGroup parent,
                                     Context content, T modelItem);



    /**
     * No empty item is supplied; null is returned.
     */
    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {

        return null;
    }
}
