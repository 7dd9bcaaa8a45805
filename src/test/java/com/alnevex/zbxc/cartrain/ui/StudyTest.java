/*
 * Covers paid video lessons, the remote theory course and the web shop against the AppServer,
 * through IncrementListActivity, KJVideoWebActivity, IdeologicalEducationActivity,
 * PaySuccessActivity, RemoteActivity and XiaoQiaoActivity. The helpers wait for a dialog by its
 * message, press its buttons, follow started intents into newly built activities, and call
 * JavaScript bridge objects from a separate thread as a page would. Purchase flows end in
 * payToPanel, which confirms the order dialog and reads the wallet module's pay panel. The tests
 * then check the panel's texts and the rows the server stored. Server state is changed directly
 * through server.store() to set up paid orders, course carrier types and extra lessons.
 */
package com.alnevex.zbxc.cartrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.Screens;
import com.alnevex.zbxc.cartrain.StandIns;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.http.model.increment.KJVideoModel;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;
import com.alnevex.zbxc.cartrain.utils.XqJs;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.appserver.AppServer;

/** A13 video lessons, A14 the remote theory course, A15 the web shop, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.appServer();
        GroupVarManager.reset("{}");
    }

    private void logIn(String userId, String pwd) {
        StandIns.await(StandIns.logIn(userId, pwd)::isFinishing);
    }

    /** Waits for the dialog with this message and returns it. */
    private static AlertDialog dialog(String message) {
        // Requires both isShowing and the exact message, so an earlier dismissed dialog, or one
        // with other text, is never returned.
        StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click runs the button's handler and anything it posts before the next
        // step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Pays after "下单成功": the chain ends in the wallet's pay panel on the activity. */
    private static List<String> payToPanel(Activity activity) {
        click(dialog("下单成功,是否进行支付？"), DialogInterface.BUTTON_POSITIVE);
        View root = activity.getWindow().getDecorView();
        // layout_panel comes from the wallet module's R; the panel is added to the decor view
        // asynchronously, so the test waits for it.
        StandIns.await(() -> root.findViewById(com.alnevex.rentwallet.R.id.layout_panel) != null);
        return Screens.texts(root.findViewById(com.alnevex.rentwallet.R.id.layout_panel));
    }

    /** Calls a page bridge method as the page's script does, from the WebView's own thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // Runs the bridge call off the main thread on a thread named JavaBridge, and joins so the
        // method has returned before the test goes on.
        Thread page = new Thread(call, "JavaBridge");
        page.start();
        page.join();
    }

    /** Waits until `from` has started a `type` screen, and opens it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeks first so that a started activity of another type is not consumed; only once the
        // type matches does getNextStartedActivity take it.
        StandIns.await(() -> shadowOf(from).peekNextStartedActivity() != null
                && type.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String url(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.wv_ad_detail)).getLastLoadedUrl();
    }

    /** The stand-in's answer to a GET of the URL, as a page or the page's script fetches it. */
    private static HttpURLConnection get(URL url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // Fails with the URL as the message unless the server answers 200.
        assertEquals(url.toString(), 200, c.getResponseCode());
        return c;
    }

    private IncrementListActivity lessons() {
        IncrementListActivity list = Robolectric.buildActivity(IncrementListActivity.class).setup().get();
        ListView view = list.findViewById(R.id.listView);
        // The list is ready once its adapter reports five rows.
        StandIns.await(() -> view.getAdapter().getCount() == 5);
        return list;
    }

    private static void tap(IncrementListActivity list, int index) {
        ListView view = list.findViewById(R.id.listView);
        // Passes index + 1 as the position and index as the id, so lesson 0 sits at adapter
        // position 1.
        view.performItemClick(null, index + 1, index);
    }

    @Test
    public void lessonTrialEndsOfferingPurchaseThatReachesWallet() throws Exception {
        logIn("13800000001", "abc123");
        IncrementListActivity list = lessons();
        List<String> texts = Screens.texts(list.findViewById(R.id.listView));
        assertTrue(texts.toString(), texts.containsAll(List.of("考场路线实景导览", "免费", "科目二 倒车入库", "¥12.50")));
        // Each lesson's page (trial or whole) plays <gid>.mp4 beside it.
        ListView rows = list.findViewById(R.id.listView);
        // Positions 1 to 3 hold KJVideoModel rows; each one's gid.mp4 is resolved against its
        // video_url.
        for (int i = 1; i <= 3; i++) {
            KJVideoModel lesson = (KJVideoModel) rows.getAdapter().getItem(i);
            HttpURLConnection video = get(new URL(new URL(lesson.video_url), lesson.gid + ".mp4"));
            assertEquals("video/mp4", video.getContentType());
            // Bytes 4 to 7 of an MP4 file are the ftyp box type, so this checks that a real MP4 is
            // served and not just the content type.
            assertEquals("ftyp", new String(video.getInputStream().readNBytes(8), 4, 4, StandardCharsets.US_ASCII));
        }

        tap(list, 1);
        // The negative button picks the trial, which must load trial.html for lesson KJ02.
        click(dialog("你可以选择试看， 或者购买该课程。"), DialogInterface.BUTTON_NEGATIVE);
        KJVideoWebActivity web = next(list, KJVideoWebActivity.class);
        assertTrue(url(web), url(web).endsWith("/KJVideo/trial.html?gid=KJ02"));

        WebView view = web.findViewById(R.id.wv_ad_detail);
        KJVideoWebActivity.KJJavasciptInterface page =
                (KJVideoWebActivity.KJJavasciptInterface) shadowOf(view).getJavascriptInterface("android");
        // The trial-finished call comes from the page's bridge; the positive button in its dialog
        // chooses to buy.
        fromPage(page::trylookfinish);
        click(dialog("你可以选择退出 ， 或者购买该课程。"), DialogInterface.BUTTON_POSITIVE);
        List<String> panel = payToPanel(web);
        assertTrue(panel.toString(), panel.containsAll(List.of("12.50", "科目二 倒车入库")));
        JsonObject order = server.store().findBy("value_orders", "DetailCode", "KJ02");
        assertEquals("confirmed", order.get("Status").getAsString());
        // The order is confirmed but unpaid, because the payment provider's answer is never given
        // here.
        assertFalse(order.get("Paid").getAsBoolean());
    }

    @Test
    public void lessonsLoadMoreAsksForTheNextPage() {
        // Adds 200 free lessons, so the list cannot load them all in one page.
        for (int i = 0; i < 200; i++) {
            JsonObject lesson = new JsonObject();
            lesson.addProperty("gid", "P" + i);
            lesson.addProperty("title", "课" + i);
            lesson.addProperty("price", 0);
            server.store().table("kj_lessons").add(lesson);
        }
        ListView view = Robolectric.buildActivity(IncrementListActivity.class).setup().get().findViewById(R.id.listView);
        StandIns.await(() -> view.getAdapter().getCount() == 202);
        // Row 201 is the load-more footer, a TextView; clicking it fetches the rest, and when all
        // are loaded its text changes and the count reaches 205.
        TextView more = (TextView) view.getAdapter().getView(201, null, view);
        more.performClick();
        StandIns.await(() -> "已加载全部".equals(more.getText().toString()));
        assertEquals(205, view.getAdapter().getCount());
    }

    @Test
    public void lessonBoughtFromListPlaysWholeOnlyOncePaid() {
        logIn("13800000001", "abc123");
        IncrementListActivity list = lessons();
        tap(list, 2);
        click(dialog("你可以选择试看， 或者购买该课程。"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(payToPanel(list).contains("19.90"));

        // Unpaid: still the trial. The payment provider's answer is a test's to give.
        tap(lessons(), 2);
        assertNotNull(dialog("你可以选择试看， 或者购买该课程。"));
        // Marking the order paid in the store is what the payment provider's answer would do.
        server.store().findBy("value_orders", "DetailCode", "KJ03").addProperty("Paid", true);
        IncrementListActivity paid = lessons();
        assertTrue(Screens.texts(paid.findViewById(R.id.listView)).contains("已购买"));
        tap(paid, 2);
        // Once paid, the row shows as bought and a tap opens lesson.html with no dialog.
        assertTrue(url(next(paid, KJVideoWebActivity.class)).endsWith("/KJVideo/lesson.html?gid=KJ03"));
    }

    @Test
    public void studyCardOpensCourseRoutedByCarrierType() {
        logIn("13800000001", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ForWardUtils.forwardToRemoteLearn(main);
        IdeologicalEducationActivity course = next(main, IdeologicalEducationActivity.class);
        // The first user has not opened the course, so its screen offers buying or a study card.
        assertTrue(Screens.texts(course.getWindow().getDecorView()).contains("您还未开通远程理论教育，请购买课程或使用学习卡开通"));

        course.findViewById(R.id.btn_card).performClick();
        AlertDialog card = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) card.findViewById(R.id.et_card_no)).setText("YC20240001");
        ((EditText) card.findViewById(R.id.et_card_key)).setText("000000");
        card.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong card key shows the server's error toast and leaves the card dialog open for
        // another try.
        StandIns.await(() -> "学习卡卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(card.isShowing());

        ((EditText) card.findViewById(R.id.et_card_key)).setText("836152");
        // The right key is accepted; the success dialog and toast follow.
        card.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = dialog("您的订单支付成功,状态更新需要一点时间,请您稍候...");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // Confirming opens RemoteActivity with type=0 for this user, and the course screen
        // finishes.
        click(done, DialogInterface.BUTTON_POSITIVE);
        RemoteActivity remote = next(course, RemoteActivity.class);
        assertTrue(course.isFinishing());
        assertEquals("同安教育", remote.getTitle().toString());
        assertTrue(url(remote), url(remote).contains("/HTML/Remote/remote.html?type=0&UserId=13800000001"));
    }

    @Test
    public void carrierTypeDigitsListChoicesAndMissingAppsLaunchNothing() {
        logIn("13800000001", "abc123");
        // With CarrierType 24 the forward goes to a chooser grid of two items instead of straight
        // to the course.
        server.store().findBy("remote_courses", "Corp_Id", "C001").addProperty("CarrierType", 24);
        JsonObject own = new JsonObject();
        own.addProperty("UserId", "13800000001");
        // A remote_students row for the user is added before the forward.
        server.store().table("remote_students").add(own);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ForWardUtils.forwardToRemoteLearn(main);
        PaySuccessActivity choose = next(main, PaySuccessActivity.class);
        GridView grid = choose.findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());

        Intent before = shadowOf(choose).peekNextStartedActivity();
        // The first choice needs an app that is not installed: a dialog appears and no activity
        // starts, so the peeked intent is still the same one.
        grid.performItemClick(null, 0, 0);
        dialog("检测不到'车学堂'APP,可前往应用商店安装");
        assertSame(before, shadowOf(choose).peekNextStartedActivity());
        // The second choice opens RemoteActivity, sets h5type to 2 and marks the user JkbdStu on
        // the server.
        grid.performItemClick(null, 1, 1);
        next(choose, RemoteActivity.class);
        assertEquals(2, GroupVarManager.getIntance().h5type);
        assertTrue(server.store().findBy("users", "UserId", "13800000001").get("JkbdStu").getAsBoolean());
    }

    @Test
    public void remoteCourseOrderReachesWallet() {
        logIn("13800000001", "abc123");
        IdeologicalEducationActivity course = Robolectric.buildActivity(IdeologicalEducationActivity.class).setup().get();
        // Buying the course from its screen must reach the wallet with its 120.00 price.
        course.findViewById(R.id.btn_buy).performClick();
        List<String> panel = payToPanel(course);
        assertTrue(panel.toString(), panel.containsAll(List.of("120.00", "远程理论教育")));
    }

    @Test
    public void studentWithoutSchoolIsSentToEnrolThenBelongsToIt() {
        // The second user has no school record, so the forward asks him to enrol first.
        logIn("13800000002", "xyz789");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ForWardUtils.forwardToRemoteLearn(main);
        click(dialog("您还没有学籍信息，请先进行学籍注册"), DialogInterface.BUTTON_POSITIVE);
        SchoolRolRegisterActivity enrol = next(main, SchoolRolRegisterActivity.class);
        ((EditText) enrol.findViewById(R.id.et_name)).setText("李新");
        enrol.findViewById(R.id.btn_submit).performClick();
        // A name that does not match the record is rejected with a dialog; the corrected name is
        // accepted and the enrol screen finishes.
        dialog("未查询到您的学籍信息，请核对姓名和身份证号");
        ((EditText) enrol.findViewById(R.id.et_name)).setText("李新人");
        enrol.findViewById(R.id.btn_submit).performClick();
        StandIns.await(enrol::isFinishing);
        assertTrue(GroupVarManager.getIntance().hasSchoolRol());

        // The course is his school's: not opened yet, so he may buy it.
        ForWardUtils.forwardToRemoteLearn(main);
        IdeologicalEducationActivity course = next(main, IdeologicalEducationActivity.class);
        assertTrue(Screens.texts(course.getWindow().getDecorView()).contains("您还未开通远程理论教育，请购买课程或使用学习卡开通"));
        course.findViewById(R.id.btn_buy).performClick();
        assertTrue(payToPanel(course).contains("120.00"));
    }

    @Test
    public void webShopFromTheMeTabHidesTitleAndItsOrderReachesWallet() throws Exception {
        logIn("13800000001", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_shop).performClick();
        XiaoQiaoActivity shop = next(main, XiaoQiaoActivity.class);
        // The shop page URL must also be served with status 200 by the server.
        assertTrue(url(shop).endsWith("/HTML/XiaoQiao/index.html"));
        get(new URL(url(shop)));
        XqJs page = (XqJs) shadowOf((WebView) shop.findViewById(R.id.wv_ad_detail)).getJavascriptInterface("XqJs");
        // is_hide set to 1 from the page hides the title bar, base_head; the change is applied
        // asynchronously, so the test waits for it.
        fromPage(() -> page.xqWapTopNav("{\"is_hide\":1}"));
        StandIns.await(() -> shop.findViewById(R.id.base_head).getVisibility() == View.GONE);

        fromPage(() -> page.xqGoodsPay("{\"order_no\":\"XQ9\"}"));
        // An unknown order number brings a dialog; the known XQ1001 order goes on to the wallet
        // panel.
        dialog("订单不存在");
        fromPage(() -> page.xqGoodsPay("{\"order_no\":\"XQ1001\"}"));
        List<String> panel = payToPanel(shop);
        assertTrue(panel.toString(), panel.containsAll(List.of("29.90", "科目一 精选题库VIP")));
    }

    @Test
    public void webShopOrderWithoutLoginOpensLogin() throws Exception {
        XiaoQiaoActivity shop = Robolectric.buildActivity(XiaoQiaoActivity.class).setup().get();
        XqJs page = (XqJs) shadowOf((WebView) shop.findViewById(R.id.wv_ad_detail)).getJavascriptInterface("XqJs");
        // Paying with no user logged in opens LoginActivity instead.
        fromPage(() -> page.xqGoodsPay("{\"order_no\":\"XQ1001\"}"));
        next(shop, LoginActivity.class);
    }
}
