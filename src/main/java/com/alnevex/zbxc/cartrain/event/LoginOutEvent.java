package com.alnevex.zbxc.cartrain.event;

/**
 * Posted when the user has logged out.
 */
public class LoginOutEvent {
}
