package com.alnevex.nutil;

import static com.alnevex.nutil.Nutil.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseCacheObject;
import com.alnevex.nutil.base.app.AppActivityManager;
import com.alnevex.nutil.base.app.AppApplication;
import com.alnevex.nutil.cache.CacheManager;
import com.alnevex.nutil.http.app.HttpBaseCallBack;
import com.alnevex.nutil.http.app.ServerException;
import com.alnevex.nutil.version.GciVersionModel;
import com.alnevex.until.R;
import com.alnevex.until.databinding.ViewLoadingProgressBinding;
import com.alnevex.zbxc.cartrain.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.nutil.NutilServer;

/** N10: the app base (application, both activity stacks, data-bound layout), the cache and the signed HTTP client. */
@RunWith(RobolectricTestRunner.class)
public class AppBaseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static class Profile extends BaseCacheObject {
        public String name;

        public Profile(Context context) {
            super(context, "nutil-test-profile");
        }
    }

    @Test
    public void appBaseScreensAndCacheWork() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AppApplication.get());
        Nutil.Screen screen = Robolectric.buildActivity(Nutil.Screen.class).setup().get();
        assertSame(screen, GciActivityManager.getInstance().getLastActivity());

        Nutil.AppScreen appScreen = Robolectric.buildActivity(Nutil.AppScreen.class).setup().get();
        assertSame(appScreen, AppActivityManager.getInstance().getCurrentActivity());
        ViewLoadingProgressBinding child = appScreen.setToolbarContentView(appScreen, R.layout.view_loading_progress);
        FrameLayout frame = appScreen.findViewById(R.id.frameLayout);
        assertSame(child.getRoot(), frame.getChildAt(0));
        appScreen.setTitle("我的学车");
        assertTrue(Screens.texts(appScreen.getWindow().getDecorView()).contains("我的学车"));
        appScreen.showToast(new ServerException("余额不足"));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        Profile profile = new Profile(app);
        profile.name = "李明";
        CacheManager.getInstance().push(profile);
        CacheManager.getInstance().cache(app);
        assertEquals("李明", new Profile(app).name);
        CacheManager.getInstance().clear(app);
        assertNull(new Profile(app).name);
    }

    @Test
    public void signedRequestIsAnsweredAndAWrongSignRefused() throws Exception {
        NutilServer server = new NutilServer(tmp.newFolder(), 0, Nutil.APP_ID, Nutil.API_KEY);
        server.publish("2.0", "cartrain", "cartrain.apk", "");
        Nutil.Api api = new Nutil.Api(server.url(""));
        List<Object> got = new ArrayList<>();
        for (String key : new String[]{Nutil.API_KEY, "a-wrong-key"}) {
            Nutil.Request request = new Nutil.Request(null, key);
            request.sign(RuntimeEnvironment.getApplication());
            api.httpWebDataAsyn("GetVersion", request, GciVersionModel.class, new HttpBaseCallBack<GciVersionModel>() {
                public void onStartHttp() {}
                public boolean notShowNetWorkError() { return true; }
                public void OnError(Exception e) { got.add(e); }
                public void onSuccess(GciVersionModel model) { got.add(model.VersionName); }
                public void onComplete() {}
            });
        }
        until(() -> got.size() == 2);
        assertTrue(got.contains("2.0"));
        Exception refused = (Exception) got.get(got.get(0) instanceof Exception ? 0 : 1);
        assertTrue(refused instanceof ServerException);
        assertEquals("签名错误", refused.getMessage());
        server.stop();
    }
}
