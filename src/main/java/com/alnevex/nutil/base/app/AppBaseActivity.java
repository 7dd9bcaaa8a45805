/*
 * Activity base that locks portrait orientation, can wrap a layout in a shared toolbar frame, and
 * builds a ToolbarDelegate whenever setContentView finds a view with the toolbar id; the title and
 * custom-view methods then go through that delegate. It also hides the keyboard on pause, lets an
 * ActivityEvent intercept key presses before default handling, turns throwables into toasts by
 * type, and tracks one dialog for cancelling.
 */
package com.alnevex.nutil.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnevex.nutil.L;
import com.alnevex.nutil.http.app.ServerException;
import com.alnevex.nutil.http.app.UnknownException;
import com.alnevex.until.R;
import com.alnevex.until.databinding.ActivityBaseBinding;

/**
 * Activity 扩展基类
 */
public class AppBaseActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; null before that.
     */
    protected Context mContext;
    /**
     * Null until setContentView finds a view with id toolbar or setmToolbarDelegate sets one; the
     * title methods fall back or do nothing while it is null.
     */
    protected ToolbarDelegate mToolbarDelegate;
    protected AlertDialog mShowingDialog;
    /**
     * Optional key handler that onKeyDown consults first.
     */
    protected ActivityEvent eventTarget;

    public interface ActivityEvent {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
    }

    public Context getContext() {
        return mContext;
    }


    /**
     * Inflates activity_base, adds the given layout's root to its frameLayout and sets the result
     * as content view, which triggers setupToolbar; returns the inner layout's binding with an
     * unchecked cast, so the caller must ask for the binding type that matches laID.
     */
    public <T extends ViewDataBinding> T setToolbarContentView(Activity activity, @LayoutRes int laID) {
        ActivityBaseBinding activityBaseBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.activity_base, null, false);
        ViewDataBinding childView = DataBindingUtil.inflate(LayoutInflater.from(activity), laID, null, false);
        activityBaseBinding.frameLayout.addView(childView.getRoot());
        setContentView(activityBaseBinding.getRoot());
        return (T) childView;
    }

    /**
     * Each setContentView overload rebuilds the delegate after the view is set, because
     * findViewById only sees the toolbar once content exists.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupToolbar();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mToolbarDelegate == null) {
            super.setTitle(title);
        } else {
            super.setTitle(null);
            mToolbarDelegate.setTitle(title);
        }
    }

    /**
     * Like setTitle but also passes a dimension resource to the delegate; dimenID is ignored when
     * there is no delegate.
     */
    public void setTitle(CharSequence title, @DimenRes int dimenID) {
        if (mToolbarDelegate == null) {
            super.setTitle(title);
        } else {
            super.setTitle(null);
            mToolbarDelegate.setTitle(title, dimenID);
        }
    }

    /**
     * The custom-view setters silently do nothing when there is no toolbar delegate.
     */
    public void setCustomViewTitle(View customView) {
        if (mToolbarDelegate == null) {
            return;
        }
        mToolbarDelegate.setCustomView(customView);
    }

    public void setCustomViewTitle(View customView, int paddingRightDp) {
        if (mToolbarDelegate == null) {
            return;
        }
        mToolbarDelegate.setCustomView(customView, paddingRightDp);
    }

    public void setCustomViewGravity(int gravity) {
        if (mToolbarDelegate == null) {
            return;
        }
        mToolbarDelegate.setCustomViewGravity(gravity);
    }

    public void removeCustomView() {
        mToolbarDelegate.removeCustomView();
    }
    /**
     * The next setContentView replaces this delegate if its layout contains a toolbar.
     */
    public void setmToolbarDelegate(ToolbarDelegate toolbarDelegate) {
        mToolbarDelegate = toolbarDelegate;
    }

    public ToolbarDelegate getmToolbarDelegate() {
        return mToolbarDelegate;
    }

    /**
     * Does nothing without a delegate; both ids go straight to setupNavCrossIcon.
     */
    public void setToolbarBackIcon(final @DrawableRes int navCrossIconID, final @DrawableRes int navDescription) {
        if (mToolbarDelegate != null) {
            mToolbarDelegate.setupNavCrossIcon(navCrossIconID, navDescription);
        }
    }

    /**
     * Leaves any existing delegate as it is when the new layout has no toolbar.
     */
    private void setupToolbar() {
        View toolbarView = findViewById(R.id.toolbar);
        if (toolbarView != null) {
            Toolbar toolbar = (Toolbar) toolbarView;
            mToolbarDelegate = new ToolbarDelegate(this, toolbar);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's home/up button acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the activity leaves the foreground.
        retractKeyboard();
    }

    protected void retractKeyboard() {

        // getSystemService may return null, hence the check; using the decor view's token hides
        // the keyboard for this window whichever child has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The ActivityEvent handler sees the key first; returning true consumes it, otherwise
        // normal handling such as back runs.
        if (eventTarget != null) {
            if (eventTarget.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setEventTarget(ActivityEvent eventTarget) {
        this.eventTarget = eventTarget;
    }

    /**
     * Hides the keyboard first; the message is also passed to L.w before the short toast appears.
     */
    public void showToast(String str) {
        L.w(str);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int strId) {
        showToast(getString(strId));
    }

    /**
     * A null throwable is ignored; only ServerException shows its own message, while
     * UnknownException and every other type show fixed texts.
     */
    public void showToast(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        L.e(throwable);
        if (throwable instanceof ServerException)
            showToast(throwable.getMessage());
        else if (throwable instanceof UnknownException)
            showToast("服务器想休息一下,客官稍后再试试好吗:(");
        else
            showToast("你和服务器之间只差一个符号");
    }

    /**
     * 记录正在显示的dialog，先取消之前记录的dialog；
     * Activity销毁时如果该dialog仍在显示会被自动取消
     *
     * @see #cancelShowingDialog()
     */
    public void setShowingDialog(AlertDialog dialog) {
        cancelShowingDialog();
        this.mShowingDialog = dialog;
    }

    /**
     * 主动销毁正在显示的dilog（如果有的话）
     * <p></p>
     * if have showing dialog, we will dismiss the dialog....
     */
    public boolean cancelShowingDialog() {
        // Returns true whenever a dialog is recorded, whether or not it is still showing, and
        // keeps the reference.
        if (mShowingDialog != null) {
            mShowingDialog.cancel();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a dialog still showing is cancelled and forgotten here; an already dismissed one
        // keeps its reference.
        if (mShowingDialog != null && mShowingDialog.isShowing()) {
            mShowingDialog.cancel();
            mShowingDialog = null;
        }
    }
}
