/* Stand-in for the NewbieGuide library (see NewbieGuide): one page of a guide. */
package com.app.hubert.guide.model;

import android.view.View;
import android.view.animation.Animation;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    /** A view the page points at, and the tip placed beside it. */
    public static class HighLightItem {
        public final View view;
        public final HighLight.Shape shape;
        public final RelativeGuide relativeGuide;

        HighLightItem(View view, HighLight.Shape shape, RelativeGuide relativeGuide) {
            this.view = view;
            this.shape = shape;
            this.relativeGuide = relativeGuide;
        }
    }

    public final List<HighLightItem> highLights = new ArrayList<>();
    public Animation enterAnimation, exitAnimation;
    public int layoutRes;
    public OnLayoutInflatedListener onLayoutInflated;
    public boolean everywhereCancelable = true;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape, RelativeGuide relativeGuide) {
        highLights.add(new HighLightItem(view, shape, relativeGuide));
        return this;
    }

    public GuidePage setEnterAnimation(Animation animation) {
        enterAnimation = animation;
        return this;
    }

    /**
     * The stub's Controller never plays this animation; the library plays it as the guide leaves
     * the screen.
     */
    public GuidePage setExitAnimation(Animation animation) {
        exitAnimation = animation;
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflated = listener;
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }
}
