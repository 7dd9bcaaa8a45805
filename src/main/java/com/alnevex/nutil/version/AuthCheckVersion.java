/*
 * Drives an in-app update prompt for an activity. versionRespMethod compares the installed version
 * name with the offered one and shows a confirm dialog. That dialog either installs an APK already
 * on disk or starts and binds VersionUpdateService to download it. Once bound, conn registers a
 * progress listener that feeds a horizontal ProgressDialog and forwards events to the caller's
 * OnVersionUpdateListener. The single instance keeps one static activity reference, which is used
 * for dialogs, service calls and installs.
 */
package com.alnevex.nutil.version;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.comm.SharePreference;
import com.alnevex.nutil.dialog.GciDialogManager;

import java.io.File;

public class AuthCheckVersion {
	
	private static AuthCheckVersion _auth;
	
	private static BaseActivity acts;
	
	private ProgressDialog pd;
	
	private OnVersionUpdateListener listener;
	
	private VersionUpdateService service;
	
	public static AuthCheckVersion getInstance(BaseActivity act){
		if(_auth==null){
			_auth=new AuthCheckVersion();
		}
		// Set on every call, not only when the instance is first made, so each call points dialogs
		// and service binding at the newest activity.
		acts = act;
		return _auth;
	}
	
	/**
	 * 初始化自动升级控件
	 * */
	private void showUpdateDialog(boolean update, final String newVersion,final String updateUrl,String memo,final File file){
		
		String dialoMenmo = getUpDateMemo(memo);
		String okText = "立即更新";
		String cancelText = "下次再说";
		// When a matching APK already exists, OK means install and cancel means download again,
		// and the memo is replaced by a fixed install prompt.
		if(update){
			cancelText = "重新下载";
			dialoMenmo = "已存在最新的安装包，是否立即安装?";
		}
		
		GciDialogManager.getInstance().showComfire("检测到新版本", dialoMenmo, new String[]{okText,cancelText}, true, new OnComfireListener() {
			
			@Override
			public void onClickOK() {
				if(!update){
					startDownload(newVersion,updateUrl);
				}else{
					Uri uri = Uri.fromFile(file);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					acts.startActivity(installIntent);
				} 
			}
			
			@Override
			public void onClickCanl() {
				// Cancel acts only in the install case, where it re-downloads; in the download
				// case it does nothing here.
				if(update){
					startDownload(newVersion,updateUrl);
				}
			}
		}, acts);
	}
		
	private void startDownload(final String newVersion,final String updateUrl){
			// The progress dialog is created before binding because the callbacks registered in
			// conn read pd directly.
			showDownloadDialog();
			updateIntent = new Intent(acts, VersionUpdateService.class);
			updateIntent.putExtra("newVersion", newVersion);
			updateIntent.putExtra("url", updateUrl);
			updateIntent.putExtra("toActivity", acts.getClass().getName());
			// Starting runs onStartCommand, which begins the download. Binding gives conn the
			// service object it needs for progress callbacks and later unbinding.
			acts.startService(updateIntent);
			acts.bindService(updateIntent, conn, Context.BIND_AUTO_CREATE);
	}
		
	/* 更新包的意图 */
	Intent updateIntent;
		
	public ServiceConnection conn = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
		}

		public void onServiceConnected(ComponentName name, IBinder ibinder) {
			// The binder is cast to MsgBinder, so this connection expects the local binder
			// returned by VersionUpdateService.
			service = ((VersionUpdateService.MsgBinder) ibinder).getService();
			// 注册回调接口来接收下载进度的变化
			service.setOnProgressListener(new OnProgressListener() {

				public void onProgress(int progress) {
					if(pd.isShowing()){
						pd.setProgress(progress);
					}
					if(listener!=null){
						// Each progress step reports onStart with an empty version and code 0, not
						// the percentage.
						listener.onStart("", 0);
					}
				}

				@Override
				public void DownFinished() {
					// Passing false leaves the service's stop flag unchanged, so this call does
					// not cause the finished file to be deleted.
					unBindService(false);
					if(pd.isShowing()){
						pd.dismiss();
					}
					if(listener!=null){
						listener.onComplete();
					}
				}

			});
		}
	};
	
	/**
	 * 戴出进度对话框
	 * */
	private void showDownloadDialog() {
		pd = new ProgressDialog(acts);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		pd.setMax(100);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setTitle("正在下载更新");
		pd.setButton("取消更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Passing true sets the service's stop flag, so the download loop stops writing
				// and the result handler deletes the update folder instead of installing.
				unBindService(true);
			}
		});
		pd.show();
	}
	
	public void unBindService(boolean state){
		try{
			// service is set only after conn connects, so before that this does nothing; any
			// exception from unbinding or stopping is ignored.
			if(service!=null){
				acts.unbindService(conn);
				service.stopSelfService(state);
			}
		}catch(Exception e){}
	}
		
	/**
	 * Returns true when the installed version name differs from updateVersion in any way, in which
	 * case a dialog is shown.
	 */
	public boolean versionRespMethod(String hint,String updateVersion,String description,String updateUrl,OnVersionUpdateListener _listener) {
		boolean update = false;
		// The listener is stored only when the version saved in SharePreference differs from the
		// installed one; otherwise the earlier listener stays in place.
		if (!SharePreference.getInstance(acts).getCurrVer().equals(
				getCurrVer(acts))){
			if(_listener!=null){
				listener = _listener;
			}}
		// 检测是否需要系统升级
		if (!getCurrVer(acts).equals(updateVersion)) {
			update = true;
			String dir = SharePreference.getInstance(acts).getApkDir();
			// An empty stored directory means no finished download has been recorded; the service
			// stores the directory after a successful download.
			if(!"".equals(dir)){
				// 检测apk是否存在
				String file_url = dir + "/" + "gciupdate_" + updateVersion
						+ ".apk";
				File file = new File(file_url);
				if (file.exists()) {
					// 安装最新的
					showUpdateDialog(true,updateVersion,updateUrl,description,file);
				} else {
					// 去下载最新的
					showUpdateDialog(false,updateVersion,updateUrl,description,null);
				}
			}else{
				showUpdateDialog(false,updateVersion,updateUrl,description,null);
			}
		}
		return update;
	}
		
	/**
	 * 获取当前版本号
	 * 
	 * @param act
	 * @return
	 */
	public String getCurrVer(Context act) {
		String versionName = "";
		PackageManager packageManager = act.getPackageManager();
		try {
			// If the package lookup throws NameNotFoundException, the empty string is returned.
			PackageInfo packageInfo = packageManager.getPackageInfo(act.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	
	//======================================版本更新说明格式化====================================================
	
	public String getUpDateMemo(String Memo){
		String updateCont = "";
		// Splits the memo on literal asterisks. For example, "a*b" becomes "\na\n\nb": with more
		// than one part, each part gets a leading newline, and every part except the last gets a
		// trailing one. A single part "a" stays "a".
		String[] cont = Memo.split("\\*");
		for (int i = 0; i < cont.length; i++) {
			updateCont += ((cont.length>1)?"\n":"") + cont[i] + ((i == cont.length - 1) ? "" : "\n");
		}
		
		return updateCont; 
	}
	
}
