package com.alnevex.zbxc.cartrain.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.controller.ZbxcController;
import com.alnevex.zbxc.cartrain.http.model.user.SendGetSMSCode;

/**
 * Asks the server to send an SMS code to a phone, from a "get code" button that then counts down
 * 60 seconds before it can ask again.
 */
public class UnitSms {
    private final String phone;
    private final TextView getCodeButton;

    public UnitSms(String phone, TextView getCodeButton) {
        this.phone = phone;
        this.getCodeButton = getCodeButton;
    }

    /** Sends to the phone given at construction; errors show as a toast. */
    public void sendSms(ZbxcController controller, String action) {
        SendGetSMSCode model = new SendGetSMSCode();
        model.Source = 0;
        model.UserId = phone;
        sendSms(controller, action, model, null);
    }

    /**
     * Sends model to action. The listener, when given, may stop the call first (onPreCheck true)
     * and handle an error itself (onSendError true); else the error shows as a toast.
     */
    public void sendSms(ZbxcController controller, String action, Object model, final OnSendSmsListener listener) {
        if (listener != null && listener.onPreCheck()) {
            return;
        }
        final BaseActivity act = GciActivityManager.getInstance().getLastActivity();
        getCodeButton.setEnabled(false);
        controller.doHttpTask(action, model, act, new OnHttpResponse<Object>() {
            @Override
            public void res(Object data, Object extra) {
                act.runOnUiThread(() -> {
                    GciDialogManager.getInstance().showTextToast("验证码已发送", act);
                    countDown();
                });
            }

            @Override
            public void onBillError(int code, String msg, Object extra) {
                act.runOnUiThread(() -> {
                    getCodeButton.setEnabled(true);
                    if (listener == null || !listener.onSendError(code, msg)) {
                        GciDialogManager.getInstance().showTextToast(msg, act);
                    }
                });
            }
        }, null, null);
    }

    private void countDown() {
        final CharSequence text = getCodeButton.getText();
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                getCodeButton.setText(left / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                getCodeButton.setText(text);
                getCodeButton.setEnabled(true);
            }
        }.start();
    }

    public interface OnSendSmsListener {
        /** true stops the call (the input is wrong). */
        boolean onPreCheck();

        /** true when the error was handled. */
        boolean onSendError(int code, String msg);
    }
}
