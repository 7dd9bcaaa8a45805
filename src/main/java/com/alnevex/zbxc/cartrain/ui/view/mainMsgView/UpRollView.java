/*
 * Uses ViewFlipper's own timer. Each ad becomes one single-line TextView child, and every three
 * seconds the flipper swaps children, the new line sliding up from below while the old one slides
 * up out of view. setdate rebuilds all children on each call.
 */
package com.alnevex.zbxc.cartrain.ui.view.mainMsgView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.http.model.main.AdsListModel;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;

import java.util.List;

/**
 * The small ads, one line at a time rolling upwards; a tap opens the ad as a banner would.
 */
public class UpRollView extends ViewFlipper {

    public UpRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        // In moves from one own height below (1f) to place (0f), and out moves from place to one
        // height above (-1f), each over 500 ms.
        setInAnimation(roll(1f, 0f));
        setOutAnimation(roll(0f, -1f));
    }

    private static Animation roll(float from, float to) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        a.setDuration(500);
        return a;
    }

    public void setdate(List<AdsListModel> ads) {
        // Stopped before clearing, so the timer does not flip while children are being replaced.
        stopFlipping();
        removeAllViews();
        for (final AdsListModel ad : ads) {
            TextView line = new TextView(getContext());
            line.setText(ad.AdsTitle);
            line.setSingleLine(true);
            line.setTextColor(getResources().getColor(R.color.home_text));
            line.setOnClickListener(v -> ForWardUtils.handleBannerForward(ad, (BaseActivity) getContext()));
            addView(line);
        }
        // With one ad or none there is nothing to roll, so flipping stays stopped.
        if (ads.size() > 1) {
            startFlipping();
        }
    }
}
