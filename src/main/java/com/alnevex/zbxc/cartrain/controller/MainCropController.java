/*
 * Singleton for /api/MainCrop/{action}; the synchronized getInstance keeps two threads from
 * creating separate instances.
 */
package com.alnevex.zbxc.cartrain.controller;

/**
 * The server's MainCrop calls.
 */
public class MainCropController extends ZbxcController {
    private static MainCropController _my = null;

    public static synchronized MainCropController getInstance() {
        if (_my == null) {
            _my = new MainCropController();
        }
        return _my;
    }

    private MainCropController() {
        // The URL group name, used exactly as written.
        super("MainCrop");
    }
}
