/*
 * Drives the version check that MainActivity runs when it starts. The first test puts a higher
 * version in the server's first "upgrades" row and waits for the offer dialog. Its positive button
 * records a start of VersionUpdateService; the test runs that start by hand on a service it
 * created and bound itself. It then waits for the VIEW intent that hands the downloaded package to
 * the installer. The second test only waits for the offer when the installed version is "1.10" and
 * the offered one is "2.0".
 */
package com.alnevex.zbxc.cartrain.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.alnevex.zbxc.cartrain.StandIns;
import com.alnevex.zbxc.cartrain.config.AppConfig;
import com.alnevex.zbxc.cartrain.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import stubs.appserver.AppServer;

/** A19: a newer version offered at start, downloaded and handed to the installer; none for the same. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * The server is kept so each test can change its seeded rows before MainActivity asks.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.appServer();
        GroupVarManager.reset("{}");
        // On a device the public Download folder lies in external storage; Robolectric keeps the
        // two apart, so the download folder is set where it would be.
        AppConfig.DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/Download/cartrain/";
    }

    /**
     * Returns "" while no alert has been shown, so contains() inside await is false and does not
     * throw.
     */
    private static String latestMessage() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Raising AppVer to "1.1" makes the server offer a version above the installed one.
        server.store().table("upgrades").get(0).getAsJsonObject().addProperty("AppVer", "1.1");
        Application app = RuntimeEnvironment.getApplication();
        // The system's part: the service that bindService reaches.
        VersionUpdateService service = Robolectric.buildService(VersionUpdateService.class).create().get();
        // Robolectric does not start real services on bindService; registering this binder
        // connects any bind to that component with this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VersionUpdateService.class), service.onBind(null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.await(() -> latestMessage().contains("优化消息通知"));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A startService call is only recorded, so the test takes the recorded intent and passes
        // it to onStartCommand itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("1.1", start.getStringExtra("newVersion"));
        service.onStartCommand(start, 0, 1);

        // The one-element array lets the lambda keep the intent it took. getNextStartedActivity
        // consumes each intent, so a non-VIEW intent is dropped and polling goes on.
        Intent[] started = new Intent[1];
        StandIns.await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()));
        Intent install = started[0];
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package reaches the installer through a content URI, which the test reads back below
        // through the ContentResolver.
        assertEquals("content", install.getData().getScheme());
        // The file name is "JP_v_" followed by the offered version and ".apk".
        File apk = new File(AppConfig.DOWNLOAD_PATH + "JP_v_1.1.apk");
        try (InputStream served = AppServer.class.getResourceAsStream("/appserver/www/apk/cartrain.apk")) {
            // The bytes on disk must equal the package resource the server serves.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        try (InputStream handed = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals(apk.length(), handed.readAllBytes().length);
        }
    }

    @Test
    public void newerVersionIsOfferedOverAnInstalledTwoDigitPart() {
        Application app = RuntimeEnvironment.getApplication();
        // The test asserts nothing after the wait; if no dialog appears, await fails after 20
        // seconds.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10";
        server.store().table("upgrades").get(0).getAsJsonObject().addProperty("AppVer", "2.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIns.await(() -> latestMessage().contains("优化消息通知"));
    }
}
