/*
 * Callback pair marking when a wheel starts and finishes scrolling.
 */
package com.alnevex.nutil.control.cascade;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
