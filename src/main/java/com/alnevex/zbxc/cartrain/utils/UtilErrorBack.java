/*
 * Maps a server return code to a reaction on the most recent activity from GciActivityManager.
 * Codes 573, 401 and 510 first wipe the stored login (user id, password, flag and saved login
 * response) and the in-memory loginuser, then show a dialog whose OK button navigates away. Code
 * 604 only shows a dialog that leads to SchoolRolRegisterActivity. Any other code shows errmsg as
 * a toast.
 */
package com.alnevex.zbxc.cartrain.utils;

import android.content.Intent;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.comm.JPSharePreference;
import com.alnevex.zbxc.cartrain.ui.LoginActivity;
import com.alnevex.zbxc.cartrain.ui.MainActivity;
import com.alnevex.zbxc.cartrain.ui.SchoolRolRegisterActivity;

public class UtilErrorBack {
	
	public static void handleUserError(int rtrnCode, String errmsg){
		// act is final so the OK callbacks, which run after this method returns, can start
		// activities from it.
		final BaseActivity act = GciActivityManager.getInstance().getLastActivity();
		if (rtrnCode == 573) {
			JPSharePreference.getInstance(act).setUserId(null);
			JPSharePreference.getInstance(act).setPwd(null); 
			JPSharePreference.getInstance(act).SetFlag(0);
			JPSharePreference.getInstance(act).SetResponseLogin(null);
			GroupVarManager.getIntance().loginuser = null;
			GciDialogManager.getInstance().showMessageBox("提示", errmsg, false, new OnMessageBoxClickListener() {
				public void onClickOK() {
					Intent intent = new Intent(act, LoginActivity.class);
					act.startActivity(intent);
				}
			}, act,null);
			return;
		}else if(rtrnCode==604){
			GciDialogManager.getInstance().showMessageBox("提示", errmsg, false, new OnMessageBoxClickListener() {
				public void onClickOK() {
					Intent intent = new Intent(act, SchoolRolRegisterActivity.class);
					act.startActivity(intent);
				}
			}, act,null);
		}else if(rtrnCode==401){
			JPSharePreference.getInstance(act).setUserId(null);
			JPSharePreference.getInstance(act).setPwd(null); 
			JPSharePreference.getInstance(act).SetFlag(0);
			JPSharePreference.getInstance(act).SetResponseLogin(null);
			GroupVarManager.getIntance().loginuser = null;
			// Unlike the other branches, errmsg is ignored here and a fixed timeout message is
			// shown.
			GciDialogManager.getInstance().showMessageBox("提示", "您的登录信息已超时，请重新登录", false, new OnMessageBoxClickListener() {
				public void onClickOK() {
					Intent intent = new Intent(act, LoginActivity.class);
					act.startActivity(intent);
				}
			}, act,null);
		}else if(rtrnCode==510){
			JPSharePreference.getInstance(act).setUserId(null);
			JPSharePreference.getInstance(act).setPwd(null); 
			JPSharePreference.getInstance(act).SetFlag(0);
			JPSharePreference.getInstance(act).SetResponseLogin(null);
			GroupVarManager.getIntance().loginuser = null;
			GciDialogManager.getInstance().showMessageBox("提示", errmsg, false, new OnMessageBoxClickListener() {
				public void onClickOK() {
					Intent intent = new Intent(act, MainActivity.class);
					// MainActivity receives isLogin as false, and the current activity is finished
					// after the new one is started.
					intent.putExtra("isLogin", false);
					act.startActivity(intent);
					
					act.finish();
				}
			}, act,null);
			
		}else {
		
			// Unlisted codes leave stored credentials and loginuser untouched.
			GciDialogManager.getInstance().showTextToast(errmsg, act);
		}
		
	}
}
