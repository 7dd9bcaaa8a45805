/*
 * Receives the date confirmed in DatePacker, or notice of cancellation.
 */
package com.alnevex.nutil.control.picker;

public interface OnDatePackerCallBack {
	public void onPacker(GciDateModel data);
	public void onCancel();
}
