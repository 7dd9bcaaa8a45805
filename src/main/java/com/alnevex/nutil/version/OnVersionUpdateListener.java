/*
 * Callback base for update events; each method is empty, so callers override only what they need.
 */
package com.alnevex.nutil.version;

public abstract class OnVersionUpdateListener {
	
	public void onStart(String newVersion,int Code){}
	
	public void onNewVersion(String newVersion){}
	
	public void onComplete(){}
}
