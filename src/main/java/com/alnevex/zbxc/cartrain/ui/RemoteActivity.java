/*
 * Opens the remote theory course page of the chosen provider in a web view. initwebViews finishes
 * the screen when h5type is outside TITLES or no user is logged in; otherwise initwebData builds
 * the page address from AppConfig's host, port and path, adds the provider and the user id, and
 * loads it with JavaScript on. Back goes through the page history before closing.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseWebActivity;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.config.AppConfig;

/**
 * The remote theory course's web pages, of the provider GroupVarManager.h5type names
 * (0 同安教育, 1 长益顺, 2 监修云大堂), for the logged-in student.
 */
public class RemoteActivity extends MybaseWebActivity {
    /**
     * Indexed by h5type, so its length sets the valid range, 0 to 2.
     */
    private static final String[] TITLES = {"同安教育", "长益顺", "监修云大堂"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getwebActivityLayoutId() {
        return R.layout.activity_kj_video_web;
    }

    @Override
    protected void initwebViews() {
        int h5type = GroupVarManager.getIntance().h5type;
        // Both TITLES[h5type] and loginuser.UserId are read later, so an out-of-range type or a
        // missing user ends the screen here.
        if (h5type < 0 || h5type >= TITLES.length || GroupVarManager.getIntance().loginuser == null) {
            finish();
            return;
        }
        webview = (WebView) GetControl(R.id.wv_ad_detail);
        pb_loading = (ProgressBar) GetControl(R.id.pb_loading);
        setTitle(TITLES[h5type]);
    }

    @Override
    protected void initwebData() {
        AppConfig config = AppConfig.getInstance();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(webclient);
        // Example: h5type 1 gives host + ":" + port + path +
        // "/HTML/Remote/remote.html?type=1&UserId=" and then the user's id.
        webview.loadUrl(config.getHttpUrl() + ":" + config.getPonit() + config.getHttpUrl2()
                + "/HTML/Remote/remote.html?type=" + GroupVarManager.getIntance().h5type
                + "&UserId=" + GroupVarManager.getIntance().loginuser.UserId);
    }

    @Override
    public void onBack() {
        // Steps back a page while the web view has history; only then does it close the screen.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }
}
