/*
 * Singleton for /api/Order/{action}; timeout, POST mode and reply checking come from
 * ZbxcController.
 */
package com.alnevex.zbxc.cartrain.controller;

/**
 * The server's Order calls.
 */
public class OrderController extends ZbxcController {
    private static OrderController _my = null;

    public static synchronized OrderController getInstance() {
        if (_my == null) {
            _my = new OrderController();
        }
        return _my;
    }

    private OrderController() {
        // The URL group for all Order calls.
        super("Order");
    }
}
