/*
 * Passes the app's one-button message box to the library's dialog manager through one shared
 * instance: callers call getInstance and then showMessageDialog, which hands every argument on
 * unchanged.
 */
package com.alnevex.zbxc.cartrain.utils;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.dialog.GciDialogManager;

/**
 * The app's message dialog: a message box with one button (btnText, "确定" when null).
 */
public class DialogUnit {
    private static DialogUnit _my = null;

    /**
     * The method is synchronized, so two threads that arrive while _my is still null build only
     * one instance.
     */
    public static synchronized DialogUnit getInstance() {
        if (_my == null) {
            _my = new DialogUnit();
        }
        return _my;
    }

    public void showMessageDialog(String title, String msg, boolean cancelable,
                                  OnMessageBoxClickListener listener, BaseActivity activity, String btnText) {
        GciDialogManager.getInstance().showMessageBox(title, msg, cancelable, listener, activity, btnText);
    }
}
