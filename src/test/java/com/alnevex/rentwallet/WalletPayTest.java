/*
 * Drives the wallet's pay flow under Robolectric against an AcquirerServer, whose URL is put in
 * the system property rentwallet.acquirer.url for each test. The flow covers the pay panel built
 * from an order, picking a method, the trade request the acquirer records, and how each provider's
 * answer reaches GciPayListener. listener turns every callback into one text in answers, so each
 * test checks that sequence. waitFor alternates advancing the main looper's clock with real sleeps
 * to await work on other threads; settle only advances the looper's clock.
 */
package com.alnevex.rentwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alnevex.rentwallet.http.model.pay.trade.info.PayTradeInfo;
import com.alnevex.rentwallet.http.model.pay.trade.info.QueryTradeInfo;
import com.alnevex.rentwallet.pay.GCIPay;
import com.alnevex.rentwallet.pay.GciWalletPay;
import com.alnevex.rentwallet.pay.callback.GciPayListener;
import com.alnevex.rentwallet.pay.unionpay.GciUnionPayActivity;
import com.alnevex.rentwallet.pay.wxpay.WXPayEntryActivity;
import com.alnevex.rentwallet.ui.PayViewController;
import com.alnevex.zbxc.cartrain.Screens;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.acquirer.AcquirerServer;

/** The wallet pays an order (job W1): panel, method, trade at the acquirer, each provider's answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletPayTest {
    /**
     * Written with single quotes, which Gson's default lenient reading accepts. It has three
     * channels with WeChat as the default, and an amount of 12.5 that the panel shows as "12.50".
     */
    static final String ORDER = "{'outer_trade_no_list':'KJ20240501001','sign_type':'MD5','sign':'9f2c',"
            + "'amount':12.5,'subject':'科目二视频课','pay_channels':["
            + "{'inst_code':'WXPAY','inst_name':'微信支付','is_default':'1'},"
            + "{'inst_code':'ALIPAY','inst_name':'支付宝'},{'inst_code':'UPOP','inst_name':'银联支付'}]}";

    AcquirerServer acquirer;
    Activity activity;
    /**
     * One text per callback, in call order, so tests compare the whole list or take entries by
     * index.
     */
    final List<String> answers = new ArrayList<>();
    final GciPayListener listener = new GciPayListener() {
        public void Success() { answers.add("Success"); }
        public void Fail(int code, String error) { answers.add("Fail " + code + " " + error); }
        public void Cancel() { answers.add("Cancel"); }
        public void ConfirmIng() { answers.add("ConfirmIng"); }
    };

    @Before
    public void setUp() throws Exception {
        acquirer = new AcquirerServer(0);
        // Set before every test and cleared after, so each test's acquirer, on its own port, is
        // the address in use.
        System.setProperty("rentwallet.acquirer.url", acquirer.url());
        // visible() attaches the window, so the panel's views can be found through the decor view.
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
    }

    @After
    public void tearDown() {
        acquirer.stop();
        System.clearProperty("rentwallet.acquirer.url");
    }

    /**
     * Up to 1500 rounds, each advancing the looper 20 ms and sleeping 20 ms, so about 30 s of real
     * time at most. The sleep lets background threads run and the idle runs what they post to the
     * main thread; the final assertTrue fails the test if the condition never holds.
     */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    void settle() {
        // Advances the main looper's clock by 600 ms without real waiting, running the UI work
        // posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void payOrderWithUnionPay() throws Exception {
        // The id given here must reach the acquirer as app_id in the request.
        GCIPay.getInstance().setWalletAppid("1601");
        GciWalletPay.getInstance().PayOrder(activity, new Gson().fromJson(ORDER, PayTradeInfo.class), "ext-1", listener);
        settle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = Screens.texts(root);
        // Prints the panel's texts and the screenshot result for a person reading the test output.
        System.out.println("Pay panel: " + texts + " " + Screens.screenshot(activity, "wallet_pay"));
        assertTrue(texts.contains("12.50"));
        assertTrue(texts.contains("科目二视频课"));
        assertTrue(texts.contains("微信支付"));

        root.findViewById(R.id.layout_select_pay).performClick();
        settle();
        ListView methods = root.findViewById(R.id.lv_method);
        assertEquals(3, methods.getCount());
        System.out.println("Methods: " + Screens.texts(methods) + " " + Screens.screenshot(activity, "wallet_methods"));
        // Position 2 is the third channel, UPOP; the select button then confirms it, and the panel
        // row shows its name.
        methods.performItemClick(methods.getChildAt(2), 2, 2);
        root.findViewById(R.id.tv_select_btn).performClick();
        settle();
        assertTrue(Screens.texts(root.findViewById(R.id.layout_select_pay)).contains("银联支付"));

        root.findViewById(R.id.tv_pay_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Paying sends the trade to the acquirer and then starts the UnionPay relay activity,
        // which is awaited here.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        // The first recorded trade holds the action name and the request exactly as the wallet
        // sent it.
        JsonObject trade = acquirer.trades.get(0);
        JsonObject sent = trade.getAsJsonObject("request");
        assertEquals("create_pay", trade.get("action").getAsString());
        assertEquals("UPOP", sent.get("inst_code").getAsString());
        assertEquals(12.5, sent.get("pay_amount").getAsDouble(), 0);
        assertEquals("KJ20240501001", sent.get("outer_trade_no_list").getAsString());
        assertEquals("1601", sent.get("app_id").getAsString());
        // A UnionPay request carries no pay_channel_extension field.
        assertFalse(sent.has("pay_channel_extension"));

        // UnionPay's relay page opens the stand-in pay page, which answers unpaid.
        Intent relay = shadow.getNextStartedActivity();
        // The relay intent carries the acquirer's trade_no in the mTN extra.
        assertEquals(trade.get("trade_no").getAsString(), relay.getStringExtra("mTN"));
        GciUnionPayActivity union = Robolectric.buildActivity(GciUnionPayActivity.class, relay).setup().get();
        // The relay opens PayActivity for a result; the test builds that activity and passes its
        // result back to the relay, because Robolectric does not do so between activities.
        Intent toPay = shadowOf(union).getNextStartedActivityForResult().intent;
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        shadowOf(union).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        settle();
        // The unpaid answer reaches the listener as "Fail 0 fail", and the relay finishes.
        assertEquals(List.of("Fail 0 fail"), answers);
        assertTrue(union.isFinishing());
    }
    @Test
    public void alipayAndWeChatAnswersReachListener() throws Exception {
        // AliPay and WxPay are called without PayOrder, so the listener is set directly.
        GCIPay.getInstance().SetCallBack(listener);
        // No Alipay app and no way out of this machine: the SDK answers unpaid. (Robolectric's
        // clock starts at 0, inside the SDK's guard against a repeated request.)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        GCIPay.getInstance().AliPay("out_trade_no=00000000000001&total_amount=12.50&sign=1f", activity);
        waitFor(() -> answers.size() == 1);
        // The full answer is the assertion's message, so a failure shows what the SDK returned.
        assertTrue(answers.get(0), answers.get(0).startsWith("Fail 4000 "));

        // No WeChat app: the request is not taken.
        GCIPay.getInstance().WxPay("{'appid':'wx1601','partnerid':'1601','prepayid':'wx01','noncestr':'5d',"
                + "'timestamp':'1714540800','package':'Sign=WXPay','sign':'c3'}", activity);
        settle();
        // The second answer comes from WxPay failing to start, with code -1.
        assertEquals("Fail -1 微信支付未能启动", answers.get(1));

        // WeChat's answer (cancelled) as WeChat sends it to the app's .wxapi.WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Aimed at this app's own entry activity by package name, as the SDK's answer would be.
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = activity.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // send starts an activity instead of delivering the answer; the test takes that intent and
        // starts the target itself.
        MMessageActV2.send(activity, args);
        Intent fromWeChat = shadowOf(activity).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The intent must resolve, which shows that the manifest declares the entry activity under
        // that name.
        assertTrue(activity.getPackageManager().resolveActivity(fromWeChat, 0) != null);
        // Building the entry activity with the intent delivers the cancelled PayResp, which
        // reaches the listener as "Cancel".
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup();
        settle();
        assertEquals("Cancel", answers.get(2));
    }

    @Test
    public void depositSendsTheWalletUsersSession() throws Exception {
        GCIPay.getInstance().setWalletAppid("1601");
        // The token and device id set here must appear as token and device_id in the deposit
        // request.
        GCIPay.getInstance().setUserToken("tk-13800000001", "dev-42");
        PayTradeInfo order = new Gson().fromJson(ORDER, PayTradeInfo.class);
        QueryTradeInfo info = new QueryTradeInfo();
        info.amount = order.amount;
        // The amount is copied from the order so that the deposit view has a sum to show and send.
        PayViewController.getInstance(activity).ShowDepositView(activity, order, order.pay_channels, null, info, listener);
        settle();
        activity.findViewById(R.id.tv_pay_btn).performClick();
        // Waits until the acquirer has recorded exactly one trade before its request is read.
        waitFor(() -> acquirer.trades.size() == 1);
        JsonObject sent = acquirer.trades.get(0).getAsJsonObject("request");
        assertEquals("do_deposit", acquirer.trades.get(0).get("action").getAsString());
        assertEquals("tk-13800000001", sent.get("token").getAsString());
        assertEquals("dev-42", sent.get("device_id").getAsString());
    }

    @Test
    public void newPageGetsItsOwnPanelAndPickerReopensWhileClosing() {
        PayTradeInfo order = new Gson().fromJson(ORDER, PayTradeInfo.class);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup().visible();
        GciWalletPay.getInstance().PayOrder(first.get(), order, null, listener);
        settle();
        // The first page is destroyed with its panel still open; the next PayOrder must build a
        // new panel on the next page instead of reusing the old one.
        first.pause().stop().destroy(); // gone with its panel open
        Activity next = Robolectric.buildActivity(Activity.class).setup().visible().get();
        GciWalletPay.getInstance().PayOrder(next, order, null, listener);
        settle();
        // assertSame checks that the panel found on the new page was made with that page as its
        // Context.
        assertSame(next, next.findViewById(R.id.layout_panel).getContext());

        next.findViewById(R.id.layout_select_pay).performClick();
        settle();
        next.findViewById(R.id.tv_select_btn).performClick();
        // The picker is reopened with no settle between the clicks, so it opens while it is still
        // closing and must still list all three methods.
        next.findViewById(R.id.layout_select_pay).performClick();
        settle();
        assertEquals(3, ((ListView) next.findViewById(R.id.lv_method)).getCount());
    }

    @Test
    public void orderWithoutPayMethodsFailsWithoutPanel() {
        PayTradeInfo order = new Gson().fromJson(ORDER, PayTradeInfo.class);
        // With every channel removed, PayOrder must fail at once and not show a panel.
        order.pay_channels.clear();
        GciWalletPay.getInstance().PayOrder(activity, order, null, listener);
        settle();
        assertEquals(List.of("Fail -1 没有可用的支付方式"), answers);
        // No view with the panel's id was added to the window.
        assertEquals(null, activity.getWindow().getDecorView().findViewById(R.id.layout_panel));
    }
}
