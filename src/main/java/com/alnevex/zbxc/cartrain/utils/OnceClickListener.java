package com.alnevex.zbxc.cartrain.utils;

import android.view.View;

/**
 * A click listener that lets a quick second tap on the same view through only once.
 */
public abstract class OnceClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick(v)) {
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
