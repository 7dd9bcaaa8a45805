package com.alnevex.until.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * view_loading_progress (layout-v21): the same views as the default variant, so the same binding.
 */
public class ViewLoadingProgressBindingV21Impl extends ViewLoadingProgressBindingImpl {

    public ViewLoadingProgressBindingV21Impl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
