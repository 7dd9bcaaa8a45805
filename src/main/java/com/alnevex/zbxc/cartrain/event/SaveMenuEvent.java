package com.alnevex.zbxc.cartrain.event;

/**
 * Posted when the user's menu has been saved.
 */
public class SaveMenuEvent {
}
