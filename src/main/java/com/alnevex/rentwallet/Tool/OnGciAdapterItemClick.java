package com.alnevex.rentwallet.Tool;

/**
 * po is the raw view position, not adjusted for pull lists.
 */
public interface OnGciAdapterItemClick<T> {
    /**
     * 选中
     * @param po 位置
     * @param t
     */
    void onClickItm(int po,T t);

    /**
     * 长按选中
     *
     * @param po
     * @param t
     */
    void onLongCickItm(int po,T t);

}
