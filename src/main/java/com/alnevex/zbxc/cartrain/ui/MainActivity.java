/*
 * Hosts the three tab fragments and keeps menu, the user's allowed functions, in step with the
 * login state. onCreate fills menu, selects the home tab, shows the consent dialog at first start,
 * starts LoginActivity for an auto-login, checks for updates and handles the launch extras.
 * onResume asks for the user's details once per logged-in user object. A finished details fetch, a
 * logout or an "isLogin" extra refills menu and posts a new sticky MessageEvent. Each tab fragment
 * is created once, tagged by its radio button id, and then only hidden and shown.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.comm.AppUpdateUnit;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.comm.HtmlManager;
import com.alnevex.zbxc.cartrain.comm.JPSharePreference;
import com.alnevex.zbxc.cartrain.event.GetPersonFinishEvent;
import com.alnevex.zbxc.cartrain.event.LoginOutEvent;
import com.alnevex.zbxc.cartrain.eventbus.MessageEvent;
import com.alnevex.zbxc.cartrain.http.model.user.MenuModel;
import com.alnevex.zbxc.cartrain.http.model.user.ResponseLogin;
import com.alnevex.zbxc.cartrain.ui.dialog.PrivacyDialog;
import com.alnevex.zbxc.cartrain.ui.fragment.CarFragment;
import com.alnevex.zbxc.cartrain.ui.fragment.MainFragment;
import com.alnevex.zbxc.cartrain.ui.fragment.MeFragment;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher screen: the home, learn and me tabs over a bottom bar. At first start the user is
 * asked to agree to the user and privacy agreements. At start a saved user is logged in again; a
 * logged-in user's details are fetched ("Personalinfo") when the screen shows. menu is what the
 * user may use (the user's, or all for a guest); the tabs rebuild from it on the sticky
 * MessageEvent. Extras: "isLogin" (the login state changed), "userId" (that user must log in again).
 */
public class MainActivity extends BaseActivity {
    public boolean isReadyShowGuide;
    /**
     * Never null once onCreate has run, because fillMenu falls back to an empty MenuModel whose
     * null codes allow all.
     */
    public MenuModel menu;
    /**
     * Compared by identity: the same loginuser object fetches its details once, while a new
     * login's new object fetches them again.
     */
    private ResponseLogin detailsFetchedFor;
    private RadioGroup tabs;
    /**
     * The tab fragment now visible, hidden before the next one shows; null if the checked id had
     * no fragment.
     */
    private Fragment shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // menu is set before tabs.check below creates the first tab fragment.
        fillMenu();
        // EventBus hands a sticky GetPersonFinishEvent posted earlier to the sticky subscriber at
        // once, so fillMenu may run again here.
        EventBus.getDefault().register(this);
        tabs = findViewById(R.id.rg_tab);
        // The listener must be set before check, so that the check below runs showTab and adds the
        // home fragment.
        tabs.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        tabs.check(R.id.rb_home);
        JPSharePreference prefs = JPSharePreference.getInstance(this);
        // Stays true until the user confirms the dialog; cancelling leaves it, so the dialog shows
        // again at the next start.
        if (prefs.GetIsFirst()) {
            askConsent(prefs);
        }
        // Auto-login only with no current login, the saved flag at 1 and both a saved id and
        // password.
        if (!GroupVarManager.getIntance().isLogin() && prefs.GetFlag() == 1
                && !TextUtils.isEmpty(prefs.getUserId()) && !TextUtils.isEmpty(prefs.getPwd())) {
            startActivity(new Intent(this, LoginActivity.class).putExtra(LoginActivity.AUTO_LOGIN, true));
        }
        AppUpdateUnit.getInstance(this).queryAppUpdate(false);
        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent rather than the launch one.
        setIntent(intent);
        handleExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ResponseLogin user = GroupVarManager.getIntance().loginuser;
        // Example: after logout and a new login loginuser is another object, so Personalinfo is
        // asked again; resuming with the same object asks nothing.
        if (user != null && user != detailsFetchedFor) {
            GroupVarManager.getIntance().getPersonInfo();
            detailsFetchedFor = user;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(GetPersonFinishEvent event) {
        fillMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginOutEvent event) {
        fillMenu();
    }

    /** Shows the me tab. */
    public void forwardToMeFragment() {
        tabs.check(R.id.rb_me);
    }

    /** Shows the learn tab, where all the functions are. */
    public void showLearnTab() {
        tabs.check(R.id.rb_car);
    }

    private void handleExtras(Intent intent) {
        if (intent.hasExtra("isLogin")) {
            fillMenu();
            // "isLogin" false is a logout, so the view returns to the home tab, which needs no
            // login.
            if (!intent.getBooleanExtra("isLogin", false)) {
                tabs.check(R.id.rb_home);
            }
        }
        String userId = intent.getStringExtra("userId");
        if (!TextUtils.isEmpty(userId)) {
            // Removing the extra keeps a later pass over this intent from opening the login screen
            // a second time.
            intent.removeExtra("userId");
            startActivity(new Intent(this, LoginActivity.class).putExtra("userId", userId));
        }
    }

    private void fillMenu() {
        ResponseLogin user = GroupVarManager.getIntance().loginuser;
        menu = user != null && user.Menu != null ? user.Menu : new MenuModel();
        // Sticky, so a subscriber that registers later still gets the newest MessageEvent at once.
        EventBus.getDefault().postSticky(new MessageEvent());
    }

    private void askConsent(final JPSharePreference prefs) {
        new PrivacyDialog.Builder(this)
                .view(R.layout.dialog_privacy)
                .style(R.style.PrivacyDialogStyle)
                .addViewOnclick(new PrivacyDialog.onYsclicklisiner() {
                    @Override
                    public void onUserclick() {
                        ForWardUtils.getToWebView(MainActivity.this, HtmlManager.yhxy, "用户协议");
                    }

                    @Override
                    public void onYsclick() {
                        ForWardUtils.getToWebView(MainActivity.this, HtmlManager.ysxy, "隐私政策");
                    }
                }, new PrivacyDialog.onButtonclicklisiner() {
                    @Override
                    public void onCancleclick() {
                    }

                    @Override
                    public void onComfrimclick() {
                        // Only confirming stores the consent; the two links just open the
                        // agreements in a web view.
                        prefs.SetIsFirst(false);
                    }
                })
                .build()
                .show();
    }

    private void showTab(int checkedId) {
        // The tag is the radio button id, which lets findFragmentByTag find the tab again instead
        // of adding a second copy.
        String tag = String.valueOf(checkedId);
        FragmentManager fm = getSupportFragmentManager();
        Fragment next = fm.findFragmentByTag(tag);
        FragmentTransaction ft = fm.beginTransaction();
        if (shown != null) {
            ft.hide(shown);
        }
        if (next == null) {
            // An id newTab does not know yields null, so nothing is added and shown becomes null.
            next = newTab(checkedId);
            if (next != null) {
                ft.add(R.id.container, next, tag);
            }
        } else {
            ft.show(next);
        }
        shown = next;
        // Runs at once, and also after the state is saved, where a plain commit would throw.
        ft.commitNowAllowingStateLoss();
    }

    private Fragment newTab(int checkedId) {
        if (checkedId == R.id.rb_home) {
            return new MainFragment();
        }
        if (checkedId == R.id.rb_me) {
            return new MeFragment();
        }
        if (checkedId == R.id.rb_car) {
            return new CarFragment();
        }
        return null;
    }
}
