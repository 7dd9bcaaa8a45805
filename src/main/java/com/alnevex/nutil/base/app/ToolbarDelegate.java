/*
 * Builds its own centred TextView inside the given Toolbar and makes that Toolbar the activity's
 * support action bar with the stock title hidden, so the centred text is the only title. A custom
 * view is added to the same Toolbar and hides that text until removeCustomView shows it again. The
 * delegate holds at most one custom view at a time.
 */
package com.alnevex.nutil.base.app;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alnevex.nutil.ViewUtil;

/**
 * The title bar of an AppBaseActivity: a centred title, an optional custom view in its place and
 * a back icon that behaves as the back key.
 */
public class ToolbarDelegate {
    private final AppBaseActivity activity;
    private final Toolbar toolbar;
    private final TextView titleView;
    private View customView;
    private int customGravity = Gravity.CENTER;

    public ToolbarDelegate(AppBaseActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
        titleView = new TextView(activity);
        titleView.setSingleLine(true);
        titleView.setTextSize(17);
        toolbar.addView(titleView, new Toolbar.LayoutParams(Gravity.CENTER));
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            // Hiding the action bar's own title keeps it from showing next to the centred one.
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(CharSequence title, int dimenID) {
        titleView.setText(title);
        // getDimension returns pixels, so this size is set in pixel units rather than the sp used
        // for the constructor's 17.
        titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimension(dimenID));
    }

    public void setCustomView(View view) {
        setCustomView(view, 0);
    }

    public void setCustomView(View view, int paddingRightDp) {
        removeCustomView();
        customView = view;
        // Only the right padding changes, and it is replaced: the default of 0dp clears any right
        // padding the view had.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                ViewUtil.dip2px(activity, paddingRightDp), view.getPaddingBottom());
        toolbar.addView(view, new Toolbar.LayoutParams(customGravity));
        titleView.setVisibility(View.GONE);
    }

    public void setCustomViewGravity(int gravity) {
        customGravity = gravity;
        if (customView != null) {
            customView.setLayoutParams(new Toolbar.LayoutParams(gravity));
        }
    }

    public void removeCustomView() {
        if (customView != null) {
            toolbar.removeView(customView);
            customView = null;
        }
        titleView.setVisibility(View.VISIBLE);
    }

    public void setupNavCrossIcon(int navCrossIconID, int navDescription) {
        toolbar.setNavigationIcon(navCrossIconID);
        toolbar.setNavigationContentDescription(navDescription);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }
}
