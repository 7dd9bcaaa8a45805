/*
 * Process-wide singleton that holds session and app state: the logged-in user, update details
 * written by AppUpdateUnit, and assorted flags. login encrypts the password and sends it. On
 * success it saves credentials to JPSharePreference, parses the user, posts a sticky
 * GetPersonFinishEvent and opens MainActivity. dealLoginOut clears the same stored data, and
 * getPersonInfo refreshes loginuser from the server. reset replaces the whole instance from a JSON
 * snapshot.
 */
package com.alnevex.zbxc.cartrain.comm;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.controller.UserController;
import com.alnevex.zbxc.cartrain.event.GetPersonFinishEvent;
import com.alnevex.zbxc.cartrain.event.LoginOutEvent;
import com.alnevex.zbxc.cartrain.http.model.user.ResponseLogin;
import com.alnevex.zbxc.cartrain.http.model.user.SendLoginModel;
import com.alnevex.zbxc.cartrain.http.model.user.SendPersonInfo;
import com.alnevex.zbxc.cartrain.ui.MainActivity;
import com.alnevex.nutil.comm.Des;
import com.alnevex.zbxc.cartrain.utils.UtilErrorBack;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class GroupVarManager implements Serializable {
    private static final long serialVersionUID = 1L;
    public String newVersion,updateMessage,downloadUrl;
    public boolean isNewVersion;
    public ResponseLogin loginuser = null;
    public boolean isLogin;
    public int h5type=-1;

    public int isFinishCourse = 0;
    public int isFinished = 0;
    public String CorpId = null;

    public boolean isCancelUpdate;
    public boolean shouldDisableBack = false;
    public boolean isPlaying=false;
    /**
     * volatile makes a fully built instance visible to every thread once the double-checked
     * creation below publishes it.
     */
    private static volatile GroupVarManager _p=null;
    public int SubjectType;
    public String InsurancePhone;
    public String OrderNO;
    public float Amount;

    private GroupVarManager() {
        isLogin = false;
        isNewVersion = false;
    }

    public static GroupVarManager getIntance() {
        if (_p == null) {
            synchronized (GroupVarManager.class) {
                if (_p == null) {
                    _p = new GroupVarManager();
                }
            }
        }
        return _p;
    }

    /**
     * Gson skips static fields, and fields missing from the JSON keep their defaults. A null json
     * yields null, so the next getIntance builds a fresh instance.
     */
    public static void reset(String json) {
        _p = CommonTool.gson.fromJson(json, GroupVarManager.class);
    }

    /**
     * Derived only from loginuser; the public isLogin field is set separately and not read here.
     */
    public boolean isLogin() {
        return loginuser != null;
    }

    public void login(final String userId, final String pwd, final boolean isAutoLogin) {
        final BaseActivity act = GciActivityManager.getInstance().getLastActivity();
        String encodePwd = "";
        try {
            // The DES key is the first 8 characters of userId. A shorter userId throws, and the
            // catch below clears stored credentials without sending a request.
            encodePwd = Des.encrypt(pwd, userId.substring(0, 8));
            SendLoginModel data = new SendLoginModel();
            data.Source = 0;//0安卓；1苹果
            data.UserId = userId;
            data.Pwd = encodePwd;
            data.OperType = 0; //0手机；1iPad；2PC
            data.OperVer = Build.VERSION.RELEASE;
            data.OperInfo = "";
            data.ApplicationVer = CommonTool.getCurrVer(act);
            data.ApplicationInfo = "智邦学车" + CommonTool.getCurrVer(act);
            data.AppId = JPSharePreference.getInstance(act).getAppId();

            UserController.getInstance().doHttpTask("NewLogin", data, act, new OnHttpResponse<Object>() {
                @Override
                public void res(Object user, Object send) {
                    // Saves pwd as passed in, not the encoded form.
                    JPSharePreference.getInstance(act).setUserId(data.UserId);
                    JPSharePreference.getInstance(act).setPwd(pwd);
                    JPSharePreference.getInstance(act).SetIsFirst(false);
                    JPSharePreference.getInstance(act).SetFlag(1);
                    getIntance().isLogin = true;
                    GroupVarManager.this.loginuser = CommonTool.gson.fromJson(CommonTool.gson.toJson(user), ResponseLogin.class);
                    // Sticky posting lets subscribers that register later still receive the event.
                    EventBus.getDefault().postSticky(new GetPersonFinishEvent(""));
                    // MainActivity is opened only if it is not already in the activity stack; the
                    // current activity finishes either way.
                    if (GciActivityManager.getInstance().getActivityByClassName(MainActivity.class.getName()) == null) {
                        Intent intent = new Intent(act, MainActivity.class);
                        intent.putExtra("isLogin", true);
                        act.startActivity(intent);
                    }
                    act.finish();
                }

                @Override
                public void onBillError(int errorcode, final String errmessage, Object object) {
                    // Errors during auto-login go to UtilErrorBack; a manual login shows the
                    // message as a toast on the UI thread.
                    if (isAutoLogin) {
                        UtilErrorBack.handleUserError(errorcode, errmessage);
                    } else {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GciDialogManager.getInstance().showTextToast(errmessage, act);
                            }
                        });
                    }
                }
            }, null, "登录中...");
        } catch (Exception e) {
            JPSharePreference.getInstance(act).setUserId(null);
            JPSharePreference.getInstance(act).setPwd(null);
            JPSharePreference.getInstance(act).SetFlag(0);
            JPSharePreference.getInstance(act).SetResponseLogin(null);
            getIntance().loginuser = null;
        }
    }

    /**
     * 退出当前账号
     *
     * @param isLogout 是否通知退出当前用户账号
     */
    public void dealLoginOut(Boolean isLogout) {
        BaseActivity lastActivity = GciActivityManager.getInstance().getLastActivity();
        JPSharePreference.getInstance(lastActivity).setUserId(null);
        JPSharePreference.getInstance(lastActivity).setPwd(null);
        JPSharePreference.getInstance(lastActivity).SetFlag(0);
        JPSharePreference.getInstance(lastActivity).SetResponseLogin(null);
        getIntance().loginuser = null;
        if (isLogout) {
            //退出当前用户账号
            EventBus.getDefault().post(new LoginOutEvent());
        }
    }

    /**
     * 是否有驾校身份
     *
     * @return true 有驾校身份 ，false 没有驾校身份
     */
    public boolean hasSchoolRol() {
        // True only when a user is logged in and Corp_Id is non-empty.
        if (loginuser != null) {
            if (TextUtils.isEmpty(loginuser.Corp_Id)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 是普通用户
     *
     * @return
     */
    public boolean isNoramlUser() {
        // && binds tighter than ||, so this is true with no user or with UserType 0; UserType 2
        // gives false.
        if (loginuser != null && loginuser.UserType == 0 || loginuser == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 取得用户ID
     *
     * @return
     */
    public String getUserId() {
        // An empty string stands for no logged-in user.
        if (loginuser != null) {
            return loginuser.UserId;
        } else {
            return "";
        }
    }

    /**
     * 取得用户的详细信息
     */
    public void getPersonInfo() {
        SendPersonInfo info = new SendPersonInfo();
        info.Source = 0;
        // Requires a logged-in user, since loginuser is read without a null check.
        info.UserId = getIntance().loginuser.UserId;
        info.SessionKey = getIntance().loginuser.SessionKey;
        UserController.getInstance().doHttpTask("Personalinfo", info, null, new OnHttpResponse<Object>() {
            @Override
            public void res(Object user, Object send) {
                // The response replaces loginuser as a whole rather than merging into it.
                GroupVarManager.this.loginuser = CommonTool.gson.fromJson(CommonTool.gson.toJson(user), ResponseLogin.class);
                EventBus.getDefault().postSticky(new GetPersonFinishEvent(""));
            }

            @Override
            public void onBillError(int errorcode, String errmessage, Object send) {
                UtilErrorBack.handleUserError(errorcode, errmessage);
            }
        }, null, null);
    }

}
