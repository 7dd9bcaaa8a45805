package com.alnevex.nutil.base.app;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

/**
 * Makes the toolbar the activity's action bar with a back arrow, a centred title and one custom
 * view (at the end unless another gravity is set).
 */
public class ToolbarDelegate {
    private final AppBaseActivity mActivity;
    private final Toolbar mToolbar;
    private final TextView mTitle;
    private View mCustomView;
    private int mCustomGravity = Gravity.END | Gravity.CENTER_VERTICAL;

    public ToolbarDelegate(AppBaseActivity activity, Toolbar toolbar) {
        mActivity = activity;
        mToolbar = toolbar;
        activity.setSupportActionBar(toolbar);
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
        }
        mTitle = new TextView(activity);
        mTitle.setTextColor(0xFFFFFFFF);
        mTitle.setTextSize(18);
        toolbar.addView(mTitle, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitle(CharSequence title, @DimenRes int dimenID) {
        mTitle.setText(title);
        mTitle.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(dimenID));
    }

    public void setCustomView(View view) {
        removeCustomView();
        mCustomView = view;
        mToolbar.addView(view, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, mCustomGravity));
    }

    public void setCustomView(View view, int paddingRightDp) {
        setCustomView(view);
        float density = mActivity.getResources().getDisplayMetrics().density;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), (int) (paddingRightDp * density + 0.5f),
                view.getPaddingBottom());
    }

    public void setCustomViewGravity(int gravity) {
        mCustomGravity = gravity;
        if (mCustomView != null) {
            Toolbar.LayoutParams params = (Toolbar.LayoutParams) mCustomView.getLayoutParams();
            params.gravity = gravity;
            mCustomView.setLayoutParams(params);
        }
    }

    public void removeCustomView() {
        if (mCustomView != null) {
            mToolbar.removeView(mCustomView);
            mCustomView = null;
        }
    }

    /**
     * Replaces the back arrow with the given icon and its spoken description.
     */
    public void setupNavCrossIcon(@DrawableRes int navCrossIconID, int navDescription) {
        mToolbar.setNavigationIcon(navCrossIconID);
        mToolbar.setNavigationContentDescription(navDescription);
    }
}
