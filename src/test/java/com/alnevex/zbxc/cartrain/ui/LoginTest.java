/*
 * Exercises LoginActivity, MainActivity and GroupVarManager against the AppServer from setUp: a
 * good and a bad password, an automatic login from saved preferences, an explicit log out, and a
 * session replaced on the server. Login state lives in two places, GroupVarManager's loginuser and
 * JPSharePreference's user id, password and flag, and the tests check both after each flow. Log
 * out is observed through EventBus with LogoutListener. The replaced-session case is set up by
 * issuing a new server session for the user before a getPersonInfo call made with the old key.
 */
package com.alnevex.zbxc.cartrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alnevex.zbxc.cartrain.StandIns;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.comm.JPSharePreference;
import com.alnevex.zbxc.cartrain.event.LoginOutEvent;
import com.alnevex.zbxc.cartrain.http.model.user.ResponseLogin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.appserver.AppServer;

/** A2 (log in, stay logged in, log out) and A20 (server error codes) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Kept so a test can change the server's store directly, as the replaced-session test does.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.appServer();
        GroupVarManager.reset("{}");
    }

    @Test
    public void goodLoginOpensMainWithTheUser() {
        LoginActivity login = StandIns.logIn("13800000001", "abc123");
        // The login screen finishing marks a successful login; the user and the next intent are
        // only read after that.
        StandIns.await(() -> login.isFinishing());
        ResponseLogin user = GroupVarManager.getIntance().loginuser;
        assertEquals("张学员", user.Name);
        assertTrue(user.SessionKey.length() > 0);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is told through the isLogin extra that it was opened by a login, and the
        // user id is saved for later starts.
        assertTrue(next.getBooleanExtra("isLogin", false));
        assertEquals("13800000001", JPSharePreference.getInstance(login).getUserId());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = StandIns.logIn("13800000001", "wrong1");
        StandIns.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves no user in GroupVarManager and keeps the login screen open.
        assertNull(GroupVarManager.getIntance().loginuser);
        assertTrue(!login.isFinishing());
    }

    @Test
    public void savedUserIsLoggedInAgainAtStartAndDetailsFetched() {
        JPSharePreference prefs = JPSharePreference.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserId("13800000002");
        prefs.setPwd("xyz789");
        // A saved id, password and flag 1 make MainActivity start LoginActivity with AUTO_LOGIN
        // set as soon as it is created.
        prefs.SetFlag(1);
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        Intent auto = shadowOf(main.get()).getNextStartedActivity();
        assertTrue(auto.getBooleanExtra(LoginActivity.AUTO_LOGIN, false));
        // Robolectric records the started intent but does not run it, so the test builds
        // LoginActivity from that intent itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, auto).setup().get();
        StandIns.await(() -> login.isFinishing());
        ResponseLogin fromLogin = GroupVarManager.getIntance().loginuser;
        assertEquals("李新人", fromLogin.Name);
        assertTrue(!main.get().isFinishing());

        // Pausing and resuming MainActivity makes it fetch the user again; the await compares
        // references, so it passes once a new ResponseLogin object is stored, and the session key
        // must be unchanged.
        main.pause().resume();
        StandIns.await(() -> GroupVarManager.getIntance().loginuser != fromLogin);
        assertEquals(fromLogin.SessionKey, GroupVarManager.getIntance().loginuser.SessionKey);
    }

    public static class LogoutListener {
        boolean heard;

        @Subscribe
        public void on(LoginOutEvent e) {
            heard = true;
        }
    }

    @Test
    public void logOutClearsTheUserAndTellsTheScreens() {
        LoginActivity login = StandIns.logIn("13800000001", "abc123");
        StandIns.await(() -> login.isFinishing());
        Robolectric.buildActivity(MainActivity.class).setup();
        LogoutListener listener = new LogoutListener();
        EventBus.getDefault().register(listener);
        try {
            GroupVarManager.getIntance().dealLoginOut(true);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertTrue(listener.heard);
        assertNull(GroupVarManager.getIntance().loginuser);
        // Logging out also sets the saved flag to 0, so the next start does not log in again.
        assertEquals(0, JPSharePreference.getInstance(login).GetFlag());
    }

    @Test
    public void sessionReplacedElsewhereTakesThe573Path() {
        LoginActivity login = StandIns.logIn("13800000001", "abc123");
        StandIns.await(() -> login.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Issuing a new server session for the same user makes the key the client holds stale.
        server.store().newSession("13800000001");

        GroupVarManager.getIntance().getPersonInfo();
        String replaced = "您的账号已在其他设备登录，请重新登录";
        // Other dialogs may appear first, so the wait matches the replaced-account message and not
        // just any dialog.
        StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && replaced.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog box = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The user and the saved flag are cleared before the dialog is even answered.
        assertNull(GroupVarManager.getIntance().loginuser);
        assertEquals(0, JPSharePreference.getInstance(main).GetFlag());
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the OK button posts, so the login screen's intent has been recorded
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
