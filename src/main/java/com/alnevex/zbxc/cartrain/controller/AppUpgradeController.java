/*
 * Lazily created singleton that posts to /api/AppUpgrade/{action}; all request and reply handling
 * comes from ZbxcController.
 */
package com.alnevex.zbxc.cartrain.controller;

/**
 * The server's AppUpgrade calls.
 */
public class AppUpgradeController extends ZbxcController {
    private static AppUpgradeController _my = null;

    public static synchronized AppUpgradeController getInstance() {
        if (_my == null) {
            _my = new AppUpgradeController();
        }
        return _my;
    }

    private AppUpgradeController() {
        // The group becomes the path segment after /api/.
        super("AppUpgrade");
    }
}
