package com.alnevex.zbxc.cartrain.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.utils.RemoteUtils;

/**
 * The remote theory course for a student who has not opened it yet (server code 603, its message
 * in "error_msg_key"): buy it, or open it with a study card.
 */
public class IdeologicalEducationActivity extends MybaseActiviy {
    public static final String KEY_ERROR_MSG = "error_msg_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_ideological_education;
    }

    @Override
    protected void initViews() {
        setTitle("远程理论教育");
        ((TextView) findViewById(R.id.tv_msg)).setText(getIntent().getStringExtra(KEY_ERROR_MSG));
    }

    @Override
    protected void initData() {
        findViewById(R.id.btn_buy).setOnClickListener(v -> RemoteUtils.doRemotoOrderRequest(this));
        findViewById(R.id.btn_card).setOnClickListener(v -> showCardDialog());
    }

    private void showCardDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_precard, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("学习卡兑换").setView(view)
                .setPositiveButton("兑换", null).setNegativeButton("取消", null).create();
        dialog.show();
        // The dialog stays open until the card is accepted (RemoteUtils closes it then).
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> RemoteUtils.doCouponPayRequest(this, dialog,
                GroupVarManager.getIntance().loginuser.CardId,
                ((EditText) view.findViewById(R.id.et_card_no)).getText().toString().trim(),
                ((EditText) view.findViewById(R.id.et_card_key)).getText().toString().trim()));
    }
}
