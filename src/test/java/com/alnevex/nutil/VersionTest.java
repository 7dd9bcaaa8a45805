package com.alnevex.nutil;

import static com.alnevex.nutil.Nutil.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alnevex.nutil.http.net.model.ResponseSync;
import com.alnevex.nutil.version.AuthCheckVersion;
import com.alnevex.nutil.version.GciVersionManager;
import com.alnevex.nutil.version.GciVersionModel;
import com.alnevex.nutil.version.OnVersionUpdateListener;
import com.alnevex.nutil.version.VersionUpdateService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.nutil.NutilServer;

/** N7: the version the update server publishes is found newer, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void pressOk() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] installed(Application app) throws Exception {
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        return Files.readAllBytes(new File(install.getData().getPath()).toPath());
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File hosted = tmp.newFolder();
        byte[] apk = new byte[30000];
        apk[0] = 'P';
        Files.write(new File(hosted, "cartrain-1.1.apk").toPath(), apk);
        NutilServer server = new NutilServer(hosted, 0, Nutil.APP_ID, Nutil.API_KEY);
        server.publish("1.1", "cartrain", "cartrain-1.1.apk", "科目二*预约修复");
        Nutil.Screen screen = Robolectric.buildActivity(Nutil.Screen.class).setup().get();

        Nutil.Request ask = new Nutil.Request(null, Nutil.API_KEY);
        ask.sign(screen);
        ResponseSync<GciVersionModel> answer = new Nutil.Api(server.url("")).httpWebData("GetVersion", ask, GciVersionModel.class);
        GciVersionModel latest = answer.Data;
        assertEquals(server.url("/files/cartrain-1.1.apk"), latest.FilePath);

        // GciVersionManager: confirm, download (DownLoadFileTask), install.
        assertTrue(GciVersionManager.getInstance().checkNewVersionDefault(screen, latest));
        pressOk();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertArrayEquals(apk, installed(app));

        // AuthCheckVersion: confirm, download in VersionUpdateService (bound for its progress), install.
        ServiceController<VersionUpdateService> service = Robolectric.buildService(VersionUpdateService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VersionUpdateService.class),
                service.get().onBind(null));
        AtomicBoolean complete = new AtomicBoolean();
        AuthCheckVersion.getInstance(screen).versionRespMethod("", latest.VersionName, latest.VersionIntroduction,
                latest.FilePath, new OnVersionUpdateListener() {
                    @Override
                    public void onComplete() {
                        complete.set(true);
                    }
                });
        pressOk();
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        until(complete::get);
        assertArrayEquals(apk, installed(app));
        server.stop();
    }
}
