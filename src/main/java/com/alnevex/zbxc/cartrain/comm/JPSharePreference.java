/*
 * Singleton over two stores. User id, password and push app id go through the parent
 * SharePreference's own getters and setters. The login flag, the login reply, the menu and the
 * free key/value pairs live in the package-named "_preferences" file. The first getInstance call
 * fixes the Context, and later calls ignore their argument.
 */
package com.alnevex.zbxc.cartrain.comm;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.SharePreference;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's saved settings: the saved login (user, password, flag), the push app id and free
 * key/value pairs, in the library's preference file.
 */
public class JPSharePreference extends SharePreference {
    private static final String FLAG = "loginFlag";
    private static final String RESPONSE_LOGIN = "responseLogin";
    private static final String USER_MENU = "userMenu";
    private static JPSharePreference _my = null;
    private final SharedPreferences prefs;

    private JPSharePreference(Context context) {
        super(context);
        // Private to this app, named after the package plus "_preferences".
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized JPSharePreference getInstance(Context context) {
        if (_my == null) {
            // Keeps the application context, so the singleton never holds on to an Activity.
            _my = new JPSharePreference(context.getApplicationContext());
        }
        return _my;
    }

    public String getUserId() {
        return getLoginName();
    }

    public void setUserId(String userId) {
        SetLoginName(userId);
    }

    public String getPwd() {
        return getPassword();
    }

    public void setPwd(String pwd) {
        SetPassword(pwd);
    }

    /** 1 while a user is logged in, 0 after logging out. */
    public int GetFlag() {
        // Defaults to 0 when never written, so a fresh install reads as logged out.
        return prefs.getInt(FLAG, 0);
    }

    public void SetFlag(int flag) {
        // apply() writes to disk in the background, and a read straight after it already sees the
        // new value.
        prefs.edit().putInt(FLAG, flag).apply();
    }

    public void SetResponseLogin(String json) {
        // Kept as raw JSON under responseLogin in the same file as the free pairs.
        setkeyvalue(RESPONSE_LOGIN, json);
    }

    /** The push client's app id, sent with each login. */
    public String getAppId() {
        return getGciPushAppId();
    }

    public void setkeyvalue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getkeyvalue(String key) {
        // A missing key gives an empty string rather than null; getUserMenu reads that as "no
        // menu".
        return prefs.getString(key, "");
    }

    public List<FunCodeModel> getUserMenu() {
        String json = getkeyvalue(USER_MENU);
        // With no saved menu the caller gets a new empty list, so it can iterate without a null
        // check.
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken keeps the generic List<FunCodeModel> type, which Gson needs in
        // order to build FunCodeModel items instead of maps.
        return CommonTool.gson.fromJson(json, new TypeToken<List<FunCodeModel>>() {
        }.getType());
    }
}
