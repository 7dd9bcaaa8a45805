package com.alnevex.nutil.base.callbackinterface;

/**
 * The two buttons of a dialog that asks for a name and a password.
 */
public interface OnComfireWitePramListener {
    void onClickOK(String name, String pwd);

    void onClickCanl();
}
