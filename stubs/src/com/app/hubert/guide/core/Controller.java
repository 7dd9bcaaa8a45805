/*
 * Stand-in for the NewbieGuide library (see NewbieGuide): shows a guide's first page over the
 * screen (dimmed), with each pointed-at view's tip placed beside it, and takes it away again.
 */
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;

public class Controller {
    private final Builder builder;
    private FrameLayout overlay;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        SharedPreferences shown = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        int count = shown.getInt(builder.label, 0);
        if ((count > 0 && !builder.alwaysShow) || builder.pages.isEmpty()) {
            return;
        }
        shown.edit().putInt(builder.label, count + 1).apply();
        // Only the first page is shown, and remove() ends the whole guide; the library shows the
        // pages one after another.
        GuidePage page = builder.pages.get(0);
        ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        overlay = new FrameLayout(builder.activity);
        overlay.setBackgroundColor(0xB0000000);
        int[] at = new int[2];
        decor.getLocationOnScreen(at);
        // Highlights here only place their tips: the views are not cut out of the dim and their
        // shapes are ignored, while the library draws each one lit.
        for (GuidePage.HighLightItem item : page.highLights) {
            int[] pos = new int[2];
            item.view.getLocationOnScreen(pos);
            Rect rect = new Rect(pos[0] - at[0], pos[1] - at[1], pos[0] - at[0] + item.view.getWidth(),
                    pos[1] - at[1] + item.view.getHeight());
            if (item.relativeGuide != null) {
                overlay.addView(item.relativeGuide.guideView(overlay, rect, decor.getWidth()));
            }
        }
        if (page.layoutRes != 0) {
            View layout = LayoutInflater.from(builder.activity).inflate(page.layoutRes, overlay, false);
            overlay.addView(layout);
            if (page.onLayoutInflated != null) {
                page.onLayoutInflated.onLayoutInflated(layout, this);
            }
        }
        if (page.everywhereCancelable) {
            overlay.setOnClickListener(v -> remove());
        } else {
            overlay.setClickable(true);
        }
        decor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.enterAnimation != null) {
            overlay.startAnimation(page.enterAnimation);
        }
    }

    /** Takes the guide off the screen. */
    public void remove() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
