package com.alnevex.zbxc.cartrain;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.appserver.AppServer;

/** Test helper: the stand-in servers on this machine, and waiting for what they answer. */
public final class StandIns {
    private static AppServer app;
    private static int port;

    private StandIns() {
    }

    /** The app's server stand-in, started once on a free port, its data back to the seed. */
    public static synchronized AppServer appServer() throws IOException {
        if (app == null) {
            app = new AppServer();
            port = app.start(0);
        }
        // Each Robolectric sandbox has its own copy of this class and so its own server: the
        // setting points at this one.
        System.setProperty("cartrain.server.port", String.valueOf(port));
        app.reset();
        return app;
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
