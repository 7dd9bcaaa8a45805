package com.alnevex.until.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_base: the frame that holds a screen's own content.
 */
public abstract class ActivityBaseBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameLayout;

    protected ActivityBaseBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout frameLayout) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
    }
}
