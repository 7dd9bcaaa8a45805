/*
 * Stand-in for the NewbieGuide library (see NewbieGuide): a tip (a layout) placed beside a
 * pointed-at view, on the side gravity names, padding away from it; offsetMargin may move it.
 */
package com.app.hubert.guide.model;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RelativeGuide {
    public static class MarginInfo {
        public int leftMargin, topMargin, rightMargin, bottomMargin, gravity;
    }

    private final int layout, gravity, padding;

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
    }

    /** The tip, laid out beside highlight (in the overlay's coordinates). */
    public View guideView(ViewGroup overlay, Rect highlight, int width) {
        View view = LayoutInflater.from(overlay.getContext()).inflate(layout, overlay, false);
        MarginInfo info = new MarginInfo();
        info.topMargin = highlight.top;
        if (gravity == Gravity.LEFT) {
            info.gravity = Gravity.RIGHT | Gravity.TOP;
            info.rightMargin = width - highlight.left + padding;
        } else if (gravity == Gravity.RIGHT) {
            info.gravity = Gravity.LEFT | Gravity.TOP;
            info.leftMargin = highlight.right + padding;
        } else {
            info.gravity = Gravity.LEFT | Gravity.TOP;
            info.leftMargin = highlight.left;
            info.topMargin = gravity == Gravity.TOP ? highlight.top - padding : highlight.bottom + padding;
        }
        offsetMargin(info, overlay, view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = info.gravity;
        lp.setMargins(info.leftMargin, info.topMargin, info.rightMargin, info.bottomMargin);
        view.setLayoutParams(lp);
        return view;
    }
}
