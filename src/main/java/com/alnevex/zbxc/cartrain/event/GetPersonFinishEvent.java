package com.alnevex.zbxc.cartrain.event;

/**
 * Posted when the logged-in user's details have arrived.
 */
public class GetPersonFinishEvent {
    public final String msg;

    public GetPersonFinishEvent(String msg) {
        this.msg = msg;
    }
}
