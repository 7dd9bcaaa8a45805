package com.alnevex.nutil.base.callbackinterface;

/**
 * Taps and long presses on a BaseGciAdapter row; po is the raw view position.
 */
public interface OnGciAdapterItemClick<T> {
    void onClickItm(int po, T t);

    void onLongCickItm(int po, T t);
}
