/*
 * Lazily created singleton for /api/ZbxcOrder/{action}, built on ZbxcController.
 */
package com.alnevex.zbxc.cartrain.controller;

/**
 * The server's ZbxcOrder calls.
 */
public class ZbxcOrderController extends ZbxcController {
    private static ZbxcOrderController _my = null;

    public static synchronized ZbxcOrderController getInstance() {
        if (_my == null) {
            _my = new ZbxcOrderController();
        }
        return _my;
    }

    private ZbxcOrderController() {
        // The URL group for every ZbxcOrder request.
        super("ZbxcOrder");
    }
}
