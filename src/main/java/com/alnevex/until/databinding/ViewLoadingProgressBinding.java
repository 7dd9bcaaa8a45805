/*
 * Abstract binding that exposes view_loading_progress's text view; a subclass looks the view up
 * and passes it to the constructor.
 */
package com.alnevex.until.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout view_loading_progress: a spinner over the text tvLoadDialog.
 */
public abstract class ViewLoadingProgressBinding extends ViewDataBinding {
    /**
     * Final: set once by the subclass constructor and never replaced.
     */
    public final TextView tvLoadDialog;

    protected ViewLoadingProgressBinding(DataBindingComponent component, View root, int localFieldCount,
                                         TextView tvLoadDialog) {
        // localFieldCount is the number of observable fields the library tracks; the subclasses
        // shown pass 0.
        super(component, root, localFieldCount);
        this.tvLoadDialog = tvLoadDialog;
    }
}
