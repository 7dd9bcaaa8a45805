package com.alnevex.zbxc.cartrain.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.controller.UserController;
import com.alnevex.zbxc.cartrain.utils.UnitSms;

/**
 * Asks at the bottom of the screen for an SMS code sent to the logged-in user's phone; "确定"
 * hands the typed code to the callback, which closes the dialog when it is done.
 */
public class BottomSmsCirDialog extends Dialog {
    private final ComfirmCallBack mCallBack;

    public BottomSmsCirDialog(Activity activity, int theme, ComfirmCallBack callBack) {
        super(activity, theme);
        this.mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_sms_cir);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText etCode = findViewById(R.id.et_sms_code);
        final TextView tvGetCode = findViewById(R.id.tv_get_code);
        tvGetCode.setOnClickListener(v -> new UnitSms(GroupVarManager.getIntance().getUserId(), tvGetCode)
                .sendSms(UserController.getInstance(), "AccountBoundSMSUAP"));
        findViewById(R.id.tv_sure).setOnClickListener(v -> mCallBack.sureCallBack(this, etCode.getText().toString().trim()));
    }

    public interface ComfirmCallBack {
        void sureCallBack(Dialog dialog, String sMSCodeStr);
    }
}
