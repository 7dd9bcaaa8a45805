/*
 * Text-based wheel data: item count, item text and maximum length.
 */
package com.alnevex.nutil.control.cascade;

public interface WheelAdapter {
    int getItemsCount();
    
    String getItem(int index);
    
    int getMaximumLength();
}
