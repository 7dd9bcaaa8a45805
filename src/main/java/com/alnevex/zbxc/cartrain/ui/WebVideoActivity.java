package com.alnevex.zbxc.cartrain.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * A web page that plays videos: as WebviewActivity, and a video the page puts full screen covers
 * the screen until it leaves full screen.
 */
public class WebVideoActivity extends WebviewActivity {
    private View fullScreen;

    @Override
    protected void initwebViews() {
        super.initwebViews();
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                fullScreen = view;
                ((FrameLayout) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                ((FrameLayout) getWindow().getDecorView()).removeView(fullScreen);
                fullScreen = null;
            }
        });
    }
}
