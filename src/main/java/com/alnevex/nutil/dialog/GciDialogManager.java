/*
 * A process-wide singleton hands every request to the activity's sendBindMessageCallBack and
 * builds the dialog inside that callback. Every request except the toast goes through post, which
 * adds the finishing checks. The loading dialog is handed to the activity through setLoadDialog.
 * Confirm dialogs and message boxes are appended to its getMessageDialog collection. The download
 * dialog is kept in a field that is shared by the show, update and cancel calls, so updates only
 * reach a dialog that has already been shown.
 */
package com.alnevex.nutil.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.BindHandlerCallBack;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;

/**
 * The system dialogs of a BaseActivity: toast, loading, confirm, message box and download
 * progress. Callable from any thread; each runs on the activity's UI thread and, but for the
 * toast, is skipped when the activity is gone or finishing.
 */
public class GciDialogManager {
    private static GciDialogManager instance = null;

    /**
     * Lazily created under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized GciDialogManager getInstance() {
        if (instance == null) {
            instance = new GciDialogManager();
        }
        return instance;
    }

    /**
     * A null activity drops the task silently; the finishing check is repeated inside the callback
     * because the activity may begin finishing between queueing and delivery.
     */
    private void post(BaseActivity activity, final BindHandlerCallBack task) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.sendBindMessageCallBack(new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity act) {
                if (!act.isFinishing()) {
                    task.callBack(act);
                }
            }
        });
    }

    /** A toast shows also when the screen is closing: callers toast, then finish. */
    public void showTextToast(final String msg, BaseActivity activity) {
        if (activity == null) {
            return;
        }
        activity.sendBindMessageCallBack(new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity act) {
                // The application context lets the toast outlive the activity that is finishing.
                Toast.makeText(act.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showLoading(final String msg, BaseActivity activity) {
        post(activity, new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity act) {
                ProgressDialog dialog = new ProgressDialog(act);
                dialog.setMessage(msg);
                dialog.setCancelable(false);
                // setLoadDialog returns the dialog it held before; dismissing that one if it is
                // still showing means a second showLoading replaces the first instead of stacking
                // on it.
                Dialog old = act.setLoadDialog(dialog);
                if (old != null && old.isShowing()) {
                    old.dismiss();
                }
                dialog.show();
            }
        });
    }

    /**
     * buttons: null for "确定" / "取消", or one or two texts (OK first).
     */
    public void showComfire(final String title, final String msg, final String[] buttons,
                            final boolean cancelable, final OnComfireListener listener,
                            BaseActivity activity) {
        post(activity, new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity act) {
                // Examples: null or an empty array gives "确定"/"取消"; {"Yes"} gives "Yes"/"取消";
                // entries after the second are ignored.
                String ok = buttons != null && buttons.length > 0 ? buttons[0] : "确定";
                String canl = buttons != null && buttons.length > 1 ? buttons[1] : "取消";
                AlertDialog dialog = new AlertDialog.Builder(act).setTitle(title).setMessage(msg)
                        .setCancelable(cancelable)
                        .setPositiveButton(ok, (d, w) -> {
                            if (listener != null) listener.onClickOK();
                        })
                        .setNegativeButton(canl, (d, w) -> {
                            if (listener != null) listener.onClickCanl();
                        }).create();
                // Appended to the activity's collection before showing; nothing in this class
                // removes it again.
                act.getMessageDialog().add(dialog);
                dialog.show();
            }
        });
    }

    public void showMessageBox(final String title, final String msg, final boolean cancelable,
                               final OnMessageBoxClickListener listener, BaseActivity activity,
                               final String buttonText) {
        post(activity, new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity act) {
                AlertDialog dialog = new AlertDialog.Builder(act).setTitle(title).setMessage(msg)
                        .setCancelable(cancelable)
                        .setPositiveButton(buttonText == null ? "确定" : buttonText, (d, w) -> {
                            if (listener != null) listener.onClickOK();
                        }).create();
                // The dismiss listener fires on every dismissal, so pressing the button calls
                // onClickOK and then onBoxDimss.
                dialog.setOnDismissListener(d -> {
                    if (listener != null) listener.onBoxDimss();
                });
                act.getMessageDialog().add(dialog);
                dialog.show();
            }
        });
    }

    /**
     * Only one slot: a second showDownloadDialog overwrites it without dismissing the first, and
     * updates and cancels then reach only the newest dialog.
     */
    private ProgressDialog _download = null;

    /**
     * A progress dialog whose button cancels the download (listener.onClickOK).
     */
    public void showDownloadDialog(BaseActivity activity, final String title, final String msg,
                                   final OnMessageBoxClickListener listener) {
        post(activity, new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity act) {
                ProgressDialog dialog = new ProgressDialog(act);
                dialog.setTitle(title);
                dialog.setMessage(msg);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The maximum of 100 matches the percent values passed to setDownloadDialog.
                dialog.setMax(100);
                dialog.setCancelable(false);
                dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", (d, w) -> {
                    if (listener != null) listener.onClickOK();
                });
                // Pressing the cancel button and canelDownloadDialo both dismiss the dialog, so
                // either one ends in onBoxDimss.
                dialog.setOnDismissListener(d -> {
                    if (listener != null) listener.onBoxDimss();
                });
                _download = dialog;
                dialog.show();
            }
        });
    }

    public void setDownloadDialog(BaseActivity activity, final int percent) {
        post(activity, new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity act) {
                // Updates that arrive before the dialog is shown, or after it is cancelled, find
                // the field null and are dropped.
                if (_download != null) {
                    _download.setProgress(percent);
                }
            }
        });
    }

    public void canelDownloadDialo(BaseActivity activity) {
        post(activity, new BindHandlerCallBack() {
            @Override
            public void callBack(BaseActivity act) {
                // The dialog is dismissed only if it is still on screen, but the field is cleared
                // either way, so later progress updates are ignored.
                if (_download != null && _download.isShowing()) {
                    _download.dismiss();
                }
                _download = null;
            }
        });
    }
}
