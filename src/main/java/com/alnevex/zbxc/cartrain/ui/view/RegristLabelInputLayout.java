package com.alnevex.zbxc.cartrain.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A registration field that is not typed in place: a tap on the row opens the screen's input
 * dialog (or picker), which puts the content back with setInputContent.
 */
public class RegristLabelInputLayout extends LabelInputLayout {
    public RegristLabelInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        input.setKeyListener(null);
        input.setFocusable(false);
        input.setOnClickListener(v -> performClick());
    }
}
