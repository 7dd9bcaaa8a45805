/*
 * Shows a login dialog with name and password fields, whose layout replaces the standard
 * AlertDialog content. The dialog is shown first. Its window is then made focusable for text
 * input, sized to 80% of the screen and filled from custom_admin_dialog. The left button hands the
 * typed name and password to OnComfireWitePramListener. The right button reports cancel and closes
 * the dialog. A single lazily created instance is reached through getInstance.
 */
package com.alnevex.nutil.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alnevex.nutil.base.callbackinterface.OnComfireWitePramListener;
import com.alnevex.until.R;

/**
 * 系统窗口管理器
 */
public class GciSysDialogManager {
    //单例
    private static GciSysDialogManager _sdm = null;

    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static GciSysDialogManager getInstance() {
        if (_sdm == null) {
            _sdm = new GciSysDialogManager();
        }
        return _sdm;
    }

    /**
     * 用户名与密码输入框
     *
     * @param msg               提示信息
     * @param comfirWitePramLis 确认与取消回调
     * @param activity          上下文对象
     * @param btnName           左右按钮文字
     */
    public void showAdminLoginDialog(String msg, final OnComfireWitePramListener comfirWitePramLis,
                                     Activity activity, String btnName[]) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // Shown before the window is configured, so the content view and size set below go onto
        // the window that show has set up.
        alertDialog.show();
        // Clearing these flags lets the EditTexts take focus and bring up the soft keyboard, which
        // SOFT_INPUT_STATE_VISIBLE then asks to show.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The back key cancels the dialog; a touch outside does not.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = getDisplayInfo(activity);
        // Each screen side is scaled by 0.8 and truncated, so a 1080 x 1920 display gives 864 x
        // 1536 px.
        lp.height = (int) (display.getHeight() * 0.8);
        lp.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(lp);
        window.setContentView(R.layout.custom_admin_dialog);
        TextView retitle = (TextView) window.findViewById(R.id.custom_admin_dialog_title);
        retitle.setText(msg);
        final EditText edt_adminname = (EditText) window.findViewById(R.id.edt_adminname);
        final EditText edt_adminpwd = (EditText) window.findViewById(R.id.edt_adminpwd);
        Button mbtnLeft = (Button) window.findViewById(R.id.custom_admin_dialog_btnleft);
        // A null btnName keeps the layout's button text. Otherwise the array needs at least two
        // entries: [0] for the left button and [1] for the right.
        String buttonText = btnName == null ? "" : (btnName[0] == "" ? "" : btnName[0]);
        if (buttonText != "") {
            mbtnLeft.setText(buttonText);
        }
        // Reports the typed name and password but leaves the dialog open.
        mbtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comfirWitePramLis != null) {
                    comfirWitePramLis.onClickOK(edt_adminname.getText().toString(), edt_adminpwd.getText().toString());
                }
            }
        });
        Button mbtnRight = (Button) window.findViewById(R.id.custom_admin_dialog_btnright);
        buttonText = btnName == null ? "" : (btnName[1] == "" ? "" : btnName[1]);
        if (buttonText != "") {
            mbtnRight.setText(buttonText);
        }
        mbtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comfirWitePramLis != null) {
                    comfirWitePramLis.onClickCanl();
                }
                // Runs after the listener and closes the dialog whether or not a listener was
                // given.
                alertDialog.cancel();
            }
        });

    }

    /**
     * *********************************************************************
     * 私有函数区域
     * *********************************************************************
     */

    /**
     * 获取屏幕尺寸信息
     *
     * @param currentActivity 当前Activity
     */
    @SuppressWarnings("deprecation")
    private Display getDisplayInfo(Activity currentActivity) {
        return currentActivity.getWindowManager().getDefaultDisplay();
    }


}
