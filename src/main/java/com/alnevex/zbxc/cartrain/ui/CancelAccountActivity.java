/*
 * Deletes the logged-in user's account after two confirmations: a confirm dialog, then a bottom
 * dialog that collects an SMS code. The code goes to deleteAccountRequest, which encrypts it with
 * a key taken from the user id and sends a delete request through UserController. On success the
 * local login is cleared, RESULT_OK is set and the screen closes; on failure the error goes to the
 * shared error handler. The cancel button simply closes the screen.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.comm.JPSharePreference;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.controller.UserController;
import com.alnevex.zbxc.cartrain.http.model.user.SendLoginAndRegisterModel;
import com.alnevex.zbxc.cartrain.ui.dialog.BottomSmsCirDialog;
import com.alnevex.nutil.comm.Des;
import com.alnevex.zbxc.cartrain.utils.UtilErrorBack;

/**
 * 注销账号 界面
 */
public class CancelAccountActivity extends MybaseActiviy {

    private TextView tvCancel;
    private TextView tvSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected void initViews() {
        setTitle("\u6ce8\u9500\u8d26\u53f7");
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvSure = (TextView) findViewById(R.id.tvSure);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the OK button leads on to the SMS dialog; cancel leaves the screen as it
                // is.
                GciDialogManager.getInstance().showComfire("\u9000\u51fa\u767b\u5f55", "\u786e\u5b9a\u6ce8\u9500\u5f53\u524d\u8d26\u53f7\u5417\uff1f", new String[]{"\u786e\u5b9a", "\u53d6\u6d88"},
                        false, new OnComfireListener() {
                            @Override
                            public void onClickOK() {
                                //注销账号
                                showDialog(new BottomSmsCirDialog.ComfirmCallBack() {
                                    @Override
                                    public void sureCallBack(Dialog dialog, String sMSCodeStr) {
                                        deleteAccountRequest(dialog, sMSCodeStr);
                                    }
                                });
                            }

                            @Override
                            public void onClickCanl() {

                            }
                        }, CancelAccountActivity.this);
            }
        });
    }

    /**
     * 底部弹出对话框
     */
    private BottomSmsCirDialog showDialog(BottomSmsCirDialog.ComfirmCallBack comfirmCallBack) {
        // Showing is skipped while the activity is finishing, since a dialog cannot attach to a
        // window that is going away; the dialog is returned either way.
        final BottomSmsCirDialog dialog = new BottomSmsCirDialog(this, R.style.transparentFrameWindowStyle, comfirmCallBack);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 注销账号
     */
    private void deleteAccountRequest(final Dialog dialog, String sMSCodeStr) {
        // An empty code shows a toast and returns without closing the SMS dialog, so the user can
        // type it again.
        if (TextUtils.isEmpty(sMSCodeStr)) {
            Toast.makeText(this, "\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
            return;
        }

        // The DES key is the first 8 characters of the user id, so the id must be at least 8
        // characters long or substring throws.
        String keys = GroupVarManager.getIntance().loginuser.UserId.substring(0, 8);

        SendLoginAndRegisterModel modelRequest = new SendLoginAndRegisterModel();
        modelRequest.Source = 0;
        modelRequest.UserName = GroupVarManager.getIntance().loginuser.Name;
        modelRequest.UserId = GroupVarManager.getIntance().loginuser.UserId;
        // Only the SMS code is encrypted; the other fields are sent as they are.
        modelRequest.SMSCode = Des.encrypt(sMSCodeStr, keys);
        modelRequest.OperType = 0;
        modelRequest.OperVer = Build.VERSION.RELEASE;//操作系统版本
        modelRequest.OperInfo = "";
        modelRequest.ApplicationVer = CommonTool.getCurrVer(this);
        modelRequest.ApplicationInfo = "\u667a\u90a6\u5b66\u8f66" + CommonTool.getCurrVer(this);
        modelRequest.AppId = JPSharePreference.getInstance(this).getAppId();
        // Both callbacks hop to the main thread with runOnUiThread before touching views or
        // dialogs, so they work whichever thread the controller calls them on.
        UserController.getInstance().doHttpTask("ZBuserDel", modelRequest,
                CancelAccountActivity.this, new OnHttpResponse<Object>() {
                    @Override
                    public void res(Object data, Object obj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The SMS dialog is dismissed before logging out, so it does not
                                // outlive the finishing activity.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Clears the stored login before finishing; RESULT_OK tells the
                                // caller the account is gone.
                                GroupVarManager.getIntance().dealLoginOut(true);
                                Toast.makeText(CancelAccountActivity.this, "\u6ce8\u9500\u7528\u6237\u6210\u529f", Toast.LENGTH_SHORT).show();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onBillError(final int errcode, final String errmessage, Object obj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On error the SMS dialog stays open, letting the user retry with
                                // a new code.
                                UtilErrorBack.handleUserError(errcode, errmessage);
                            }
                        });
                    }
                }, null, "\u6ce8\u9500\u4e2d...");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_cancel_account;
    }
}
