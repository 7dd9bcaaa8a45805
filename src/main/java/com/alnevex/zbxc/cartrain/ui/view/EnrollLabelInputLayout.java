package com.alnevex.zbxc.cartrain.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A field of the enrolment form; setUnEdit makes it show its content read-only.
 */
public class EnrollLabelInputLayout extends LabelInputLayout {
    public EnrollLabelInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnEdit() {
        input.setKeyListener(null);
        input.setFocusable(false);
    }
}
