/*
 * Robolectric tests of start-up and the home page in MainActivity, run against the StandIns app
 * server. They cover the first-run consent dialog, the home feed with nearby schools, the function
 * grid, banners and rolling ads, the shortcuts, code scanning, news paging and the redirect to
 * login. setUp starts the server and resets GroupVarManager before each test. start() builds
 * MainActivity and waits for a known news title, so the home content is loaded before a test acts.
 * Taps are checked by pulling the next started intent from the activity's shadow, and opened() and
 * assertServed() fetch its Url over HTTP to prove the server answers it.
 */
package com.alnevex.zbxc.cartrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnevex.nutil.check.GciCheckActivity;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.Screens;
import com.alnevex.zbxc.cartrain.StandIns;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.comm.HtmlManager;
import com.alnevex.zbxc.cartrain.comm.JPSharePreference;
import com.alnevex.zbxc.cartrain.ui.adapter.NewsRecyclerAdapter;
import com.alnevex.zbxc.cartrain.ui.dialog.PrivacyDialog;
import com.alnevex.zbxc.cartrain.ui.fragment.MainFragment;
import com.alnevex.zbxc.cartrain.ui.xbanner.XBanner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.camera.QrCamera;
import stubs.scan.ScanServer;

/** A1 (start with consent), A6 (home page) and A16 (pages from the grid) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        StandIns.appServer();
        GroupVarManager.reset("{}");
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "科目一备考技巧" is a news title from the first load, used as the sign that the home requests
        // have completed.
        StandIns.await(() -> texts(main).contains("科目一备考技巧"));
        return main;
    }

    private static List<String> texts(MainActivity main) {
        return Screens.texts(main.getWindow().getDecorView());
    }

    private static PrivacyDialog consent() {
        // ShadowDialog records every dialog shown. Only a PrivacyDialog that is still showing
        // counts, so a dismissed one gives null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PrivacyDialog && d.isShowing()) return (PrivacyDialog) d;
        }
        return null;
    }

    /** The screen the tap opened, checked to be a web page the stand-in serves. */
    private static Intent opened(MainActivity main, Class<?> screen, String title) throws Exception {
        // The intent is taken off the queue, so two calls in a row check two different taps.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("Adstitle"));
        assertServed(next.getStringExtra("Url"));
        return next;
    }

    private static void assertServed(String url) throws Exception {
        // Only loopback URLs pass, so every page a tap opens must point at the local server.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        // A real HTTP request proves the page exists: any status other than 200 fails, with the
        // URL as the message.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        c.disconnect();
    }

    private static void tapGrid(MainActivity main, String name) {
        GridView grid = main.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item is inflated fresh from the adapter instead of read from the laid-out grid,
            // so entries that are not on screen are still found.
            View item = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) item.findViewById(R.id.tvName)).getText().toString())) {
                // performItemClick hands the inflated item and its position to the grid's item
                // listener.
                grid.performItemClick(item, i, 0);
                return;
            }
        }
        // A missing label fails the test instead of silently doing nothing.
        throw new AssertionError("no " + name + " on the grid");
    }

    private static List<String> grid(MainActivity main) {
        GridView grid = main.findViewById(R.id.gridView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    private static void logIn(String userId, String pwd) {
        // StandIns.logIn runs once, when the method reference is formed, and await then polls that
        // login screen's isFinishing.
        StandIns.await(StandIns.logIn(userId, pwd)::isFinishing);
    }

    @Test
    public void firstStartAsksConsentOnceAndItsLinksOpenTheAgreements() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrivacyDialog dialog = consent();
        TextView tips = dialog.findViewById(R.id.tv_privacy_tips);
        // The spans come in text order: index 0 opens the user agreement and index 1 the privacy
        // policy.
        ClickableSpan[] links = ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class);
        links[0].onClick(tips);
        assertEquals(HtmlManager.yhxy, opened(main, WebviewActivity.class, "用户协议").getStringExtra("Url"));
        links[1].onClick(tips);
        assertEquals(HtmlManager.ysxy, opened(main, WebviewActivity.class, "隐私政策").getStringExtra("Url"));

        // Agreeing dismisses the dialog, keeps the app open and clears the first-run flag, so a
        // second MainActivity asks nothing.
        dialog.findViewById(R.id.btn_enter).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertFalse(JPSharePreference.getInstance(main).GetIsFirst());
        // Clearing the recorded dialogs makes consent() see only dialogs from the second start.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, consent());
    }

    @Test
    public void disagreeingClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pressing exit on the consent dialog finishes MainActivity.
        consent().findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homePageIsFilledFromTheServerNearestSchoolsFirst() {
        Context app = RuntimeEnvironment.getApplication();
        // Granting coarse location and seeding a last-known network fix gives the home page a
        // position to sort schools by distance.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(36.6840);
        here.setLongitude(116.9960);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        List<String> texts = texts(start());
        assertTrue(texts.contains("【公告】平台春节期间服务时间调整"));
        assertTrue(texts.contains("新版题库上线，快来刷题"));
        assertTrue(texts.contains("最适合您的驾校"));
        int first = texts.indexOf("泉城驾校"), second = texts.indexOf("齐鲁驾校"), third = texts.indexOf("千佛山驾校");
        // The three schools must appear in this order and past index 0, nearest first, and a
        // distance of "0.1km" must be shown.
        assertTrue(texts.toString(), first > 0 && first < second && second < third);
        assertTrue(texts.contains("0.1km"));
        assertTrue(texts.contains("科目四安全文明常识"));
        assertFalse(texts.contains("冬季练车注意事项"));
    }

    @Test
    public void aSchoolsStudentSeesItsGroundsAndTheGridFollowsEachUsersMenu() {
        MainActivity main = start();
        // Logged out, the grid has eight entries.
        assertEquals(8, grid(main).size());
        logIn("13800000001", "abc123");
        // Logging in refreshes the already open MainActivity: the heading changes to the grounds
        // block, and other schools' names vanish.
        StandIns.await(() -> texts(main).contains("离您最近的训练场"));
        StandIns.await(() -> texts(main).contains("顺安驾校东区训练场"));
        assertTrue(texts(main).contains("顺安驾校西区训练场"));
        assertFalse(texts(main).contains("泉城驾校"));

        logIn("13800000002", "xyz789");
        // Logging in as another user replaces the menu, and the grid must match that user's seven
        // entries in this exact order.
        StandIns.await(() -> grid(main).size() == 7);
        assertEquals("[学车流程, 报名咨询, 学车刷题, 考场仿真视频, 远程理论教育, 学费托管, 更多]", grid(main).toString());
    }

    @Test
    public void gridOpensLearningFlowConsultationQuestionBankAndMore() throws Exception {
        MainActivity main = start();
        tapGrid(main, "学车流程");
        assertEquals(HtmlManager.xclc, opened(main, WebviewActivity.class, "学车流程").getStringExtra("Url"));
        tapGrid(main, "报名咨询");
        opened(main, WebviewActivity.class, "报名咨询");
        tapGrid(main, "学车刷题");
        // For the question bank, only the path part of the URL is checked.
        assertTrue(opened(main, WebviewActivity.class, "学车刷题").getStringExtra("Url").contains("/ui/exercises-web/home"));
        tapGrid(main, "更多");
        // "更多" selects rb_car in the bottom tab group.
        assertEquals(R.id.rb_car, ((RadioGroup) main.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
    }

    @Test
    public void bannersAndRollingAdsOpenWhatTheyName() throws Exception {
        MainActivity main = start();
        ViewGroup pager = (ViewGroup) ((XBanner) main.findViewById(R.id.xbanner)).getChildAt(0);
        // The pager holds exactly two image children, and tapping each queues one page.
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(pager.getChildAt(i) instanceof ImageView);
            pager.getChildAt(i).performClick();
        }
        List<String> pages = new ArrayList<>();
        Intent next;
        // Draining every queued intent, checking that each is served and collecting its title
        // makes the check independent of tap order.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            assertServed(next.getStringExtra("Url"));
            pages.add(next.getStringExtra("Adstitle"));
        }
        assertTrue(pages.toString(), pages.contains("学车流程") && pages.contains("暑期学车季"));
        ((ViewGroup) main.findViewById(R.id.viewFlipper)).getChildAt(0).performClick();
        opened(main, WebviewActivity.class, "学车刷题");
    }

    @Test
    public void helpQuickStartVideoAndSearchOpenTheirScreens() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.ll_bzwd).performClick();
        Intent help = opened(main, WebviewActivity.class, "帮助文档");
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, help).setup().get();
        // The web view's last loaded URL must be the help page constant, so WebviewActivity loads
        // the Url extra it was given.
        assertEquals(HtmlManager.bz, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Screens.texts(page.getWindow().getDecorView()).contains("帮助文档"));

        main.findViewById(R.id.ll_ksrm).performClick();
        assertEquals(HtmlManager.ksrm, opened(main, WebVideoActivity.class, "快速入门").getStringExtra("Url"));
        main.findViewById(R.id.ll_spjc).performClick();
        // The video shortcut passes its address as the "videourl" extra instead of "Url", so it is
        // read directly.
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertServed(video.getExtras().getString("videourl"));

        main.findViewById(R.id.edittext).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        SearchActivity searching = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ((EditText) searching.findViewById(R.id.et_search)).setText("刷题");
        ListView found = searching.findViewById(R.id.lv_result);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertEquals(HtmlManager.tkfu, shadowOf(searching).getNextStartedActivity().getStringExtra("Url"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanIconReadsACodeAndOpensItsResultPage() throws Exception {
        // Port 0 lets the scan server take a free port, and its url() then reaches the app through
        // a system property.
        ScanServer scan = new ScanServer(0);
        // Registering the same app id, secret, sign key and iv that the properties below hand the
        // app lets the server accept its requests.
        scan.register("APP6", "secret6", "sk666666", "iv666666");
        String[][] settings = {{"nutil.scan.url", scan.url()}, {"cartrain.scan.appid", "APP6"},
                {"cartrain.scan.secret", "secret6"}, {"cartrain.scan.signkey", "sk666666"}, {"cartrain.scan.iv", "iv666666"}};
        for (String[] s : settings) System.setProperty(s[0], s[1]);
        StandIns.noScanKey();
        try {
            MainActivity main = start();
            main.findViewById(R.id.im_scan).performClick();
            Intent[] camera = new Intent[1];
            // The one-element array lets the lambda keep the intent it found, since a lambda can
            // only capture effectively final locals.
            StandIns.await(() -> (camera[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(GciCheckActivity.class.getName(), camera[0].getComponent().getClassName());
            GciCheckActivity screen = Robolectric.buildActivity(GciCheckActivity.class, camera[0]).setup().get();
            assertTrue(Screens.texts(screen.getWindow().getDecorView()).contains("请将二维码对准摄像头"));
            // The preview placeholder: a dark shape filling the middle of the screen.
            Bitmap shot = BitmapFactory.decodeFile(Screens.screenshot(screen, "scan").getPath());
            int middle = shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
            // A channel sum under 200 means the centre pixel is dark.
            assertTrue(Color.red(middle) + Color.green(middle) + Color.blue(middle) < 200);
            // Once the camera sees the code, the result page is started from MainActivity, not
            // from the scan screen, with the scanned number in its query.
            assertTrue(QrCamera.show("CAR-0042"));
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals("扫码练车", page.getStringExtra("Adstitle"));
            assertTrue(page.getStringExtra("Url").contains("/ashx/ScanResult.ashx?no=CAR-0042&"));
        } finally {
            // System properties are process-wide, so they are cleared even when an assertion
            // fails, and the server is stopped.
            for (String[] s : settings) System.clearProperty(s[0]);
            scan.stop();
        }
    }

    @Test
    public void hotNewsPagesOnUntilAllAreLoaded() {
        MainActivity main = start();
        // The home fragment is registered under the rb_home id as a string tag.
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_home));
        NewsRecyclerAdapter news = (NewsRecyclerAdapter) ((RecyclerView) main.findViewById(R.id.ll_newslist)).getAdapter();
        for (int page = 1; page <= 2; page++) {
            // Each round marks the adapter LOADING, asks for the next page, and waits for the
            // state to leave LOADING, meaning that page's reply was handled.
            news.setLoadState(NewsRecyclerAdapter.LOADING);
            home.getMoreData();
            StandIns.await(() -> news.getLoadState() != NewsRecyclerAdapter.LOADING);
        }
        assertTrue(texts(main).contains("拿证后第一次上路"));
        // Two more pages bring the list to 13 items. A further request adds none and only turns
        // the footer to "已全部加载".
        assertEquals(13, home.topsList.size());
        home.getMoreData();
        StandIns.await(() -> texts(main).contains("已全部加载"));
        assertEquals(13, home.topsList.size());
    }

    @Test
    public void newsListChangesOnlyOnTheUiThread() throws Exception {
        MainActivity main = start();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_home));
        RecyclerView list = main.findViewById(R.id.ll_newslist);
        int shown = list.getAdapter().getItemCount();
        // "HomeRefresh" answers on the HTTP thread, which clears and refills topsList there.
        Thread http = new Thread(home.topsList::clear);
        http.start();
        http.join();
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, list.getAdapter().getItemCount());
        assertTrue(texts(main).contains("科目一备考技巧"));
    }

    @Test
    public void aUserSentBackToLogInFindsTheirIdFilledIn() {
        // A userId extra sends MainActivity straight to LoginActivity, and that intent must carry
        // the id so the login box shows it filled in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userId", "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent login = shadowOf(main).getNextStartedActivity();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("13800000002", ((EditText) screen.findViewById(R.id.et_user_id)).getText().toString());
    }
}
