/*
 * Drives MsgActivity's paged RecyclerView against the AppServer. Instead of going through the
 * login screen, the user is written straight into GroupVarManager with a fresh server session.
 * scrollToEnd imitates the end-of-list gesture that asks for the next page. Tests check the item
 * count after each page, that a page asked for twice is added only once, and that opening a
 * message starts MsgDetailActivity and marks the message read on the server. They also check the
 * redirect to login when there is no user and the empty layout when there are no messages.
 */
package com.alnevex.zbxc.cartrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.Screens;
import com.alnevex.zbxc.cartrain.StandIns;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.appserver.AppServer;

/** A17: the messages, paged, and one read and marked read at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.appServer();
    }

    private void logIn(String userId, String cardId) {
        // Creates a real session in the server store, so requests that carry this key are
        // accepted; the loginuser JSON built below holds that key with the user and card ids.
        String key = server.store().newSession(userId);
        GroupVarManager.reset("{\"loginuser\":{\"UserId\":\"" + userId + "\",\"CardId\":\"" + cardId
                + "\",\"SessionKey\":\"" + key + "\"}}");
    }

    /** Scrolls to the end and lets go, as a user does to see more. */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idling lays the list out at its last position before the drag is imitated.
        shadowOf(Looper.getMainLooper()).idle();
        // A short scroll followed by stopScroll takes the list through a scroll and back to idle,
        // as a released drag does.
        list.smoothScrollBy(0, 10);
        list.stopScroll();
    }

    @Test
    public void messagesArePagedAndOneIsMarkedReadWhenOpened() {
        logIn("13800000001", "370102199001011234");
        MsgActivity msgs = Robolectric.buildActivity(MsgActivity.class).setup().get();
        RecyclerView list = msgs.findViewById(R.id.ll_list);
        // The first page gives 11 adapter items; the later page raises the count to 14.
        StandIns.await(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(Screens.texts(list).contains("您预约的科目二练车时间为明天上午9点，请准时到达训练场。"));

        scrollToEnd(list);
        StandIns.await(() -> list.getAdapter().getItemCount() == 14);
        scrollToEnd(list);
        // A second end-of-list gesture after the last page must leave the adapter in load state 3
        // and ask for nothing more.
        assertEquals(3, ((com.alnevex.zbxc.cartrain.ui.adapter.MsgListRecyclerAdapter) list.getAdapter()).getLoadState());

        // Scrolls back and lays out, because findViewHolderForAdapterPosition returns null for a
        // position with no bound view.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(msgs).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), open.getComponent().getClassName());
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).contains("2024-05-23 09:00:00"));
        // The read status is set on the server asynchronously, so the test waits for message
        // M001's Status to become 1.
        StandIns.await(() -> server.store().findBy("msgs", "MsgId", "M001").get("Status").getAsInt() == 1);
    }

    /** The user stops at the end twice before the next page arrives. */
    @Test
    public void aPageAskedForAgainBeforeItArrivesIsAddedOnce() throws Exception {
        logIn("13800000001", "370102199001011234");
        MsgActivity msgs = Robolectric.buildActivity(MsgActivity.class).setup().get();
        RecyclerView list = msgs.findViewById(R.id.ll_list);
        StandIns.await(() -> list.getAdapter().getItemCount() == 11);
        scrollToEnd(list);
        // A second end-of-list gesture before the first request's page has arrived.
        list.smoothScrollBy(0, 10);
        list.stopScroll();
        StandIns.await(() -> list.getAdapter().getItemCount() > 11);
        // The sleep and idle give a duplicate response time to land; the count must still be
        // exactly 14.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, list.getAdapter().getItemCount());
    }

    @Test
    public void backingOutOfTheLoginItOpensDoesNotOpenItAgain() {
        GroupVarManager.reset("{}");
        MsgActivity msgs = Robolectric.buildActivity(MsgActivity.class).setup().get();
        Intent toLogin = shadowOf(msgs).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Cancelling the login screen it opened must not make MsgActivity open it again.
        shadowOf(msgs).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(msgs).getNextStartedActivity());
    }

    @Test
    public void noMessagesShowsTheEmptyLayout() {
        logIn("13800000002", "370102199502022345");
        MsgActivity msgs = Robolectric.buildActivity(MsgActivity.class).setup().get();
        StandIns.await(() -> msgs.findViewById(R.id.base_empty).getVisibility() == View.VISIBLE);
        // With no messages the empty layout shows, and the adapter still reports exactly one item.
        assertEquals(1, msgs.<RecyclerView>findViewById(R.id.ll_list).getAdapter().getItemCount());
    }
}
