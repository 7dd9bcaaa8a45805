/*
 * Lazily created singleton for /api/User/{action}; the parent builds URLs and checks replies.
 */
package com.alnevex.zbxc.cartrain.controller;

/**
 * The server's User calls.
 */
public class UserController extends ZbxcController {
    private static UserController _my = null;

    public static synchronized UserController getInstance() {
        if (_my == null) {
            _my = new UserController();
        }
        return _my;
    }

    private UserController() {
        // The URL group for every User call.
        super("User");
    }
}
