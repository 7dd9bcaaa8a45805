/*
 * Checks the server for a newer app release and compares it with the installed version. If no
 * update is needed it can show an up-to-date notice. Otherwise it offers to install a package
 * downloaded earlier, or to download one through VersionUpdateService. During a download the
 * service is started and bound, progress feeds a dialog, and the finished file is handed to the
 * package installer. The update details live in GroupVarManager, and onUpdate.onFinish marks the
 * end of most paths.
 */
package com.alnevex.zbxc.cartrain.comm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.alnevex.nutil.L;
import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.config.AppConfig;
import com.alnevex.zbxc.cartrain.controller.AppUpgradeController;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.http.model.appupgrade.ResponseGetUpgradeInfo;
import com.alnevex.zbxc.cartrain.http.model.appupgrade.SendGetUpgradeInfoModel;
import com.alnevex.zbxc.cartrain.utils.DialogUnit;

import java.io.File;
import java.math.BigInteger;

public class AppUpdateUnit {

    public OnUpdate onUpdate;
    /**
     * One shared instance; every getInstance call replaces its activity, so dialogs and callbacks
     * use whichever caller came last.
     */
    private static AppUpdateUnit appUpdateUnit;
    private BaseActivity activity;
    private VersionUpdateService versionUpdateService;

    public static AppUpdateUnit getInstance(BaseActivity activity) {
        if (appUpdateUnit == null) {
            appUpdateUnit = new AppUpdateUnit();
        }
        appUpdateUnit.setActivity(activity);
        return appUpdateUnit;
    }

    public void setActivity(BaseActivity act) {
        this.activity = act;
    }


    /**
     * Kept on the instance because the asynchronous response reads it later; a newer query
     * overwrites it.
     */
    private boolean isNeedShow;

    /**
     * 检测app更新,true显示提示对话框
     *
     * @param isNeedShow
     */
    public void queryAppUpdate(boolean isNeedShow) {
        this.isNeedShow = isNeedShow;
        //从服务器获取最新版本号
        SendGetUpgradeInfoModel sendGetUpgradeInfoModel = new SendGetUpgradeInfoModel();
        sendGetUpgradeInfoModel.Source = 0;
        sendGetUpgradeInfoModel.AppType = 2; //1 iphone,2 androidphone,3 ipad,4 androidpad
        sendGetUpgradeInfoModel.AppKind = 0; //0正式版，1测试版
        // When GroupVarManager.isCancelUpdate is set, no request is sent and no callback,
        // including onFinish, runs.
        if (!(GroupVarManager.getIntance().isCancelUpdate)){
            AppUpgradeController.getInstance().doHttpTask("GetUpgradeInfo", sendGetUpgradeInfoModel, activity, new OnHttpResponse<Object>() {

                @Override
                public void res(Object data, Object send) {
                    if (data != null) {
                        // The response comes back as a generic Object, so it is turned back into
                        // JSON and parsed into ResponseGetUpgradeInfo.
                        final ResponseGetUpgradeInfo getUpgradeInfo = CommonTool.gson.fromJson(CommonTool.gson.toJson(data), ResponseGetUpgradeInfo.class);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.canelLoading();
                                //与本地版本号比较
                                if (compareVersions(CommonTool.getCurrVer(activity), getUpgradeInfo.AppVer) >= 0) {
                                    if (AppUpdateUnit.this.isNeedShow) {
                                        GciDialogManager.getInstance().showMessageBox("提示", "您的应用已经是最新版本！", false, new OnMessageBoxClickListener() {
                                            @Override
                                            public void onClickOK() {

                                            }

                                            @Override
                                            public void onBoxDimss() {
                                                if (onUpdate != null)
                                                    onUpdate.onFinish();
                                            }
                                        }, activity,null);
                                        // After this notice the instance has no activity until
                                        // getInstance or setActivity supplies one again.
                                        activity = null;
                                    }
                                } else {
                                    versionRespMethod(getUpgradeInfo.AppVer, getUpgradeInfo.AppUpgradeDesc, getUpgradeInfo.AppFileUrl);
                                }
                            }
                        });
                    }

                }

                @Override
                public void onBillError(int errorCode, String message, Object object) {
                    // An error only hides the loading indicator; onUpdate is not called.
                    activity.canelLoading();
                }
            }, null, null);
        }
    }

    /**
     * Compares dotted versions part by part, each part by its leading digits (none counts as 0),
     * so 1.10 is newer than 1.9.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Removes everything from the first non-digit onward, so "3beta" becomes "3" and "rc1"
            // becomes "". A part missing from the shorter string also counts as 0, so "1.0" equals
            // "1".
            String p = i < x.length ? x[i].replaceAll("\\D.*", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D.*", "") : "";
            // BigInteger handles numeric parts of any length without overflow, for example "1.10"
            // against "1.9.5" stops at the second part with 10 > 9.
            int c = new BigInteger(p.isEmpty() ? "0" : p).compareTo(new BigInteger(q.isEmpty() ? "0" : q));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 取得最新版本之后的处理函数，默认为弹出应用升级的对话框
     */
    private void versionRespMethod(String appver, String appContent, String appFileUrl) {
        // Stored globally so that showUpdateDialog and beginToDownLoad can read them later.
        GroupVarManager.getIntance().newVersion = appver;
        GroupVarManager.getIntance().updateMessage = appContent;
        GroupVarManager.getIntance().downloadUrl = appFileUrl;

        // This check is plain string inequality. It is reached only after compareVersions has
        // found the server version newer.
        if (!CommonTool.getCurrVer(activity).equals(GroupVarManager.getIntance().newVersion)) {//有新版本
            GroupVarManager.getIntance().isNewVersion = true;

            // The package file name contains the version, so a file left by an earlier download of
            // that same version skips a new download.
            File apkFile = new File(AppConfig.DOWNLOAD_PATH + "JP_v_" + GroupVarManager.getIntance().newVersion + ".apk");

            if (apkFile.exists()) {
                showUpdateDialog(true, apkFile);
            } else {
                showUpdateDialog(false, null);
            }

        }
    }

    /**
     * 应用更新提示框
     *
     * @param apkExists true 本地已存在安装包，确认后直接安装；false 确认后下载新版本
     */
    public void showUpdateDialog(final boolean apkExists, final File file) {
        try{
            String updateMessage = CommonTool.getUpDateMemo(GroupVarManager.getIntance().updateMessage);
            String updateBtName = "立即更新";
            if (apkExists) {
                updateMessage = "已存在最新的安装包，是否立即安装";
                updateBtName = "立即安装";
            }

            DialogUnit.getInstance().showMessageDialog("新版本提示", updateMessage, true, new OnMessageBoxClickListener() {
                // Records whether confirm was pressed, so that dismissing the dialog reports
                // onFinish only when the user declined.
                private boolean isOk;

                @Override
                public void onClickOK() {
                    isOk = true;
                    //去下载应用
                    if (!apkExists) {
                        beginToDownLoad();
                    } else {
                        //本地已经存在可进行安装
                        installApk(activity, file);
                    }
                }

                @Override
                public void onBoxDimss() {
                    super.onBoxDimss();
                    if (!isOk) {
                        if (onUpdate != null) {
                            onUpdate.onFinish();
                        }
                    }
                }
            },activity,updateBtName);
        }catch (Exception e){
            L.d("zcj","弹框失败"+e.getMessage());
        }


    }

    /**
     * 开始从服务器下载新版本的应用
     */
    private void beginToDownLoad() {
        //弹出下载对话框，显示下载进度或控制升级
        GciDialogManager.getInstance().showDownloadDialog(activity, "正在下载新版本", "", new OnMessageBoxClickListener() {
            @Override
            public void onClickOK() {
                // The download dialog's button cancels: the service stops with cancel set to true.
                unBindService(true);
            }
        });

        //启动下载服务
        Intent intent = new Intent(activity, VersionUpdateService.class);
        // Concatenating "" turns a null version into the text "null", so the extra is never a null
        // String.
        intent.putExtra("newVersion", GroupVarManager.getIntance().newVersion + "");
        intent.putExtra("url", GroupVarManager.getIntance().downloadUrl);
        // Starting the service keeps it running on its own once unbound; binding delivers it to
        // conn so progress can be observed.
        activity.startService(intent);
        activity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reports onFinish first, then unbinds and stops the service only if conn has connected.
     * Failures such as unbinding twice are ignored.
     */
    public void unBindService(boolean cancel) {
        if (onUpdate != null) {
            onUpdate.onFinish();
        }
        try {
            if (versionUpdateService != null) {
                activity.unbindService(conn);
                versionUpdateService.stopSelfService(cancel);
            }
        } catch (Exception e) {
        }
    }

    /**
     * When the service connects, it is taken from its MsgBinder and given a listener that drives
     * the download dialog and the install.
     */
    public ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            versionUpdateService = ((VersionUpdateService.MsgBinder) iBinder).getService();
            versionUpdateService.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(final int progress) {
                    // Dialog updates must run on the UI thread, so each progress value is posted
                    // there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GciDialogManager.getInstance().setDownloadDialog(activity, progress);
                        }
                    });
                }

                @Override
                public void DownFinished(File file) {
                    //下载完成后，停止下载服务
                    unBindService(false);
                    GciDialogManager.getInstance().canelDownloadDialo(activity);
                    if (file == null) {
                        return;
                    }
                    installApk(activity, file);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * 安装新版本
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, context.getString(R.string.app_provider_file_name), file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        try {
            // The installer is started from the most recent activity rather than the given
            // context. Failures are only printed.
            GciActivityManager.getInstance().getLastActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setOnUpdateListener(OnUpdate onUpdate) {
        this.onUpdate = onUpdate;
    }

    public interface OnUpdate {
        void onFinish();
    }
}
