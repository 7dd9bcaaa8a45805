package com.alnevex.zbxc.cartrain.ui;

import android.os.Bundle;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;

/**
 * Where a user without a school enrolment (server code 604) is sent to enrol.
 */
public class SchoolRolRegisterActivity extends MybaseActiviy {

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
    }

    @Override
    protected void initData() {
    }
}
