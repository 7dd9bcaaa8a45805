package com.alnevex.zbxc.cartrain.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseWebActivity;
import com.alnevex.zbxc.cartrain.config.AppConfig;
import com.alnevex.zbxc.cartrain.utils.XqJs;

import org.json.JSONObject;

/**
 * The 晓鹊 web shop. Its page orders and pays through the bridge XqJs (named "XqJs" in the page)
 * and may hide this screen's title bar; after a payment the page's xqPayNotify(json) is called.
 */
public class XiaoQiaoActivity extends MybaseWebActivity {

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
        webview = (WebView) GetControl(R.id.wv_ad_detail);
        pb_loading = (ProgressBar) GetControl(R.id.pb_loading);
        setTitle("晓鹊商城");
    }

    @Override
    protected void initwebData() {
        AppConfig config = AppConfig.getInstance();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(webclient);
        webview.addJavascriptInterface(new XqJs(this), "XqJs");
        webview.loadUrl(config.getHttpUrl() + ":" + config.getPonit() + config.getHttpUrl2() + "/HTML/XiaoQiao/index.html");
    }

    /** Shows or hides the title bar (the page's xqWapTopNav). */
    public void changeTitleLayout(boolean show) {
        findViewById(R.id.base_head).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Tells the page that the order it sent (its JSON text) is paid. */
    public void notifyXqJs(String json) {
        webview.loadUrl("javascript:xqPayNotify(" + JSONObject.quote(json) + ")");
    }

    @Override
    public void onBack() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }
}
