/*
 * Singleton for /api/ZbxcAppCorp/{action}; getInstance is synchronized, so only one instance is
 * ever made.
 */
package com.alnevex.zbxc.cartrain.controller;

/**
 * The server's ZbxcAppCorp calls.
 */
public class ZbxcAppCorpController extends ZbxcController {
    private static ZbxcAppCorpController _my = null;

    public static synchronized ZbxcAppCorpController getInstance() {
        if (_my == null) {
            _my = new ZbxcAppCorpController();
        }
        return _my;
    }

    private ZbxcAppCorpController() {
        // The group name used as the path segment after /api/.
        super("ZbxcAppCorp");
    }
}
