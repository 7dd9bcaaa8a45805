package com.alnevex.zbxc.cartrain;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.check.GciCheckManager;
import com.alnevex.nutil.comm.SharePreference;
import com.alnevex.zbxc.cartrain.comm.JPSharePreference;
import com.alnevex.zbxc.cartrain.ui.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.appserver.AppServer;

/** Test helper: the stand-in servers on this machine, and waiting for what they answer. */
public final class StandIns {
    private static AppServer app;
    private static int port;

    private StandIns() {
    }

    /**
     * The app's server stand-in, started once on a free port, its data back to the seed; the app
     * as freshly started (no saved settings, open screens or sticky events left by an earlier test).
     */
    public static synchronized AppServer appServer() throws Exception {
        if (app == null) {
            app = new AppServer();
            port = app.start(0);
        }
        // Each Robolectric sandbox has its own copy of this class and so its own server: the
        // setting points at this one.
        System.setProperty("cartrain.server.port", String.valueOf(port));
        app.reset();
        // The preference singletons keep the preferences of the test that made them, and the
        // activity list the screens earlier tests left open (a MainActivity there is not started).
        clear(JPSharePreference.class, null, "_my");
        clear(SharePreference.class, null, "preference");
        clear(GciActivityManager.class, GciActivityManager.getInstance(), "_curLastShowActivity", "_curLastActivity");
        Field open = GciActivityManager.class.getDeclaredField("_lst");
        open.setAccessible(true);
        ((List<?>) open.get(GciActivityManager.getInstance())).clear();
        EventBus.getDefault().removeAllStickyEvents();
        return app;
    }

    private static void clear(Class<?> type, Object owner, String... fields) throws ReflectiveOperationException {
        for (String field : fields) {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(owner, null);
        }
    }

    /** Drops the scan check's session key, which the library keeps for 9 minutes across tests. */
    public static void noScanKey() throws ReflectiveOperationException {
        Field keyTime = GciCheckManager.class.getDeclaredField("_KeyTimes");
        keyTime.setAccessible(true);
        keyTime.setLong(GciCheckManager.getInstace(), 0);
    }

    /** Types the user and password into a new login screen and taps 登录; returns the screen. */
    public static LoginActivity logIn(String userId, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Runs the main looper until cond holds (20 s at most). */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
