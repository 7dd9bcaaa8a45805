package com.alnevex.zbxc.cartrain.ui;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseWebActivity;

/**
 * A web page under the title bar: the page at extra "Url", titled by extra "Adstitle". Back goes
 * back in the page's history first.
 */
public class WebviewActivity extends MybaseWebActivity {
    protected WebView webView;

    @Override
    protected int getwebActivityLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initwebViews() {
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initwebData() {
        setTitle(getIntent().getStringExtra("Adstitle"));
        webView.loadUrl(getIntent().getStringExtra("Url"));
    }

    @Override
    public void onBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
