package com.alnevex.zbxc.cartrain.eventbus;

/**
 * Posted (sticky) when MainActivity's menu has arrived.
 */
public class MessageEvent {
}
