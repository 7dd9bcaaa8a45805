package com.alnevex.nutil.gcipush;

/**
 * The body of a push frame, sent and received as JSON.
 */
public class MessageModel {
	public String Title;
	public String Content;
}
