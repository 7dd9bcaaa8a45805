/*
 * Binds activity_base's views once, in the constructor. The layout has no variables or observed
 * fields, so every rebind this class schedules ends in an empty executeBindings.
 */
package com.alnevex.until.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import com.alnevex.until.R;

/**
 * activity_base has no variables: binding only hands out its views.
 */
public class ActivityBaseBindingImpl extends ActivityBaseBinding {

    public ActivityBaseBindingImpl(DataBindingComponent component, View root) {
        super(component, root, 0, (FrameLayout) root.findViewById(R.id.frameLayout));
        // setRootTag stores this binding on the root view, so the binding can later be found from
        // the view.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only schedules a rebind; there is nothing to set when it runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // False tells the caller that this layout declares no variable with that id.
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
