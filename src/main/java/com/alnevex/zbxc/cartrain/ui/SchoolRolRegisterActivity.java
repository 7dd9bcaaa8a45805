/*
 * Prefills a form with the logged-in user's name and ID card number. On submit it sends them, with
 * the user's id and session key, as the "RegistSchoolRol" request through UserController. On
 * success the returned school id and short name are written into the login user object that
 * GroupVarManager holds. A RegistSchoolEvent is then posted on the default EventBus and the screen
 * closes. A server error is shown in a message box and the form stays open. When no user is logged
 * in, the screen closes before any view is filled.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.controller.OnHttpResponse;
import com.alnevex.zbxc.cartrain.controller.UserController;
import com.alnevex.zbxc.cartrain.event.RegistSchoolEvent;
import com.alnevex.zbxc.cartrain.http.model.user.ResponseLogin;
import com.alnevex.zbxc.cartrain.http.model.user.SendRegistSchoolRol;

import org.greenrobot.eventbus.EventBus;

/**
 * Where a user without a school enrolment (server code 604) is sent to enrol: the name and ID card
 * number are matched with the enrolment a school filed, the user then belongs to that school.
 */
public class SchoolRolRegisterActivity extends MybaseActiviy {
    private EditText et_name, et_card_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_school_rol_register;
    }

    @Override
    protected void initViews() {
        setTitle("学籍注册");
        et_name = findViewById(R.id.et_name);
        et_card_id = findViewById(R.id.et_card_id);
    }

    @Override
    protected void initData() {
        // The user is captured once, so the click handler and the response callback read and write
        // this same object, the one GroupVarManager.loginuser points to.
        final ResponseLogin user = GroupVarManager.getIntance().loginuser;
        if (user == null) {
            finish();
            return;
        }
        et_name.setText(user.Name);
        et_card_id.setText(user.CardId);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            SendRegistSchoolRol model = new SendRegistSchoolRol();
            model.UserId = user.UserId;
            model.SessionKey = user.SessionKey;
            // Trimmed text is sent, so spaces around the name or number are dropped. An empty
            // field goes out as an empty string, with no check made here.
            model.Name = et_name.getText().toString().trim();
            model.CardId = et_card_id.getText().toString().trim();
            UserController.getInstance().doHttpTask("RegistSchoolRol", model, this, new OnHttpResponse<ResponseLogin>() {
                @Override
                public void res(final ResponseLogin school, Object send) {
                    // runOnUiThread runs the block at once on the UI thread, or posts it there
                    // otherwise. The field updates, the event, the toast and finish therefore
                    // happen in that order on the UI thread.
                    runOnUiThread(() -> {
                        user.Corp_Id = school.Corp_Id;
                        user.Short_CorpName = school.Short_CorpName;
                        EventBus.getDefault().post(new RegistSchoolEvent());
                        Toast.makeText(SchoolRolRegisterActivity.this, "学籍注册成功", Toast.LENGTH_SHORT).show();
                        finish();
                    });
                }

                @Override
                public void onBillError(int code, String message, Object send) {
                    // The form keeps its text, so the user can correct it and submit again.
                    GciDialogManager.getInstance().showMessageBox("提示", message, false, null, SchoolRolRegisterActivity.this, null);
                }
            }, ResponseLogin.class, "");
        });
    }
}
