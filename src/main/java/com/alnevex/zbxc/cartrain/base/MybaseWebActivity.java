package com.alnevex.zbxc.cartrain.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.zbxc.cartrain.R;

/**
 * A web screen under the app's title bar: onCreate puts getwebActivityLayoutId() in and runs
 * initwebViews() then initwebData(). Back (the title bar's or the key) goes to onBack(), where
 * the screen decides between the page's history and leaving.
 */
public abstract class MybaseWebActivity extends BaseActivity {
    private TextView titleView;
    protected WebView webview;
    protected ProgressBar pb_loading;
    /** Keeps the pages a screen opens in its own WebView. */
    protected WebViewClient webclient = new WebViewClient();

    protected abstract int getwebActivityLayoutId();

    protected abstract void initwebViews();

    protected abstract void initwebData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybase);
        titleView = findViewById(R.id.base_title);
        ViewGroup content = findViewById(R.id.base_content);
        content.addView(LayoutInflater.from(this).inflate(getwebActivityLayoutId(), content, false));
        findViewById(R.id.base_back).setOnClickListener(v -> onBack());
        initwebViews();
        if (!isFinishing()) {
            initwebData();
        }
    }

    public void setTitle(String title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    public void onBack() {
    }

    @Override
    public void onBackPressed() {
        onBack();
    }
}
