/*
 * Login form that hands the typed user id and password to GroupVarManager.login with false, or,
 * when started with AUTO_LOGIN, fills the id from JPSharePreference and logs in at once with the
 * saved id and password and true. A "userId" extra fills the id field in advance. Two links open
 * the register and forgotten-password screens. What follows a login is left to GroupVarManager.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.comm.JPSharePreference;

/**
 * Log in with the user id (the ID card number) and password.
 */
public class LoginActivity extends MybaseActiviy {
    /** Extra: log the saved user in again at once. */
    public static final String AUTO_LOGIN = "autoLogin";
    private EditText et_user_id, et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        setTitle("登录");
        et_user_id = findViewById(R.id.et_user_id);
        et_pwd = findViewById(R.id.et_pwd);
        // MainActivity.handleExtras passes "userId" when that user must log in again, so only the
        // password is left to type.
        if (getIntent().hasExtra("userId")) {
            et_user_id.setText(getIntent().getStringExtra("userId"));
        }
    }

    @Override
    protected void initData() {
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            String userId = et_user_id.getText().toString().trim();
            // The id is trimmed but the password is not, so spaces at either end stay part of the
            // password.
            String pwd = et_pwd.getText().toString();
            // Nothing is sent while either field is empty; a toast asks for both.
            if (userId.isEmpty() || pwd.isEmpty()) {
                GciDialogManager.getInstance().showTextToast("请输入账号和密码", this);
                return;
            }
            GroupVarManager.getIntance().login(userId, pwd, false);
        });
        findViewById(R.id.tv_register).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        findViewById(R.id.tv_forget_pwd).setOnClickListener(v -> startActivity(new Intent(this, ForgetPwdActivity.class)));
        // MainActivity sets AUTO_LOGIN only when the saved flag is 1 and a saved id and password
        // are both non-empty.
        if (getIntent().getBooleanExtra(AUTO_LOGIN, false)) {
            JPSharePreference prefs = JPSharePreference.getInstance(this);
            et_user_id.setText(prefs.getUserId());
            GroupVarManager.getIntance().login(prefs.getUserId(), prefs.getPwd(), true);
        }
    }
}
