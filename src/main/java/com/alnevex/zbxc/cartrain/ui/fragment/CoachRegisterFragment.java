package com.alnevex.zbxc.cartrain.ui.fragment;

/**
 * 教练员注册: the registration form for a coach, who must belong to a school.
 */
public class CoachRegisterFragment extends StudentRegisterFragment {
    @Override
    protected int getUserType() {
        return 1;
    }

    @Override
    protected boolean isSchoolRequired() {
        return true;
    }
}
