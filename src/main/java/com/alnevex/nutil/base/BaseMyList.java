/*
 * Wraps ArrayList with filter-based lookup: the subclass's isSuccess(T, F) decides what matches,
 * the first-match methods scan from index 0, removeAllByID drops every match, and getSum folds all
 * elements in order.
 */
package com.alnevex.nutil.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 对list的再次封装
 * @param <T> 数据对象
 * @param <F> 筛选标准对象
 */
public abstract class BaseMyList<T, F> extends ArrayList<T> {
    protected interface IViewHoder {
    }

    /**
     * Buffer reused by removeAllByID; it is created on the first call and emptied after each use.
     */
    private List<T> temp = null;

    protected abstract boolean isSuccess(T t, F f);

    public T selectOrDefaut(F f) {
        for (int i = 0; i < this.size(); i++) {
            if (isSuccess(this.get(i), f))
                return this.get(i);
        }
        return null;
    }

    public boolean isHasOrder(F f) {
        return selectOrDefaut(f) != null;
    }

    public void removeOrder(F f) {
        remove(selectOrDefaut(f));
    }

    public void removeAllByID(F f) {
        if (temp == null) {
            temp = new ArrayList<T>();
        }
        // Matches are gathered first and removed afterwards, because removing during the for-each
        // would throw ConcurrentModificationException.
        for (T t : this) {
            if (isSuccess(t, f)) {
                temp.add(t);
            }
        }
        this.removeAll(temp);
        temp.clear();
    }

    public interface ListSumReturn<T, F> {
        public F returndata(F foder, T entity);
    }

    public <Y> Y getSum(ListSumReturn<T, Y> lsr) {
        // The first returndata call receives null as its accumulator, and an empty list returns
        // null.
        Y result = null;
        for (int i = 0; i < this.size(); i++) {
            result = lsr.returndata(result, this.get(i));
        }
        return result;
    }

    public int getPostion(F f) {
        for (int i = 0; i < this.size(); i++) {
            if (isSuccess(this.get(i), f))
                return i;
        }
        return -1;
    }

}
