package com.alnevex.until.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_base: the toolbar screen whose content goes into frameLayout.
 */
public abstract class ActivityBaseBinding extends ViewDataBinding {
    public final FrameLayout frameLayout;

    protected ActivityBaseBinding(DataBindingComponent component, View root, int localFieldCount,
                                  FrameLayout frameLayout) {
        super(component, root, localFieldCount);
        this.frameLayout = frameLayout;
    }
}
