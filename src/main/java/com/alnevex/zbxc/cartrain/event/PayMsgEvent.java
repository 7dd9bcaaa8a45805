package com.alnevex.zbxc.cartrain.event;

/**
 * Posted when a payment ended: 0 failed, 1 paid, 2 cancelled.
 */
public class PayMsgEvent {
    public final int status;

    public PayMsgEvent(int status) {
        this.status = status;
    }
}
