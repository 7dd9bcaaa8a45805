/*
 * Builds and shows the app's short-lived UI: toasts, loading indicators, message and custom-view
 * dialogs, and inline spinners laid over a container. Toasts and full-screen loading views are
 * posted through the activity's sendBindMessageCallBack, and they are skipped when the activity is
 * null or finishing. The AlertDialog methods run at once, and each registers its dialog with the
 * activity through setShowingDialog before showing it. Inline spinners carry the tag 1001 so that
 * hideLocalWating can find and remove them later. One lazily created instance, reached through
 * getInstance, holds the reused Toast.
 */
package com.alnevex.nutil.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.alnevex.nutil.ViewUtil;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.BindHandlerCallBack;
import com.alnevex.nutil.base.app.AppBaseActivity;
import com.alnevex.nutil.control.progress.Material.MaterialProgressBar;
import com.alnevex.nutil.control.progress.SpinView;
import com.alnevex.until.R;
import com.alnevex.until.databinding.ViewLoadingProgressBinding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 对话框管理器
 */
public class GciDialogManager2 {
    /**
     * Spinner styles for showLocalWating: THEME_PRO draws a MaterialProgressBar and THEME_NOMAL a
     * SpinView.
     */
    public static final int THEME_PRO = 1;
    public static final int THEME_NOMAL = 2;

    /**
     * Limits the sys argument to the two theme constants at lint time only. With SOURCE retention
     * nothing is checked at run time, so any other int reaches the switch and yields a background
     * with no spinner.
     */
    @IntDef({THEME_NOMAL, THEME_PRO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DIALOG_THEMR {
    }

    //单例
    private static GciDialogManager2 instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static GciDialogManager2 getInstance() {
        if (instance == null) {
            instance = new GciDialogManager2();
        }
        return instance;
    }

    /**
     * One Toast is reused across calls so a new message replaces the text of the shown one instead
     * of queuing another. It is built with the application's context, so it keeps no activity.
     */
    private Toast _toast = null;
    /**
     * 显示 Toast 消息，线程消息发送，BaseActivity后退时Toast内存安全
     *
     * @param msg      消息
     * @param activity 上下文对象
     */
    public void showTextToast(final String msg, BaseActivity activity) {
        // A null or finishing activity drops the message without showing anything.
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            // The toast is built inside the callback given to the activity, which passes itself
            // back, rather than directly in this method.
            activity.sendBindMessageCallBack(new BindHandlerCallBack() {
                @Override
                public void callBack(@NonNull BaseActivity activity) {
                    // Building the toast on first use and otherwise only replacing its text means
                    // a burst of calls updates one toast instead of stacking several.
                    if (_toast == null) {
                        _toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    } else {
                        _toast.setText(msg);
                    }
                    _toast.show();
                }
            });
        }
    }

    /**
     * 显示message为加载中的的进度条
     *
     * @param activity  上下文对象
     * @param needBlock 是否可以取消
     * @return 构建的Dialog
     */
    public AlertDialog showLoadingDialog(@NonNull AppBaseActivity activity,
                                         boolean needBlock) {
        // Delegates with a fixed default message and no cancel listener.
        return this.showLoadingDialog(activity, needBlock, "\u52a0\u8f7d\u4e2d", null);
    }


    /**
     * 显示带提示信息的进度条
     *
     * @param activity  上下文对象
     * @param needBlock 是否可以取消
     * @return 构建的Dialog
     */
    public AlertDialog showLoadingDialog(@NonNull AppBaseActivity activity,
                                         boolean needBlock,
                                         String message,
                                         DialogInterface.OnCancelListener onCancelListener) {

        // Inflated with no parent, so the root takes its size from the dialog it is set into.
        ViewLoadingProgressBinding viewLoadingProgressBinding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.view_loading_progress, null, false);
        // A null or empty message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(message)) {
            viewLoadingProgressBinding.tvLoadDialog.setText(message);
        }
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.TransparentDialog)
                .setView(viewLoadingProgressBinding.getRoot())
                .create();
        alertDialog.setOnCancelListener(onCancelListener);
        // When needBlock is true, both the back key and a touch outside cancel the dialog and call
        // onCancelListener. When it is false, the dialog stays until the caller dismisses the
        // returned dialog.
        alertDialog.setCanceledOnTouchOutside(needBlock);
        alertDialog.setCancelable(needBlock);
        // The activity is given the dialog before it is shown, and the caller still gets it back
        // so it can dismiss it.
        activity.setShowingDialog(alertDialog);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 显示自定义视图的对话框
     *
     * @param activity  上下文对象
     * @param needBlock 是否可以取消
     * @return 构建的Dialog
     */
    public AlertDialog showViewDialog(@NonNull AppBaseActivity activity,
                                      View view,
                                      boolean needBlock,
                                      DialogInterface.OnCancelListener onCancelListener) {

        // Uses the default dialog theme, not the TransparentDialog style of the loading dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        alertDialog.setOnCancelListener(onCancelListener);
        alertDialog.setCanceledOnTouchOutside(needBlock);
        alertDialog.setCancelable(needBlock);
        activity.setShowingDialog(alertDialog);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 显示信息提示框
     *
     * @param activity  上下文对象
     * @param needBlock 是否可以取消
     * @param message   信息内容
     * @param title     信息标题
     * @return 构建的Dialog
     */
    public AlertDialog showMsgDialog(@NonNull AppBaseActivity activity,
                                     boolean needBlock,
                                     String title,
                                     String message,
                                     String positiveButtonTitle,
                                     String negativeButtonTitle,
                                     DialogInterface.OnClickListener positiveListener,
                                     DialogInterface.OnClickListener negativeListener,
                                     DialogInterface.OnCancelListener cancelListener) {
        // AlertDialog buttons dismiss the dialog after their listener runs. The cancelListener
        // fires only on the back key or an outside touch, and only when needBlock is true.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonTitle, positiveListener)
                .setNegativeButton(negativeButtonTitle, negativeListener)
                .create();
        alertDialog.setOnCancelListener(cancelListener);
        alertDialog.setCanceledOnTouchOutside(needBlock);
        alertDialog.setCancelable(needBlock);
        activity.setShowingDialog(alertDialog);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 显示带提示信息的进度条
     *
     * @param activity  上下文对象
     * @param needBlock 是否可以取消
     * @param message   提示的信息内容
     * @return 构建的Dialog
     */
    public AlertDialog showLoadingDialog(@NonNull AppBaseActivity activity, boolean needBlock, @Nullable String message) {
        // Same as the four-argument form with no cancel listener; a null message keeps the
        // layout's text.
        return this.showLoadingDialog(activity, needBlock, message, null);
    }

    /**
     * 显示loading
     * @param msg      提示信息
     * @param activity 上下文对象
     * @param parent   容器，为空时加到activity的内容视图
     */
    public void showLoading(final String msg, final BaseActivity activity, final ViewGroup parent) {
        // Nothing is shown for a null or finishing activity.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        activity.sendBindMessageCallBack(new BindHandlerCallBack() {
            @Override
            public void callBack(@NonNull BaseActivity activity) {
                // A loading view left from an earlier call is only hidden, not removed from its
                // parent, before the new one is added.
                if (activity.getLoadView() != null && activity.getLoadView().getVisibility() != View.GONE) {
                    activity.getLoadView().setVisibility(View.GONE);
                }
                LayoutInflater inflater = LayoutInflater.from(activity);
                View loadingView = inflater.inflate(R.layout.loading_layout, null);
                TextView txtLoading = loadingView.findViewById(R.id.txt_loading);
                txtLoading.setText(msg);
                ImageView imageView = loadingView.findViewById(R.id.iv_loading);
                // Turns the icon once about its own centre every 2000 ms at constant speed,
                // repeating without end.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(2000);//设置动画持续时间
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setFillAfter(true);
                // The rotation begins 10 ms after startAnimation.
                rotateAnimation.setStartOffset(10);
                imageView.setAnimation(rotateAnimation);
                imageView.startAnimation(rotateAnimation);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // With no parent the view is laid over the whole activity content. Either way it
                // fills its container and covers what lies beneath.
                if (parent != null) {
                    parent.addView(loadingView, params);
                } else {
                    activity.addContentView(loadingView, params);
                }
                // Recorded on the activity so that the next showLoading call finds it through
                // getLoadView and hides it.
                activity.setLoadDialog(loadingView);
            }
        });
    }

    /**
     * Defaults are a white background, a spinner 30 dp square converted to pixels by
     * ViewUtil.dip2px, and the THEME_PRO style.
     */
    public void showLocalWating(RelativeLayout relContainer) {
        int size = ViewUtil.dip2px(relContainer.getContext(), 30);
        showLocalWating(relContainer, relContainer.getContext().getResources().getColor(R.color.white), size, size, THEME_PRO);
    }

    /**
     * Like the one-argument form, but with the caller's spinner style.
     */
    public void showLocalWating(RelativeLayout relContainer, @DIALOG_THEMR int sys) {
        int size = ViewUtil.dip2px(relContainer.getContext(), 30);
        showLocalWating(relContainer, relContainer.getContext().getResources().getColor(R.color.white), size, size, sys);
    }

    /**
     * The caller picks the background colour; the spinner stays 30 dp square.
     */
    public void showLocalWating(RelativeLayout relContainer, int backgroundColor, @DIALOG_THEMR int sys) {
        showLocalWating(relContainer,
                backgroundColor,
                ViewUtil.dip2px(relContainer.getContext(), 30),
                ViewUtil.dip2px(relContainer.getContext(), 30),
                sys);
    }

    /**
     * demension is in dp and is used for both the width and the height of the spinner.
     */
    public void showLocalWating(RelativeLayout relContainer, int backgroundColor, int demension, @DIALOG_THEMR int sys) {
        showLocalWating(relContainer,
                backgroundColor,
                ViewUtil.dip2px(relContainer.getContext(), demension),
                ViewUtil.dip2px(relContainer.getContext(), demension),
                sys);
    }

    /**
     * Here width and height are already in pixels, unlike the dp arguments of the other overloads.
     * The overlay fills relContainer and, being added last, draws above its other children.
     */
    public void showLocalWating(RelativeLayout relContainer, int backgroundColor, int width, int height, @DIALOG_THEMR int sys) {
        RelativeLayout root = new RelativeLayout(relContainer.getContext());
        RelativeLayout.LayoutParams relayoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        root.setBackgroundColor(backgroundColor);
        // Only width and height are set on these params. addView converts them to the
        // RelativeLayout's own params type, keeping both sizes.
        WindowManager.LayoutParams vlp = new WindowManager.LayoutParams();
        vlp.width = width;
        vlp.height = height;
        switch (sys) {
            case THEME_PRO:
                // Gives an opaque grey ring tint, with paint width 2, spinning in indeterminate
                // mode.
                ColorStateList cslist = ColorStateList.valueOf(Color.argb(255, 180, 180, 180));
                MaterialProgressBar materialProgressBar = new MaterialProgressBar(relContainer.getContext());
                materialProgressBar.setProgressTintList(cslist);// 定义进度条圆环颜色
                materialProgressBar.setPaintWidth(2);// 定义圆环宽度
                materialProgressBar.setIndeterminate(true);//不确定进度模式
                root.addView(materialProgressBar, vlp); //直接把progressbar加到布局里
                break;
            case THEME_NOMAL:
                SpinView spinView = new SpinView(relContainer.getContext(), 2);
                root.addView(spinView, vlp);
                break;

        }
        // Centres the spinner inside the full-size overlay.
        root.setGravity(Gravity.CENTER);
        // 用于hideLocalWating查找并移除
        int tag = 1001;
        // The Integer 1001 tag is how hideLocalWating finds this overlay, so changing the value in
        // one place without the other leaves overlays that cannot be hidden.
        root.setTag(tag);
        relContainer.addView(root, relayoutParms);
    }

    /**
     * Removes only the first child tagged 1001, so two showLocalWating calls on one container need
     * two hide calls. A child whose tag is not an Integer throws ClassCastException on the cast;
     * the exception is caught and the child skipped.
     */
    public void hideLocalWating(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getTag() != null) {
                try {
                    if ((int) parent.getChildAt(i).getTag() == 1001) {
                        parent.removeViewAt(i);
                        break;
                    }
                } catch (Exception e) {

                }


            }
        }
    }


    /**
     * ***********************************************************************
     * 私有函数区域
     * ***********************************************************************
     */

    /**
     * 获取屏幕尺寸信息
     *
     * @param currentActivity 当前Activity
     */
    @SuppressWarnings("deprecation")
    private Display getDisplayInfo(Activity currentActivity) {
        // Returns the default display of the activity's window manager; the deprecation warning
        // for getDefaultDisplay is suppressed.
        return currentActivity.getWindowManager().getDefaultDisplay();
    }


}
