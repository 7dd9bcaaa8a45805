/*
 * Exercises the library's scan check end to end against a local scan server. A first Init signed
 * with a mismatched iv must fail through OnInitError and start no screen. A second Init with the
 * registered values must report success and start GciCheckActivity. A code shown to the camera
 * must then reach OnCheckSuccess as a result URL that the server answers with 200. Each callback
 * records its event as a string in arrival order, so each step is checked by comparing that list.
 */
package com.alnevex.nutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alnevex.nutil.check.GciCheckActivity;
import com.alnevex.nutil.check.GciCheckManager;
import com.alnevex.nutil.check.OnGciCheckCallBack;
import com.alnevex.zbxc.cartrain.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.camera.QrCamera;
import stubs.scan.ScanServer;

/**
 * N6, the scan check: Init and BeginScanCar fetch a session key from the scan stand-in (a form
 * signed with the wrong iv is refused), open GciCheckActivity, and a code the camera reads gives
 * through DoScan a result URL that the service accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class GciCheckTest {

    /**
     * The callbacks arrive asynchronously while the test thread polls, so the log is a list that
     * tolerates concurrent adds.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final OnGciCheckCallBack callBack = new OnGciCheckCallBack() {
        @Override
        public void OnInitIng() {
            events.add("ing");
        }

        @Override
        public void OnInitSuccess() {
            events.add("ok");
        }

        @Override
        public void OnInitError(int errcode, String errmsg) {
            events.add(errcode + " " + errmsg);
        }

        @Override
        public void OnCheckSuccess(String url) {
            events.add(url);
        }
    };

    @Test
    public void keyFromServiceThenScannedCodeGivesResultUrl() throws Exception {
        ScanServer server = new ScanServer(0);
        // The form is URL-encoded: a secret with '+' (as Base64 ones have) reaches the service intact.
        server.register("A1001", "s3+cret", "sk123456", "iv654321");
        try {
            // Points the scan check at the local server; the finally block clears the property so
            // later tests are not affected.
            System.setProperty("nutil.scan.url", server.url());
            StandIns.noScanKey();
            Activity act = Robolectric.buildActivity(Activity.class).setup().get();

            GciCheckManager.getInstace().Init("A1001", "s3+cret", "sk123456", "ivWRONG1").BeginScanCar(act, callBack);
            // Two events are awaited because OnInitIng fires before the result of the init.
            StandIns.await(() -> events.size() >= 2);
            assertEquals("[ing, -2 签名错误]", events.toString());
            // A refused key must not open the scan screen.
            assertNull(shadowOf(act).getNextStartedActivity());

            events.clear();
            GciCheckManager.getInstace().Init("A1001", "s3+cret", "sk123456", "iv654321").BeginScanCar(act, callBack);
            Intent[] next = new Intent[1];
            // The assignment inside the condition keeps the started intent, because
            // getNextStartedActivity takes it off the queue and a second call would not return it.
            StandIns.await(() -> events.size() >= 2 && (next[0] = shadowOf(act).getNextStartedActivity()) != null);
            assertEquals("[ing, ok]", events.toString());
            assertEquals(GciCheckActivity.class.getName(), next[0].getComponent().getClassName());

            // Builds the scan screen from the captured intent, since under Robolectric the started
            // activity is not created by itself.
            ActivityController<GciCheckActivity> scan = Robolectric.buildActivity(GciCheckActivity.class, next[0]).setup();
            assertTrue(QrCamera.show("CAR-0042"));
            // The third event is the URL from OnCheckSuccess, after "ing" and "ok".
            String url = events.get(2);
            assertTrue(url, url.contains("/ashx/ScanResult.ashx?no=CAR-0042&code=CAR-0042&AppId=A1001&"));
            // A successful scan closes the scan screen.
            assertTrue(scan.get().isFinishing());
            // Fetching the URL checks that the server accepts the result it produced.
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, page.getResponseCode());
        } finally {
            System.clearProperty("nutil.scan.url");
            server.stop();
        }
    }
}
