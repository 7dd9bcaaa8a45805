package com.alnevex.nutil.base.callbackinterface;

/**
 * Taps and long presses on a BaseGciAdapter row; position is the raw view position.
 */
public interface OnGciAdapterItemClick<T> {
    void onClickItm(int position, T t);

    void onLongCickItm(int position, T t);
}
