package com.alnevex.zbxc.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.comm.AppUpdateUnit;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.comm.JPSharePreference;
import com.alnevex.zbxc.cartrain.http.model.user.ResponseLogin;
import com.alnevex.zbxc.cartrain.ui.fragment.MeFragment;

/**
 * The launcher screen: the home and learn tabs over a bottom bar. At start a saved user is logged
 * in again; a logged-in user's details are fetched ("Personalinfo") when the screen shows.
 */
public class MainActivity extends BaseActivity {
    public boolean isReadyShowGuide;
    private ResponseLogin detailsFetchedFor;
    private MeFragment meFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabs = findViewById(R.id.rg_tab);
        tabs.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        tabs.check(R.id.rb_home);
        JPSharePreference prefs = JPSharePreference.getInstance(this);
        if (!GroupVarManager.getIntance().isLogin() && prefs.GetFlag() == 1
                && !TextUtils.isEmpty(prefs.getUserId()) && !TextUtils.isEmpty(prefs.getPwd())) {
            startActivity(new Intent(this, LoginActivity.class).putExtra(LoginActivity.AUTO_LOGIN, true));
        }
        AppUpdateUnit.getInstance(this).queryAppUpdate(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ResponseLogin user = GroupVarManager.getIntance().loginuser;
        if (user != null && user != detailsFetchedFor) {
            GroupVarManager.getIntance().getPersonInfo();
            detailsFetchedFor = user;
        }
    }

    private void showTab(int checkedId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (meFragment == null) {
            meFragment = new MeFragment();
            ft.add(R.id.container, meFragment);
        }
        (checkedId == R.id.rb_me ? ft.show(meFragment) : ft.hide(meFragment)).commitAllowingStateLoss();
    }

    /** Shows the me tab. */
    public void forwardToMeFragment() {
        ((RadioGroup) findViewById(R.id.rg_tab)).check(R.id.rb_me);
    }
}
