/*
 * Callback base for version events; every method has an empty body, so subclasses override only
 * what they need.
 */
package com.alnevex.nutil.version;

public abstract class GciNewVersionListener {
	
	public void onStart(GciVersionModel version){}
	
	public void onNewVersion(GciVersionModel version){}
	
	public void onCanel(GciVersionModel version){}
	
	public void onDownLoadChange(long total,long current){}
	
	public void onFinish(GciVersionModel version){}
	
}
