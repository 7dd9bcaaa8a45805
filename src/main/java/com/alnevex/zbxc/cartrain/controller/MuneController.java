/*
 * Lazily created singleton sending requests to /api/Mune/{action} through ZbxcController.
 */
package com.alnevex.zbxc.cartrain.controller;

/**
 * The server's Mune calls.
 */
public class MuneController extends ZbxcController {
    private static MuneController _my = null;

    public static synchronized MuneController getInstance() {
        if (_my == null) {
            _my = new MuneController();
        }
        return _my;
    }

    private MuneController() {
        // The group name stands in the URL exactly as written here.
        super("Mune");
    }
}
