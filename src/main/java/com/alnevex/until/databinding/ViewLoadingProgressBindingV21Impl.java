package com.alnevex.until.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * layout-v21/view_loading_progress (tag layout-v21/view_loading_progress_0): the same views as
 * the plain layout, so the same binding.
 */
public class ViewLoadingProgressBindingV21Impl extends ViewLoadingProgressBindingImpl {
    public ViewLoadingProgressBindingV21Impl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
