/*
 * Callback requiring onClickOK; onBoxDimss and onTextClick default to no-ops.
 */
package com.alnevex.nutil.base.callbackinterface;

public abstract class OnMessageBoxClickListener {
    public abstract void onClickOK();

    public void onBoxDimss(){}
    public void onTextClick(){}
}
