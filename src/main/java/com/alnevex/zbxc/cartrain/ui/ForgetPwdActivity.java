/*
 * Handles password reset, or account binding when the launching intent sets the boolean extra
 * "istBound", for a phone-number account. On start it fetches an image captcha through the
 * "SMSCodeImg" task and shows it, and tapping the image fetches a new one. Requesting an SMS code
 * needs that captcha response first: reset mode sends the typed captcha and the captcha's PicId
 * with the request, while bound mode sends a plain "AccountBoundSMSUAP" request. The submit button
 * checks each field in turn, DES-encrypts the SMS code and new password with a key cut from the
 * phone number, and sends them as "PwdReset" or "AccountBoundUAP".
 */
package com.alnevex.zbxc.cartrain.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.InputCheckCommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.controller.UserController;
import com.alnevex.zbxc.cartrain.http.model.user.ResponseSMSCodeImg;
import com.alnevex.zbxc.cartrain.http.model.user.SendGetSMSCode;
import com.alnevex.zbxc.cartrain.http.model.user.SendPwdResetModel;
import com.alnevex.zbxc.cartrain.ui.view.LabelInputLayout;
import com.alnevex.nutil.comm.Des;
import com.alnevex.zbxc.cartrain.utils.MatchUtils;
import com.alnevex.zbxc.cartrain.utils.UnitSms;
import com.alnevex.zbxc.cartrain.utils.UtilErrorBack;

/**
 * 忘记密码页面
 */
public class ForgetPwdActivity extends MybaseActiviy {

    /**
     * Phone number input; its text is the UserId sent in every request and the source of the DES
     * key at submit.
     */
    private LabelInputLayout layout_phone;

    //图片验证码
    private LabelInputLayout layout_register_SMSCodeImg_code;
    //图片验证码布局
    private ViewGroup ll_check_image;
    /**
     * Shows the loaded captcha picture; tapping it runs getSMSCodeImg again to replace both the
     * picture and the stored response.
     */
    private ImageView iv_SMSCodeImg;

    /**
     * SMS code input, required to be non-empty at submit and sent only in encrypted form.
     */
    private LabelInputLayout layout_register_smscode;
    /**
     * Each tap builds a new UnitSms from this view and the phone text as it stands at that moment.
     */
    private TextView tv_get_code;

    /**
     * Submit button; in bound mode its text becomes "绑定" and it sends "AccountBoundUAP" instead of
     * "PwdReset".
     */
    private Button btn_change;
    // 设置新密码
    private LabelInputLayout layout_password;

    // 再次验证密码
    private LabelInputLayout layout_comfirm_password;
    //手机验证码图片
    private ResponseSMSCodeImg responseSMSCodeImg;
    //是否是绑定
    private boolean isBound;

    /**
     * Read by onCreate below for setContentView.
     */
    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays
        // while passwords are typed here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Autofill exclusion exists only from API 26, so older devices skip it; it covers the
        // decor view and every descendant, so no input on this page is offered or saved by
        // autofill services.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(
                    View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    /**
     * initCotroler must run before initlistener, because the listeners dereference the view fields
     * it assigns.
     */
    @Override
    protected void initViews() {
        initCotroler();
        initlistener();
    }

    @Override
    protected void initData() {
        // Loads the first captcha so that responseSMSCodeImg is usually set before the user asks
        // for an SMS code.
        getSMSCodeImg();
    }

    private void initCotroler() {
        layout_phone = (LabelInputLayout) GetControl(R.id.layout_phone);
        layout_register_SMSCodeImg_code = (LabelInputLayout) GetControl(R.id.layout_register_SMSCodeImg_code);
        iv_SMSCodeImg = (ImageView) GetControl(R.id.iv_SMSCodeImg);
        layout_register_smscode = (LabelInputLayout) GetControl(R.id.layout_register_smscode);
        tv_get_code = (TextView) GetControl(R.id.tv_get_code);
        btn_change = (Button) GetControl(R.id.btn_change);
        layout_password = (LabelInputLayout) GetControl(R.id.layout_password);
        layout_comfirm_password = (LabelInputLayout) GetControl(R.id.layout_comfirm_password);

        // Both password inputs are switched to masked entry.
        layout_password.setPassWordType();
        layout_comfirm_password.setPassWordType();
        ll_check_image = (ViewGroup) GetControl(R.id.ll_forget_check_image);
        //判断是否已绑定
        isBound = getIntent().getBooleanExtra("istBound", false);
        // Bound mode takes the phone from the "userId" extra, locks the field and hides the
        // captcha row, yet initData still fetches a captcha and the SMS button still requires one.
        if (isBound) {
            setTitle("账号绑定");
            btn_change.setText("绑定");
            layout_phone.setInputContent(getIntent().getStringExtra("userId"));
            layout_phone.setEnabled(false);
            ll_check_image.setVisibility(View.GONE);
        } else {
            setTitle("忘记密码");
        }

    }

    private void initlistener() {
        iv_SMSCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSMSCodeImg();
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check runs in both modes: while the captcha is missing, because its load
                // failed or has not finished, the tap shows a toast and starts another load
                // instead of sending.
                if (responseSMSCodeImg == null) {//没有验证码的取不到验证码。
                    GciDialogManager.getInstance().showTextToast("获取图片验证码失败", ForgetPwdActivity.this);
                    getSMSCodeImg();
                    return;
                }
                UnitSms unitSms = new UnitSms(layout_phone.getInputContent(), tv_get_code);
                if (isBound) {
                    //绑定页面没有图片验证码，短信验证码可以直接获取
                    unitSms.sendSms(UserController.getInstance(), "AccountBoundSMSUAP");
                } else {
                    // The model is filled at tap time with Source 0, the phone, the typed captcha
                    // and the stored PicId, before onPreCheck validates those same inputs.
                    final SendGetSMSCode model = new SendGetSMSCode();
                    model.Source = 0;
                    model.UserId = layout_phone.getInputContent();
                    //---验证码相关---
                    model.Code = layout_register_SMSCodeImg_code.getInputContent();//需要输入验证码
                    model.PicId = responseSMSCodeImg.PicId;
                    unitSms.sendSms(UserController.getInstance(), "NewSMSCode"
                            , model, new UnitSms.OnSendSmsListener() {
                        @Override
                        public boolean onPreCheck() {
                            // Returns true after flagging an invalid phone or an empty captcha; it
                            // returns false only when both pass, clearing both error tips first.
                            if (!InputCheckCommonTool.checkPhone(layout_phone.getInputContent())) {
                                layout_phone.showErrorTip();
                                GciDialogManager.getInstance().showTextToast("请输入正确的手机号", ForgetPwdActivity.this);
                                return true;
                            }
                            if (layout_register_SMSCodeImg_code.getInputContent().isEmpty()) {
                                layout_phone.hideErrorTip();
                                layout_register_SMSCodeImg_code.showErrorTip();
                                GciDialogManager.getInstance().showTextToast("请输入图片验证码", ForgetPwdActivity.this);
                                return true;
                            }
                            layout_phone.hideErrorTip();
                            layout_register_SMSCodeImg_code.hideErrorTip();
                            return false;
                        }

                        @Override
                        public boolean onSendError(int code, String msg) {
                            // Passes the code and message to UtilErrorBack.handleUserError and
                            // reports true to UnitSms.
                            UtilErrorBack.handleUserError(code, msg);
                            return true;
                        }
                    });
                }
            }
        });
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: phone, SMS code, password format, confirmation format,
                // then equality. The first failure marks only its own field, shows a toast and
                // stops, so tips on later fields are left as they were.
                if (!InputCheckCommonTool.checkPhone(layout_phone.getInputContent())) {
                    layout_phone.showErrorTip();
                    GciDialogManager.getInstance().showTextToast("请输入正确的手机号码", ForgetPwdActivity.this);
                    return;
                } else {
                    layout_phone.hideErrorTip();
                }

                if (InputCheckCommonTool.checkIsEmpty(layout_register_smscode.getInputContent())) {
                    layout_register_smscode.showErrorTip();
                    GciDialogManager.getInstance().showTextToast("请输入获取到的验证码", ForgetPwdActivity.this);
                    return;
                } else {
                    layout_register_smscode.hideErrorTip();
                }

                // Both entries must pass MatchUtils.isPasswordForm; the toast describes the rule
                // to the user as 6 to 10 letters and digits, not all digits.
                if (!MatchUtils.isPasswordForm(layout_password.getInputContent())) {
                    layout_password.showErrorTip();
                    GciDialogManager.getInstance().showTextToast("请输入密码,6~10位数字和" +
                            "字母组成 不能是纯数字", ForgetPwdActivity.this);
                    return;
                } else {
                    layout_password.hideErrorTip();
                }

                if (!MatchUtils.isPasswordForm(layout_comfirm_password.getInputContent())) {
                    layout_comfirm_password.showErrorTip();
                    GciDialogManager.getInstance().showTextToast("请输入密码,6~10位数字和" +
                            "字母组成 不能是纯数字", ForgetPwdActivity.this);
                    return;
                } else {
                    layout_comfirm_password.hideErrorTip();
                }

                // Exact string comparison, so two entries that differ only in letter case are
                // rejected here.
                if (!layout_password.getInputContent().equals(layout_comfirm_password.getInputContent())) {
                    layout_comfirm_password.showErrorTip();
                    GciDialogManager.getInstance().showTextToast("前后输入密码不一致", ForgetPwdActivity.this);
                    return;
                } else {
                    layout_comfirm_password.hideErrorTip();
                }

                // The DES key is the phone's first eight characters, for example "12345678901"
                // gives "12345678"; substring throws StringIndexOutOfBoundsException on fewer than
                // eight, so this relies on the checkPhone test above.
                String desKey = layout_phone.getInputContent().substring(0, 8);

                SendPwdResetModel model = new SendPwdResetModel();
                model.Source = 0;
                model.UserId = layout_phone.getInputContent();
                // The SMS code and the password are encrypted with the same key, while UserId is
                // sent as plain text.
                model.SMSCode = Des.encrypt(layout_register_smscode.getInputContent(), desKey);//验证码
                model.Pwd = Des.encrypt(layout_password.getInputContent(), desKey);
                String taskName = isBound ? "AccountBoundUAP" : "PwdReset";
                UserController.getInstance().doHttpTask(taskName, model, ForgetPwdActivity.this, new OnHttpResponse<Object>() {
                    @Override
                    public void res(Object response, Object extra) {
                        // On success the toast wording follows the mode and the page closes.
                        GciDialogManager.getInstance().showTextToast(isBound ? "绑定密码成功" : "重置密码成功", ForgetPwdActivity.this);
                        finish();
                    }

                    @Override
                    public void onBillError(int code, String msg, Object res) {
                        // Only code 573 gets a message box whose OK handler opens MainActivity
                        // with the phone as the "userId" extra; any other code shows the server
                        // message with no action.
                        if (code == 573) {
                            GciDialogManager.getInstance().showMessageBox("提示", msg, false, new OnMessageBoxClickListener() {
                                @Override
                                public void onClickOK() {
                                    Intent intent = new Intent(ForgetPwdActivity.this, MainActivity.class);
                                    intent.putExtra("userId",layout_phone.getInputContent());
                                    startActivity(intent);
                                }
                            }, ForgetPwdActivity.this, null);

                        } else {
                            GciDialogManager.getInstance().showMessageBox("提示", msg, false, null, ForgetPwdActivity.this, null);
                        }
                    }
                }, null, null);
            }
        });

    }

    /**
     * 获取图片验证码
     */
    private void getSMSCodeImg() {
        // The request body is an empty Object.
        UserController.getInstance().doHttpTask("SMSCodeImg", new Object(), ForgetPwdActivity.this,
                new OnHttpResponse<Object>() {

                    @Override
                    public void res(Object response, Object extra) {
                        // Converts the untyped response into ResponseSMSCodeImg by serialising it
                        // to JSON and parsing it back; the field is set before the picture loads,
                        // so the SMS button works even if the picture fails.
                        responseSMSCodeImg = CommonTool.gson.fromJson(CommonTool.gson.toJson(response), ResponseSMSCodeImg.class);

                        // The Glide call is posted to the UI thread so the ImageView is updated
                        // there, whichever thread delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The image is centered inside the view without cropping, shows a
                                // grey placeholder while loading and gets high load priority.
                                RequestOptions options = new RequestOptions().centerInside().placeholder(R.color.color_c4c4c4).priority(Priority.HIGH);
                                Glide.with(ForgetPwdActivity.this).load(responseSMSCodeImg.PicUrl).apply(options).into(iv_SMSCodeImg);
                            }
                        });
                    }

                    @Override
                    public void onBillError(int code, String msg, Object res) {

                        // On failure responseSMSCodeImg keeps its previous value, which is still
                        // null if no load has succeeded, so the next SMS tap retries the load.
                        GciDialogManager.getInstance().showMessageBox("提示", msg, false, null, ForgetPwdActivity.this, null);
                    }
                }, null, null);
    }
}
