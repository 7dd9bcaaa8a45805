/*
 * Before each test, logs in as a seeded student and opens the booking screen through
 * ForWardUtils.forwardToYYLC. The tests then work the lists by waiting for texts in their first
 * rows. One test books tomorrow's morning shift at the first place, checks the success screen and
 * that the shift is then full, and follows the record row's phone and map links. The other cancels
 * a booking and checks that the place's remaining counts come back.
 */
package com.alnevex.zbxc.cartrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.Screens;
import com.alnevex.zbxc.cartrain.StandIns;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.http.model.driverschool.CorpInfoModel;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** A11: book a practice slot, see it on the success screen and in the records; call and map. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * A new screen is built in setUp for each test, on a freshly reset server.
     */
    private BookingLearnCarActivity booking;

    @Before
    public void setUp() throws Exception {
        StandIns.appServer();
        GroupVarManager.reset("{}");
        LoginActivity login = StandIns.logIn("13800000001", "abc123");
        StandIns.await(() -> login.isFinishing());
        // The activity that login started is discarded, so the next intent read is the one
        // forwardToYYLC starts.
        shadowOf(login).getNextStartedActivity();
        ForWardUtils.forwardToYYLC(login);
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(BookingLearnCarActivity.class.getName(), open.getComponent().getClassName());
        booking = Robolectric.buildActivity(BookingLearnCarActivity.class, open).setup().get();
    }

    /**
     * Rows exist only after layout and after the data has arrived. So the wait covers the list,
     * its first row and the expected text in it, and only then returns the list.
     */
    private ListView list(int id, String firstRowShows) {
        StandIns.await(() -> {
            ListView lv = booking.findViewById(id);
            return lv != null && lv.getChildCount() > 0 && Screens.texts(lv.getChildAt(0)).contains(firstRowShows);
        });
        return booking.findViewById(id);
    }

    /** Opens the first place's shifts and taps its morning shift. */
    private void bookFirstMorning(String shown) {
        ListView lv = list(R.id.lvBooking, "顺安驾校东区训练场");
        // Clicking row 0 unfolds that place's shifts, and the book button becomes shown.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        StandIns.await(() -> lv.getChildAt(0).findViewById(R.id.tvBtnbook).isShown());
        // The first row reads "余1" before the booking and "不可预约" once the shift is full.
        assertTrue(Screens.texts(lv.getChildAt(0)).contains(shown));
        lv.getChildAt(0).findViewById(R.id.tvBtnbook).performClick();
    }

    @Test
    public void bookedSlotShowsOnSuccessAndInRecordsAndIsThenFull() {
        assertTrue(Screens.texts(booking.findViewById(R.id.tvName)).contains("顺安驾校的张学员学员，您好"));
        bookFirstMorning("余1");
        StandIns.await(() -> shadowOf(booking).peekNextStartedActivity() != null);
        Intent done = shadowOf(booking).getNextStartedActivity();
        BookSuccessActivity success = Robolectric.buildActivity(BookSuccessActivity.class, done).setup().get();
        // LocalDate.toString gives yyyy-MM-dd, the form the success screen is expected to show.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        List<String> shown = Screens.texts(success.getWindow().getDecorView());
        // The list of shown texts is the failure message, so a mismatch prints everything on
        // screen.
        assertTrue(shown.toString(), shown.containsAll(List.of(tomorrow, "顺安驾校东区训练场", "早班 08:00-11:30")));

        // The list reloads after a booking, its rows folded: the next tap waits for that.
        ListView places = booking.findViewById(R.id.lvBooking);
        StandIns.await(() -> !places.getChildAt(0).findViewById(R.id.tvBtnbook).isShown());
        bookFirstMorning("不可预约");
        // Booking a full shift answers with this toast instead of opening the success screen.
        StandIns.await(() -> "该时段预约已满，请选择其他时段".equals(ShadowToast.getTextOfLatestToast()));

        booking.findViewById(R.id.tvRecord).performClick();
        ListView records = list(R.id.lvRecord, tomorrow);
        View row = records.getChildAt(0);
        assertTrue(Screens.texts(row).containsAll(List.of("早班 08:00-11:30", "顺安驾校东区训练场", "取消")));
        row.findViewById(R.id.ivPhone).performClick();
        Intent call = shadowOf(booking).getNextStartedActivity();
        // The phone link is a DIAL intent with a tel: URI.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:053188880001", call.getDataString());
        row.findViewById(R.id.ll_location).performClick();
        Intent map = shadowOf(booking).getNextStartedActivity();
        assertEquals("com.alnevex.zbxc.cartrain.ui.DriverSchoolMapActivity", map.getComponent().getClassName());
        // The map screen gets the place as a serializable CorpInfoModel in the "mDatas" extra.
        assertEquals("顺安驾校东区训练场", ((CorpInfoModel) map.getSerializableExtra("mDatas")).corp_name);
    }

    @Test
    public void cancellingABookingFreesItsPlace() {
        bookFirstMorning("余1");
        // A recorded start of the success screen marks the booking as done; that screen is not
        // built here.
        StandIns.await(() -> shadowOf(booking).peekNextStartedActivity() != null);
        booking.findViewById(R.id.tvRecord).performClick();
        list(R.id.lvRecord, "取消").getChildAt(0).findViewById(R.id.tvCancel).performClick();
        // Waits until the first record shows "已取消", so the cancel has been processed before the
        // list is checked.
        list(R.id.lvRecord, "已取消");
        booking.findViewById(R.id.tvBooking).performClick();
        // The morning count is 1 again, as it was before the booking, because the cancelled place
        // is free.
        list(R.id.lvBooking, "剩余名额：早班1 午班3 晚班2");
    }
}
