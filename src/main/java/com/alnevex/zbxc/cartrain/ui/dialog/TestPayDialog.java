/*
 * A full-screen dialog for entering a raw payment parameter string and sending it through the
 * GCIPay singleton. The confirm button refuses empty input, then registers callBack on GCIPay and
 * calls WxPay when the first radio button is checked, or AliPay otherwise. The back label and
 * dismiss close the dialog, and dismiss also drops this dialog's callback reference.
 */
package com.alnevex.zbxc.cartrain.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.rentwallet.pay.GCIPay;
import com.alnevex.rentwallet.pay.callback.GciPayListener;
import com.alnevex.zbxc.cartrain.R;

public class TestPayDialog extends Dialog {
    private Activity mActivity;
    private TextView tvLeft;
    private RadioGroup radioGroup;
    private EditText etInput;
    private Button clearBtn;
    private Button sureBtn;
    private RadioButton weixinBtn;
    private RadioButton aliPayBtn;

    /**
     * Registered on GCIPay before each request and set to null in dismiss.
     */
    GciPayListener callBack;

    public TestPayDialog(Activity mActivity,
                         int theme, GciPayListener callBack) {
        super(mActivity, theme);
        this.mActivity = mActivity;
        // The window is sized MATCH_PARENT in onCreate, so little area is left outside it to tap.
        this.setCanceledOnTouchOutside(true);
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_test_pay_view,
                null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        // Removes the decor padding so the MATCH_PARENT content reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        Display display = getDisplayInfo(mActivity);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        initView();

    }

    private Display getDisplayInfo(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    private void initView() {
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        weixinBtn = (RadioButton) findViewById(R.id.radio_button1);
        aliPayBtn = (RadioButton) findViewById(R.id.radio_button2);
        etInput = (EditText) findViewById(R.id.etInput);
        clearBtn = (Button) findViewById(R.id.clearBtn);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etInput.setText("");
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the untrimmed text, so a string of only spaces passes here and
                // reaches the pay call as an empty string after trim.
                if (TextUtils.isEmpty(etInput.getText().toString())){
                    Toast.makeText(getContext(),"请输入支付参数",Toast.LENGTH_SHORT).show();
                    return;
                }

                doPayRequest();
            }
        });

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestPayDialog.this.dismiss();
            }
        });
    }

    private void doPayRequest(){
        // The callback is set on the singleton each time, just before either pay call.
        GCIPay.getInstance().SetCallBack(callBack);
        // When neither radio button is checked, the request goes to AliPay.
        if(weixinBtn.isChecked()) {
            GCIPay.getInstance().WxPay(etInput.getText().toString().trim(),mActivity);
        }else {
            GCIPay.getInstance().AliPay(etInput.getText().toString().trim(),mActivity);
        }
    }




    @Override
    public void dismiss() {
        // Setting callBack to null removes the dialog's reference to the caller's listener once it
        // closes.
        if (callBack!=null){
            callBack = null;
        }
        super.dismiss();
    }
}
