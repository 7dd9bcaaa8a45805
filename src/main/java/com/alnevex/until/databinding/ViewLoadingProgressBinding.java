package com.alnevex.until.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout view_loading_progress: the loading dialog's message.
 */
public abstract class ViewLoadingProgressBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvLoadDialog;

    protected ViewLoadingProgressBinding(Object bindingComponent, View root, int localFieldCount, TextView tvLoadDialog) {
        super(bindingComponent, root, localFieldCount);
        this.tvLoadDialog = tvLoadDialog;
    }
}
