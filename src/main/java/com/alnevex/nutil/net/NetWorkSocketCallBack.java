/*
 * Receives connection events from BaseNetWorkSocket; only onRecive must be written, and any
 * exception it throws marks the link lost.
 */
package com.alnevex.nutil.net;

import java.io.InputStream;
import java.net.Socket;

public abstract class NetWorkSocketCallBack {
    public abstract void onRecive(InputStream inputStream) throws Exception;
    public void onLinkNetWork(Socket socket){}
    public void onSendMessage(byte[] message){}
    public void onLostLinkNetWork(){}
    public void onReLinkNetWork(){}
    public void onReSendMessage(SendMessageModel sm) {}
}
