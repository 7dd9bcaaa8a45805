/*
 * Runs the registration form for the user type that getUserType returns, and isSchoolRequired
 * decides whether a school must be picked; the coach and school subclasses override only these
 * two. onCreateView binds the fields and loads an image captcha and the school list at once. The
 * SMS button needs the captcha's PicId and sends the phone and captcha text through UnitSms. Name
 * and ID card are typed in one shared InputEditDialog, and the school comes back from
 * BelongSchoolActivity as an index into corps. register checks the fields in order, encrypts the
 * SMS code and password with DES keyed on the phone, and finishes the activity on success.
 */
package com.alnevex.zbxc.cartrain.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.Des;
import com.alnevex.nutil.comm.InputCheckCommonTool;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MyBaseFragment;
import com.alnevex.zbxc.cartrain.comm.JPSharePreference;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.controller.UserController;
import com.alnevex.zbxc.cartrain.controller.ZbxcAppCorpController;
import com.alnevex.zbxc.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.zbxc.cartrain.http.model.driverschool.ResponseCorpInfoModel;
import com.alnevex.zbxc.cartrain.http.model.driverschool.SendSearchCorpModel;
import com.alnevex.zbxc.cartrain.http.model.user.ResponseSMSCodeImg;
import com.alnevex.zbxc.cartrain.http.model.user.SendGetSMSCode;
import com.alnevex.zbxc.cartrain.http.model.user.SendLoginAndRegisterModel;
import com.alnevex.zbxc.cartrain.ui.BelongSchoolActivity;
import com.alnevex.zbxc.cartrain.ui.dialog.InputEditDialog;
import com.alnevex.zbxc.cartrain.ui.view.LabelInputLayout;
import com.alnevex.zbxc.cartrain.ui.view.RegristLabelInputLayout;
import com.alnevex.zbxc.cartrain.utils.MatchUtils;
import com.alnevex.zbxc.cartrain.utils.UnitSms;
import com.alnevex.zbxc.cartrain.utils.UtilErrorBack;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 学员注册: phone checked by image captcha and SMS code ("NewSMSCode"), name and ID card through
 * the input dialog, the driving school chosen in BelongSchoolActivity (from "GetCorpEfenceMode"), then
 * "NewRegister". The coach and school forms are this one with another user type.
 */
public class StudentRegisterFragment extends MyBaseFragment {
    /**
     * Request code that onActivityResult matches to the school chooser.
     */
    private static final int REQUEST_SCHOOL = 1;
    private LabelInputLayout layout_phone, layout_code, layout_smscode, layout_password, layout_comfirm_password;
    /**
     * editing is the field that the shared input dialog currently writes to.
     */
    private RegristLabelInputLayout layout_name, layout_card_id, layout_school, editing;
    private ImageView iv_SMSCodeImg;
    private TextView tv_get_code;
    /**
     * The last image captcha reply. Its PicId goes with the SMS request, and it stays null until
     * the first reply arrives.
     */
    private ResponseSMSCodeImg codeImg;
    private InputEditDialog inputDialog;
    /**
     * School list from "GetCorpEfenceMode". The chooser's result is a position in this list, so
     * the list must not change between chooseSchool and the result.
     */
    private List<CorpInfoModel> corps;
    /**
     * Empty until a school is chosen. register treats an empty value as no school.
     */
    private String corpId = "";

    /** The UserType registered: 0 student, 1 coach, 2 school staff. */
    protected int getUserType() {
        return 0;
    }

    /** Whether the user must belong to a school. */
    protected boolean isSchoolRequired() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, container, false);
        layout_phone = v.findViewById(R.id.layout_phone);
        layout_code = v.findViewById(R.id.layout_register_SMSCodeImg_code);
        layout_smscode = v.findViewById(R.id.layout_register_smscode);
        layout_password = v.findViewById(R.id.layout_password);
        layout_comfirm_password = v.findViewById(R.id.layout_comfirm_password);
        layout_name = v.findViewById(R.id.layout_name);
        layout_card_id = v.findViewById(R.id.layout_card_id);
        layout_school = v.findViewById(R.id.layout_school);
        iv_SMSCodeImg = v.findViewById(R.id.iv_SMSCodeImg);
        tv_get_code = v.findViewById(R.id.tv_get_code);
        layout_password.setPassWordType();
        layout_comfirm_password.setPassWordType();
        iv_SMSCodeImg.setOnClickListener(view -> getSMSCodeImg());
        tv_get_code.setOnClickListener(view -> sendSms());
        layout_name.setOnClickListener(view -> edit(layout_name, "姓名", "请输入真实姓名", InputEditDialog.INPUT_NAME_TYPE, 10));
        layout_card_id.setOnClickListener(view -> edit(layout_card_id, "身份证号", "请输入身份证号码", InputEditDialog.INPUT_ID_CARD_TYPE, 18));
        layout_school.setOnClickListener(view -> chooseSchool());
        v.findViewById(R.id.btn_register).setOnClickListener(view -> register());
        getSMSCodeImg();
        getCorps();
        return v;
    }

    private BaseActivity act() {
        return (BaseActivity) getActivity();
    }

    private void toast(String msg) {
        GciDialogManager.getInstance().showTextToast(msg, act());
    }

    private void edit(RegristLabelInputLayout layout, String label, String hint, int type, int limit) {
        // One dialog is reused for both fields. Its listener writes to editing, which is set
        // before each show, so the text goes to whichever field opened the dialog.
        editing = layout;
        if (inputDialog == null) {
            inputDialog = new InputEditDialog(getActivity(), label, hint, type, limit, layout);
            inputDialog.setmOnTextSendListener(content -> editing.setInputContent(content));
        } else {
            inputDialog.setRegristLabelInputLayout(layout, label, hint, type, limit);
        }
        inputDialog.show();
    }

    private void getSMSCodeImg() {
        UserController.getInstance().doHttpTask("SMSCodeImg", new Object(), act(), new OnHttpResponse<Object>() {
            @Override
            public void res(Object rs, Object extra) {
                // The reply comes as a generic object and is turned into ResponseSMSCodeImg by a
                // Gson round trip through JSON.
                codeImg = CommonTool.gson.fromJson(CommonTool.gson.toJson(rs), ResponseSMSCodeImg.class);
                BaseActivity activity = act();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        // isAdded keeps Glide from loading into a fragment that was detached while
                        // the request ran.
                        if (isAdded()) {
                            Glide.with(StudentRegisterFragment.this).load(codeImg.PicUrl).placeholder(R.color.color_c4c4c4).into(iv_SMSCodeImg);
                        }
                    });
                }
            }

            @Override
            public void onBillError(int code, String msg, Object extra) {
                toast(msg);
            }
        }, null, null);
    }

    private void sendSms() {
        // Without a captcha there is no PicId to send, so a new captcha is fetched and no SMS is
        // sent.
        if (codeImg == null) {
            toast("获取图片验证码失败");
            getSMSCodeImg();
            return;
        }
        SendGetSMSCode model = new SendGetSMSCode();
        model.Source = 0;
        model.UserId = layout_phone.getInputContent();
        model.Code = layout_code.getInputContent();
        model.PicId = codeImg.PicId;
        new UnitSms(model.UserId, tv_get_code).sendSms(UserController.getInstance(), "NewSMSCode", model, new UnitSms.OnSendSmsListener() {
            @Override
            public boolean onPreCheck() {
                // Returns true when the phone fails checkPhone or the captcha text is empty.
                // Because of ||, the captcha field is checked only after the phone passes, so at
                // most one field is marked and one toast is shown.
                return !check(layout_phone, InputCheckCommonTool.checkPhone(model.UserId), "请输入正确的手机号")
                        || !check(layout_code, !model.Code.isEmpty(), "请输入图片验证码");
            }

            @Override
            public boolean onSendError(int code, String msg) {
                UtilErrorBack.handleUserError(code, msg);
                // The error is shown through UtilErrorBack, and true is returned to UnitSms.
                return true;
            }
        });
    }

    /** Marks the field and shows msg when ok is false. */
    private boolean check(LabelInputLayout layout, boolean ok, String msg) {
        // The result is returned so that checks can be chained with ||, which stops at the first
        // field that fails.
        if (ok) {
            layout.hideErrorTip();
        } else {
            layout.showErrorTip();
            toast(msg);
        }
        return ok;
    }

    private void getCorps() {
        SendSearchCorpModel model = new SendSearchCorpModel();
        model.PageIndex = 1;
        // One page of up to 1000 schools with an empty name filter, so a single request brings the
        // whole list as long as there are no more schools than that.
        model.PageSize = 1000;
        model.corp_name = "";
        ZbxcAppCorpController.getInstance().doHttpTask("GetCorpEfenceMode", model, act(), new OnHttpResponse<ResponseCorpInfoModel>() {
            @Override
            public void res(ResponseCorpInfoModel data, Object extra) {
                // A failed request leaves corps null, and chooseSchool then shows a toast and asks
                // again.
                corps = data.Items;
            }

            @Override
            public void onBillError(int code, String msg, Object extra) {
            }
        }, ResponseCorpInfoModel.class, null);
    }

    private void chooseSchool() {
        if (corps == null || corps.isEmpty()) {
            toast("暂无驾校数据");
            getCorps();
            return;
        }
        // Only names go to BelongSchoolActivity. Its crop_index_key result maps back to corps by
        // position.
        String[] names = new String[corps.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = corps.get(i).corp_name;
        }
        startActivityForResult(new Intent(getActivity(), BelongSchoolActivity.class).putExtra("crop_list_key", names), REQUEST_SCHOOL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent or a missing index becomes -1, which fails the test below, so backing out
        // of the chooser changes nothing.
        int index = data == null ? -1 : data.getIntExtra("crop_index_key", -1);
        if (requestCode == REQUEST_SCHOOL && resultCode == Activity.RESULT_OK && index >= 0) {
            // corpId is later sent as Corp_Id by register, and the school name is shown in the
            // field.
            corpId = corps.get(index).corp_id;
            layout_school.setInputContent(corps.get(index).corp_name);
        }
    }

    private void register() {
        String phone = layout_phone.getInputContent();
        String pwd = layout_password.getInputContent();
        // Stops at the first failing field. The school check passes when no school is required or
        // one has been chosen. The password must match MatchUtils.isPasswordForm and equal the
        // confirmation.
        if (!check(layout_phone, InputCheckCommonTool.checkPhone(phone), "请输入正确的手机号码")
                || !check(layout_smscode, !layout_smscode.getInputContent().isEmpty(), "请输入获取到的验证码")
                || !check(layout_name, !layout_name.getInputContent().isEmpty(), "请输入姓名")
                || !check(layout_card_id, !layout_card_id.getInputContent().isEmpty(), "请输入身份证号码")
                || !check(layout_school, !isSchoolRequired() || !corpId.isEmpty(), "请选择所属驾校")
                || !check(layout_password, MatchUtils.isPasswordForm(pwd), "请输入密码,6~10位数字和字母组成 不能是纯数字")
                || !check(layout_comfirm_password, pwd.equals(layout_comfirm_password.getInputContent()), "前后输入密码不一致")) {
            return;
        }
        // The DES key is the phone's first eight characters, so for an eleven-digit phone the last
        // three digits are not part of the key; substring needs at least eight characters.
        String desKey = phone.substring(0, 8);
        SendLoginAndRegisterModel model = new SendLoginAndRegisterModel();
        model.Source = 0;
        model.UserId = phone;
        model.UserName = layout_name.getInputContent();
        model.CardId = layout_card_id.getInputContent();
        model.Corp_Id = corpId;
        model.UserType = getUserType();
        // Only the SMS code and the password are encrypted. The phone, name, card id and school id
        // are sent as typed.
        model.SMSCode = Des.encrypt(layout_smscode.getInputContent(), desKey);
        model.Pwd = Des.encrypt(pwd, desKey);
        model.OperType = 0;
        model.OperVer = Build.VERSION.RELEASE;
        model.OperInfo = "";
        model.ApplicationVer = CommonTool.getCurrVer(getActivity());
        // ApplicationInfo is a fixed app label followed by the version string from getCurrVer.
        model.ApplicationInfo = "智邦学车" + model.ApplicationVer;
        model.AppId = JPSharePreference.getInstance(getActivity()).getAppId();
        final BaseActivity act = act();
        UserController.getInstance().doHttpTask("NewRegister", model, act, new OnHttpResponse<Object>() {
            @Override
            public void res(Object data, Object extra) {
                // On success, a toast asks the user to log in and the hosting activity is
                // finished.
                act.runOnUiThread(() -> {
                    Toast.makeText(act, "注册成功，请登录", Toast.LENGTH_SHORT).show();
                    act.finish();
                });
            }

            @Override
            public void onBillError(int code, String msg, Object extra) {
                // The activity captured before the request shows the error on its UI thread.
                act.runOnUiThread(() -> UtilErrorBack.handleUserError(code, msg));
            }
        }, null, "注册中...");
    }
}
