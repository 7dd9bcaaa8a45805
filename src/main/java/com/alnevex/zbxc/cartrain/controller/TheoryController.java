/*
 * Single instance that posts to /api/Theory/{action} through ZbxcController's shared setup.
 */
package com.alnevex.zbxc.cartrain.controller;

/**
 * The server's Theory calls.
 */
public class TheoryController extends ZbxcController {
    private static TheoryController _my = null;

    public static synchronized TheoryController getInstance() {
        if (_my == null) {
            _my = new TheoryController();
        }
        return _my;
    }

    private TheoryController() {
        // The path segment after /api/ in every Theory URL.
        super("Theory");
    }
}
