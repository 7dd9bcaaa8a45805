package com.alnevex.zbxc.cartrain.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.zbxc.cartrain.R;

/**
 * The app's screens: a title bar (back, title, a text button on the right) over the screen's own
 * layout, with an empty and an error layout in its place when there is nothing to show.
 * setContentView(getActivityLayoutId()) puts the layout in, then runs initViews() and initData().
 */
public abstract class MybaseActiviy extends BaseActivity {
    private View headView, lineView, contentView, emptyView, errorView;
    private TextView titleView, rightView;

    protected abstract int getActivityLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_mybase);
        headView = findViewById(R.id.base_head);
        lineView = findViewById(R.id.base_line);
        titleView = findViewById(R.id.base_title);
        rightView = findViewById(R.id.base_right);
        emptyView = findViewById(R.id.base_empty);
        errorView = findViewById(R.id.base_error);
        ViewGroup content = findViewById(R.id.base_content);
        contentView = LayoutInflater.from(this).inflate(layoutResID, content, false);
        content.addView(contentView);
        findViewById(R.id.base_back).setOnClickListener(v -> onBack());
        findViewById(R.id.base_reset).setOnClickListener(this::onClickFailureResetButton);
        titleView.setText(getTitle());
        initViews();
        initData();
    }

    public void setTitle(String title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The title bar's back button: leaves the screen. */
    public void onBack() {
        finish();
    }

    protected void hideHeadView() {
        headView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }

    protected void hideLineLayout() {
        lineView.setVisibility(View.GONE);
    }

    public void setRightStr(String text) {
        rightView.setText(text);
        rightView.setVisibility(View.VISIBLE);
    }

    public void setRightStrClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    protected void showEmptyLayout() {
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyLayout() {
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    protected void showErrorLayout() {
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    protected void hideErrorLayout() {
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /** The error layout's reload button: hides it; screens that can reload do so after super. */
    protected void onClickFailureResetButton(View retryButton) {
        hideErrorLayout();
    }

    /** Dims the screen behind a popup (1 is undimmed). */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
