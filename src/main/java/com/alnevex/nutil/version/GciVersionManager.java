/*
 * Checks an offered GciVersionModel against the installed version name. In the default flow it
 * then shows either a forced message box or an optional confirm dialog, followed by a
 * DownLoadFileTask download of the APK. The download drives a progress dialog on the last activity
 * from GciActivityManager. When it finishes, the file is renamed to end in .apk and installation
 * starts. Saved APKs are named from the app name and version through getApkFilePath, which the
 * check methods use to delete the installed version's copy.
 */
package com.alnevex.nutil.version;

import android.content.Context;

import com.alnevex.nutil.AppUtil;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.nutil.file.DownLoadFileListener;
import com.alnevex.nutil.file.DownLoadFileTask;
import com.alnevex.nutil.file.FileHelp;

import java.io.File;

public class GciVersionManager {
	
	private static GciVersionManager _v;
	
	private boolean isDowning = false;	// 是否正在下载
	
	public static GciVersionManager getInstance(){
		if(_v==null){
			_v = new GciVersionManager();
		}
		return _v;
	}
	
	/**
	 * 判断是否有最新版本
	 * @param context	
	 * @param data 版本数据
	 * @return true 有最新版本
	 */
	public boolean checkNewVersion(Context context,GciVersionModel data){
		// Any difference in version name counts as new, so an older offered version also returns
		// true. The saved APK of the installed version is deleted only in that case.
		boolean res = !AppUtil.getVersion(context).equals(data.VersionName);
		if(res){
			//清除以前的历史版本文件
			String path=FileHelp.getFilePath(context,  getApkFilePath(data.AppName, AppUtil.getVersion(context)));
			File file = new File(path+".apk");
			if(file.exists()){
				file.delete();
			}
		}
		return res;
	}
	
	/**
	 * 判断是否有最新版本
	 * @param context	
	 * @param data 版本数据
	 * @param fileDir 存放文件的文件夹名称
	 * @return true 有最新版本
	 */
	public boolean checkNewVersion(Context context,String fileDir,GciVersionModel data){
		boolean res = !AppUtil.getVersion(context).equals(data.VersionName);
		if(res){
			//清除以前的历史版本文件
			String path=fileDir+"/"+getApkFilePath(data.AppName, AppUtil.getVersion(context));
			File file = new File(path+".apk");
			if(file.exists()){
				file.delete();
			}
		}
		return res;
	}
	
	/**
	 * 判断是否有最新版本.有的话弹出升级框并下载apk
	 * @param activity
	 * @param model
	 * @return
	 */
	public boolean checkNewVersionDefault(final BaseActivity activity,final GciVersionModel model){
		boolean isNew = checkNewVersion(activity, model);
		if(isNew){
			// For a forced update the download starts when the message box is dismissed, not from
			// its OK callback.
			if(model.IsMastUpdate){
				GciDialogManager.getInstance().showMessageBox("提示", "需要更新版本",true, new OnMessageBoxClickListener() {
					
					@Override
					public void onClickOK() {}
					
					@Override
					public void onBoxDimss() {
						DownLoadFile(model,model.IsMastUpdate);
					}
				}, activity,"立即更新");
			}else{
				GciDialogManager.getInstance().showComfire("新版本", model.VersionIntroduction, new String[]{"立即更新","暂不更新"},true, new OnComfireListener() {
					
					@Override
					public void onClickOK() {
						DownLoadFile(model,model.IsMastUpdate);
					}
					
					@Override
					public void onClickCanl() {}
				}, activity);
			}
		}
		return isNew;
	}
	
	/**
	 * 获取apk的存放相对路劲
	 * @param appName 程序名称
	 * @param versionName 版本号
	 * @return 相对路径/文件名
	 */
	public String getApkFilePath(String appName,String versionName){
		// E.g. appName "Shop" and versionName "2.0" give "GCIAPK/Shop2.0", with no separator and
		// no extension; ".apk" is added after download.
		return FILE_DIR+"/"+appName+versionName;
	}
	
	private static final String FILE_DIR = "GCIAPK";
	
	/**
	 * 下载apk
	 * @param data
	 * @param isMastUpdate 是否强制升级
	 */
	private void DownLoadFile(final GciVersionModel data,final boolean isMastUpdate){
		// The last activity at the moment the download starts is captured once and used for every
		// dialog update and the install.
		final BaseActivity con = GciActivityManager.getInstance().getLastActivity();
		final DownLoadFileTask down = new DownLoadFileTask(data.FilePath, getApkFilePath(data.AppName, data.VersionName), con);
		down.startDownLoad(new DownLoadFileListener() {
			
			// Set only after a complete download, so dismissing a forced update's dialog before
			// then exits the app.
			private boolean isDownFinish=false; 
			
			@Override
			public void onStartDown(String url,String path) {
				GciDialogManager.getInstance().showDownloadDialog(GciActivityManager.getInstance().getLastActivity(), "正在下载新版本","",new OnMessageBoxClickListener() {
					
					@Override
					public void onClickOK() {
						//取消下载
						down.canelDownLoad();
						// Cancel stops the task and closes the dialog through the captured
						// activity.
						GciDialogManager.getInstance().canelDownloadDialo(con);
						
					}
					
					@Override
					public void onBoxDimss() {
						if(isMastUpdate && !isDownFinish){
							//强制更新且未完成时退出程序
							GciActivityManager.getInstance().getLastActivity().ExitSystem();
						}
					}
				});
			}
			
			@Override
			public void onError(String url,String msg) {
				//下载失败
				GciDialogManager.getInstance().canelDownloadDialo(con);
			}
			
			@Override
			public void onDownPercentChange(int percent) {
				GciDialogManager.getInstance().setDownloadDialog(con, percent);
			}
			
			@Override
			public void onFinish(String url,String filePath, long downloadedSize,long totalSize) {
				// Rename and install happen only when the downloaded and total sizes are equal;
				// otherwise only the dialog is closed.
				if(downloadedSize==totalSize){
					isDownFinish = true;
					File file=new File(filePath);
					File apkFile=new File(filePath+".apk");
					// The ".apk" name matches the file that checkNewVersion deletes once a later
					// version is offered.
					file.renameTo(apkFile);
					AppUtil.installApk(con, apkFile);
				}
				GciDialogManager.getInstance().canelDownloadDialo(con);
			}
		});
	}
	
	
}
