package com.alnevex.nutil.base.callbackinterface;

/**
 * The two buttons of a confirm dialog.
 */
public interface OnComfireListener {
    void onClickOK();

    void onClickCanl();
}
