/*
 * Singleton for /api/Msg/{action}; every request and reply goes through ZbxcController.
 */
package com.alnevex.zbxc.cartrain.controller;

/**
 * The server's Msg calls.
 */
public class MsgController extends ZbxcController {
    private static MsgController _my = null;

    public static synchronized MsgController getInstance() {
        if (_my == null) {
            _my = new MsgController();
        }
        return _my;
    }

    private MsgController() {
        // The group placed after /api/ in each URL.
        super("Msg");
    }
}
