/*
 * Robolectric tests for the tuition escrow flow: confirming an enrolment, paying its order, and
 * cancelling it while payment waits. setUp starts the StandIns app server, resets GroupVarManager
 * and logs in. It waits for the login screen to finish, then takes the intent that screen started,
 * so later next(login) calls see only escrow navigation. escrow() runs
 * ForWardUtils.doQueryCourseStatus, checks which screen it chose for the enrolment's state and
 * builds it. order() reads the course order for K001 straight from the server's store, so tests
 * can both check and edit what the app wrote.
 */
package com.alnevex.zbxc.cartrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.Screens;
import com.alnevex.zbxc.cartrain.StandIns;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.appserver.AppServer;

/** A12: confirm the enrolment, its order, pay it into escrow (the billing stand-in answers unpaid), cancel. */
@RunWith(RobolectricTestRunner.class)
public class EnrollPayTest {
    private AppServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // The server handle is kept so tests can read and edit its store directly.
        server = StandIns.appServer();
        GroupVarManager.reset("{}");
        login = StandIns.logIn("13800000001", "abc123");
        StandIns.await(() -> login.isFinishing());
        shadowOf(login).getNextStartedActivity();
    }

    /** The screen the activity starts next, once it has. */
    private static Intent next(Activity activity) {
        // The start may follow an asynchronous reply, so this first waits with peek, which leaves
        // the intent queued, and then takes it with get.
        StandIns.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** "学费托管" as the learn tab opens it: the screen for the enrolment's state. */
    private <T extends Activity> T escrow(Class<T> expected) {
        // The screen chosen depends on the server's records: with no order yet it is
        // EnrollSureActivity, and with an unpaid order it is PendingPayActivity, as the two tests
        // show.
        ForWardUtils.doQueryCourseStatus(login, false);
        Intent open = next(login);
        // On failure, the message shows the class that actually opened, which tells which
        // enrolment state the app saw.
        assertEquals(expected.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(expected, open).setup().get();
    }

    /** Taps a pay channel in the popup the screen shows. */
    private static void payWith(int channel) {
        // The pay popup appears only after the screen's own request, so the tap waits until the
        // latest popup exists and is showing.
        StandIns.await(() -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing();
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(channel).performClick();
    }

    private JsonObject order() {
        // This returns null until the app has created the order, and the tests use that as their
        // wait condition.
        return server.store().findBy("course_orders", "Courseid", "K001");
    }

    @Test
    public void confirmedEnrolmentGetsItsOrderAndOnceThatIsPaidReachesSuccess() {
        EnrollSureActivity enroll = escrow(EnrollSureActivity.class);
        List<String> shown = Screens.texts(enroll.getWindow().getDecorView());
        // The screen shows both 4800 and 3600, and the order the app creates below carries 3600 as
        // its Amount.
        assertTrue(shown.toString(), shown.containsAll(List.of("顺安驾校东区训练场", "张学员", "C1手动挡 平日班", "4800", "3600",
                "1期¥1200", "提交即表示您已阅读并同意《学费资金托管协议》,《驾驶培训服务合同》")));
        TextView allow = enroll.findViewById(R.id.tvAllow);
        ((Spanned) allow.getText()).getSpans(0, allow.length(), ClickableSpan.class)[1].onClick(allow);
        assertEquals(server.url("/HTML/Supplement/training_contract.html"), next(enroll).getStringExtra("Url"));

        enroll.findViewById(R.id.tvSubmit).performClick();
        StandIns.await(() -> order() != null);
        // A new order starts unpaid.
        assertFalse(order().get("Paid").getAsBoolean());
        assertEquals(3600, order().get("Amount").getAsInt());
        // Marking the stored order paid before a channel is chosen makes the app's check after
        // payment see it paid, so the flow moves on to FunPaySuccessActivity.
        order().addProperty("Paid", true);
        payWith(R.id.tvAliPay);
        Intent paid = next(enroll);
        assertEquals(FunPaySuccessActivity.class.getName(), paid.getComponent().getClassName());
        StandIns.await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Payment adds no second order: the table still holds exactly one row.
        assertEquals(1, server.store().table("course_orders").size());

        FunPaySuccessActivity success = Robolectric.buildActivity(FunPaySuccessActivity.class, paid).setup().get();
        // Submit on the success screen goes on to LearnTimesActivity and finishes the success
        // screen.
        success.findViewById(R.id.tvSubmit).performClick();
        assertEquals("com.alnevex.zbxc.cartrain.ui.LearnTimesActivity", next(success).getComponent().getClassName());
        assertTrue(success.isFinishing());
    }

    @Test
    public void pendingOrderIsRefusedAsUnpaidThenTheEnrolmentIsCancelled() {
        // Submitting creates the order, so the next escrow query lands on the pending-payment
        // screen.
        escrow(EnrollSureActivity.class).findViewById(R.id.tvSubmit).performClick();
        StandIns.await(() -> order() != null);
        PendingPayActivity pending = escrow(PendingPayActivity.class);
        List<String> shown = Screens.texts(pending.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("顺安驾校", "顺安驾校东区训练场", "C1手动挡 平日班")));
        // Only the prefix is checked, so seconds passing during the test don't matter.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("11小时59分钟")));

        pending.findViewById(R.id.tvPay).performClick();
        payWith(R.id.tvWeChat);
        // Choosing WeChat records Paychannel 1 on the order, though the order stays unpaid.
        StandIns.await(() -> order().get("Paychannel").getAsInt() == 1);

        pending.findViewById(R.id.tvCancel).performClick();
        StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.await(() -> pending.isFinishing() && "取消报名成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling only finishes the screen, starting nothing, and removes both the order and
        // the enrolment from the store.
        assertNull(shadowOf(pending).getNextStartedActivity());
        assertNull(order());
        assertEquals(0, server.store().table("enrolments").size());

        // With the enrolment gone, the status query shows a dialog instead of a screen, and its
        // positive button leads to SchoolRolRegisterActivity.
        ForWardUtils.doQueryCourseStatus(login, false);
        StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SchoolRolRegisterActivity.class.getName(), next(login).getComponent().getClassName());
    }
}
