package com.alnevex.zbxc.cartrain.config;

import android.os.Environment;

/**
 * Where the app's server is. The address is a setting: the system properties cartrain.server.url,
 * cartrain.server.port and cartrain.server.path, read at each call; by default it is this machine.
 */
public class AppConfig {
    public static final String DEFAULT_URL = "http://127.0.0.1";
    public static final int DEFAULT_PORT = 8086;

    /** Where downloads (app updates) are kept; ends with a separator. */
    public static String DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getPath() + "/cartrain/";

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getHttpUrl() {
        return System.getProperty("cartrain.server.url", DEFAULT_URL);
    }

    public int getPonit() {
        return Integer.parseInt(System.getProperty("cartrain.server.port", String.valueOf(DEFAULT_PORT)));
    }

    public String getHttpUrl2() {
        return System.getProperty("cartrain.server.path", "");
    }

    /** The app's account at the scan check (system properties cartrain.scan.*; none by default). */
    public String getScanAppId() {
        return System.getProperty("cartrain.scan.appid", "");
    }

    public String getScanAppSecret() {
        return System.getProperty("cartrain.scan.secret", "");
    }

    public String getScanSignKey() {
        return System.getProperty("cartrain.scan.signkey", "");
    }

    public String getScanIv() {
        return System.getProperty("cartrain.scan.iv", "");
    }

    /** The question bank's host (system property cartrain.tiku.url); by default the app's server. */
    public String getTiKuUrl() {
        return System.getProperty("cartrain.tiku.url", getHttpUrl() + ":" + getPonit());
    }
}
