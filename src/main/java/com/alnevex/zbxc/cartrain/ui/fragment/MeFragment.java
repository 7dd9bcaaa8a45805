/*
 * Shows the account tab: the login name or a login prompt, plus entries for password binding,
 * account cancel, update check, the shop, the two agreement pages and logout. onVisible, an
 * override from MyBaseFragment, sets the name text and shows the logout entry only when logged in.
 * Logging out clears the login through GroupVarManager and then calls onVisible to redraw at once.
 */
package com.alnevex.zbxc.cartrain.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.comm.AppUpdateUnit;
import com.alnevex.zbxc.cartrain.base.MyBaseFragment;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.comm.HtmlManager;
import com.alnevex.zbxc.cartrain.ui.CancelAccountActivity;
import com.alnevex.zbxc.cartrain.ui.ForgetPwdActivity;
import com.alnevex.zbxc.cartrain.ui.LoginActivity;
import com.alnevex.zbxc.cartrain.ui.XiaoQiaoActivity;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;

/**
 * The me tab: who is logged in (a tap logs in), bind a password, cancel the account, check for
 * an update, the web shop, the user and privacy agreements, log out.
 */
public class MeFragment extends MyBaseFragment {
    private TextView tvName;
    private View tvLogout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_me, container, false);
        tvName = v.findViewById(R.id.tv_me_name);
        tvLogout = v.findViewById(R.id.tv_logout);
        // Only a logged-out tap opens LoginActivity; a tap while logged in does nothing.
        tvName.setOnClickListener(view -> {
            if (!GroupVarManager.getIntance().isLogin()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        v.findViewById(R.id.tv_bind_pwd).setOnClickListener(view -> {
            // ForWardUtils.isLegal gates both account pages. ForgetPwdActivity gets istBound set
            // to true and the current user id.
            if (ForWardUtils.isLegal(getActivity())) {
                startActivity(new Intent(getActivity(), ForgetPwdActivity.class).putExtra("istBound", true)
                        .putExtra("userId", GroupVarManager.getIntance().getUserId()));
            }
        });
        v.findViewById(R.id.tv_cancel_account).setOnClickListener(view -> {
            if (ForWardUtils.isLegal(getActivity())) {
                startActivity(new Intent(getActivity(), CancelAccountActivity.class));
            }
        });
        v.findViewById(R.id.tv_check_update).setOnClickListener(view -> AppUpdateUnit.getInstance((BaseActivity) getActivity()).queryAppUpdate(true));
        v.findViewById(R.id.tv_shop).setOnClickListener(view -> startActivity(new Intent(getActivity(), XiaoQiaoActivity.class)));
        v.findViewById(R.id.tv_user_agreement).setOnClickListener(view -> ForWardUtils.getToWebView(getActivity(), HtmlManager.yhxy, "用户协议"));
        v.findViewById(R.id.tv_privacy).setOnClickListener(view -> ForWardUtils.getToWebView(getActivity(), HtmlManager.ysxy, "隐私协议"));
        tvLogout.setOnClickListener(view -> {
            // onVisible is called here so the tab shows the logged-out text and hides the logout
            // entry right away.
            GroupVarManager.getIntance().dealLoginOut(true);
            onVisible();
        });
        return v;
    }

    @Override
    protected void onVisible() {
        // Login state is read fresh each time, so the tab matches any login or logout done on
        // another screen.
        boolean login = GroupVarManager.getIntance().isLogin();
        tvName.setText(login ? GroupVarManager.getIntance().loginuser.Name : "未登录，点击登录");
        tvLogout.setVisibility(login ? View.VISIBLE : View.GONE);
    }
}
