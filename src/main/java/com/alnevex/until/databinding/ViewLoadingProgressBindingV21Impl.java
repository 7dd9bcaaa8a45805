package com.alnevex.until.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.alnevex.until.R;

/**
 * view_loading_progress (layout-v21) has no variables: binding only hands out its views.
 */
public class ViewLoadingProgressBindingV21Impl extends ViewLoadingProgressBinding {

    public ViewLoadingProgressBindingV21Impl(DataBindingComponent component, View root) {
        super(component, root, 0, (TextView) root.findViewById(R.id.tv_load_dialog));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
