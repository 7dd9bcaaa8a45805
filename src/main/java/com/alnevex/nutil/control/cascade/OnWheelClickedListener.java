/*
 * Callback given the wheel and the clicked item's index.
 */
package com.alnevex.nutil.control.cascade;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
