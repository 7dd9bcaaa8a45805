package com.alnevex.zbxc.cartrain.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The home page's row of guides (help, quick start, video tutorial), laid out in its XML.
 */
public class MainTabView extends LinearLayout {

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
