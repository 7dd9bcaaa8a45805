/*
 * Shared test helpers: minimal subclasses of the library's activity bases and HTTP types, so that
 * tests can build screens, an API client and signed requests. The helpers also provide until,
 * which alternates idling the main looper with short sleeps, so that work posted to the main
 * thread by background threads runs while a test waits.
 */
package com.alnevex.nutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.app.AppBaseActivity;
import com.alnevex.nutil.http.annotation.ResponseObject;
import com.alnevex.nutil.http.app.HttpController;
import com.alnevex.nutil.http.app.request.OriginRequest;
import com.alnevex.nutil.http.app.response.OriginResponse;

import java.util.function.BooleanSupplier;

/** Test helpers: the library's caller (screens, an API controller, a signed request) and waits. */
public final class Nutil {
    /**
     * APP_ID is what every Request reports as its API id; the key is given to each request
     * separately.
     */
    public static final String APP_ID = "cartrain", API_KEY = "k3y-for-tests";

    public static class Screen extends BaseActivity {
    }

    public static class AppScreen extends AppBaseActivity {
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with 20 ms sleeps, roughly 10 s plus idling time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and recheck, so that a condition made true by the final idle still passes;
        // otherwise an AssertionError fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The envelope of the update API: retCode 0 is success, data the payload. */
    public static class ApiResponse extends OriginResponse {
        /**
         * Marks data as the payload field of the envelope.
         */
        @ResponseObject
        public Object data;
    }

    public static class Api extends HttpController<ApiResponse> {
        private final String base;

        public Api(String base) {
            super(ApiResponse.class);
            this.base = base;
        }

        @Override
        protected String getUrl(String fn) {
            return base + "/api/" + fn;
        }

        @Override
        protected boolean successReponse(ApiResponse r) {
            return r.retCode == 0;
        }
    }

    public static class Request extends OriginRequest<Object> {
        private final String key;

        /**
         * The key comes from each caller, so a test can sign one request with API_KEY and another
         * with a different key.
         */
        public Request(Object data, String key) {
            super(data);
            this.key = key;
        }

        @Override
        public String getApiId() {
            return APP_ID;
        }

        @Override
        public String getApiKey() {
            return key;
        }
    }
}
