/*
 * Keeps one lazily created shared instance. Its getDialog builds a bare AlertDialog for the given
 * Activity, with no title, message or buttons set.
 */
package com.alnevex.nutil.comm;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogComm {
	private static AlertDialogComm _this = null;
	public static AlertDialogComm getInstance(){
		if (_this == null){
			_this = new AlertDialogComm();
		}
		return _this;
	}
	public  AlertDialog getDialog(Activity act){
        AlertDialog.Builder customBuilder = new AlertDialog.Builder(act);
        return customBuilder.create();
	}
	
}
