package com.alnevex.nutil.net;

/**
 * One frame queued on a BaseNetWorkSocket; a frame to re-send is kept until its answer (matched
 * by tag) arrives or its re-sends run out.
 */
public class SendMessageModel {
    public boolean isReSeed;
    public long sendtime;
    public int online_re_send_count;
    public NetWorkDataHandler<?> callback;
    public byte[] sendData;
    public String tag;
}
