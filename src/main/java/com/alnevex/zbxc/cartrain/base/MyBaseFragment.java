package com.alnevex.zbxc.cartrain.base;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/**
 * The app's tabs and pages: onVisible() runs each time the fragment comes into view (resumed
 * while shown, or shown again).
 */
public abstract class MyBaseFragment extends Fragment {

    protected void onVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        }
    }

    /** A key the host screen hands on; true lets the host handle it (back closes the screen). */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        return true;
    }
}
