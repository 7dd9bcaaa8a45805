/*
 * One shared instance that sends requests to /api/Main/{action}, using ZbxcController's URL
 * building and reply checking.
 */
package com.alnevex.zbxc.cartrain.controller;

/**
 * The server's Main calls.
 */
public class MainController extends ZbxcController {
    private static MainController _my = null;

    public static synchronized MainController getInstance() {
        if (_my == null) {
            _my = new MainController();
        }
        return _my;
    }

    private MainController() {
        // Fixes the URL group for every call.
        super("Main");
    }
}
