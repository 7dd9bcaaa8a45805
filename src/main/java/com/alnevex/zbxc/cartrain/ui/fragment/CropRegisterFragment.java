package com.alnevex.zbxc.cartrain.ui.fragment;

/**
 * 驾校用户注册: the registration form for a school's staff, who must name their school.
 */
public class CropRegisterFragment extends StudentRegisterFragment {
    @Override
    protected int getUserType() {
        return 2;
    }

    @Override
    protected boolean isSchoolRequired() {
        return true;
    }
}
