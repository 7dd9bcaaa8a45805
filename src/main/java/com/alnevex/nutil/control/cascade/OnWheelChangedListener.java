/*
 * Callback given the wheel plus its old and new values.
 */
package com.alnevex.nutil.control.cascade;

public interface OnWheelChangedListener {
    void onChanged(WheelView view, int oldValue, int newValue);
}
