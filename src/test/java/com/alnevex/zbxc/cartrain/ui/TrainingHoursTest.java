/*
 * Drives the training-hours screen end to end under Robolectric. setUp logs in against the app
 * server, follows the login's forward to the class record and builds the hours screen from the
 * intent that forward started. Each test picks a tab and polls with StandIns.await until the
 * server's answer is on screen. The summary test goes on into the chart screen, and the escrow
 * test adds a paid order to the server's store and rebuilds the screen to see it. Both fields are
 * set afresh before every test.
 */
package com.alnevex.zbxc.cartrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.Screens;
import com.alnevex.zbxc.cartrain.StandIns;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.ui.view.chart.MyHorizontalBarChart;
import com.alnevex.zbxc.cartrain.utils.ForWardUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.appserver.AppServer;

import java.util.List;

/** A10: the training hours screen (summary, chart, detail with its filters and pages, escrow and its PDF). */
@RunWith(RobolectricTestRunner.class)
public class TrainingHoursTest {
    /**
     * The screen under test, built in setUp; the escrow test replaces it with a rebuilt one.
     */
    private LearnTimesActivity hours;
    /**
     * Tests write rows into its store, and the last test holds its monitor.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.appServer();
        // Group variables are reset to an empty JSON object before the login, so nothing an
        // earlier test set carries over.
        GroupVarManager.reset("{}");
        LoginActivity login = StandIns.logIn("13800000001", "abc123");
        StandIns.await(() -> login.isFinishing());
        // The first activity the login starts is dropped, so the next read returns the one opened
        // by forwardToClassRecord.
        shadowOf(login).getNextStartedActivity();
        ForWardUtils.forwardToClassRecord(login);
        Intent open = shadowOf(login).getNextStartedActivity();
        // The forward must carry the logged-in student's card id under KEY_STUDENT_CARD_ID, and
        // the screen is built from that same intent.
        assertEquals("370102199001011234", open.getStringExtra(LearnTimesActivity.KEY_STUDENT_CARD_ID));
        hours = Robolectric.buildActivity(LearnTimesActivity.class, open).setup().get();
    }

    private List<String> shown(int id) {
        return Screens.texts(hours.findViewById(id));
    }

    private void tab(int index) {
        ((TabLayout) hours.findViewById(R.id.tablayout)).getTabAt(index).select();
    }

    @Test
    public void summaryShowsEachPartsHoursAndLeadsToTheChart() {
        // The summary arrives from the server after setup, so the test waits for the part's last
        // stage count before comparing the whole list.
        StandIns.await(() -> shown(R.id.ll_step2).contains("终审\n4"));
        // Each part lists its title, its required hours and then four stage counts in order; the
        // first part requires 16 and counts 2, 4, 2 and 4.
        assertEquals(List.of("实车训练学时", "应修16学时", "备案\n2", "初审\n4", "复审\n2", "终审\n4",
                "模拟训练学时", "应修4学时", "备案\n1", "初审\n0", "复审\n1", "终审\n1"), shown(R.id.ll_step2));
        assertTrue(shown(R.id.ll_step1).containsAll(List.of("应修12学时", "终审\n12")));

        hours.findViewById(R.id.tv_chart).performClick();
        Intent toChart = shadowOf(hours).getNextStartedActivity();
        // Building the chart screen from the started intent hands it the extras the hours screen
        // put there.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChart).setup().get();
        BarData data = ((MyHorizontalBarChart) chat.findViewById(R.id.barChat)).getData();
        IBarDataSet outline = data.getDataSets().get(0);
        assertEquals("大纲学时", outline.getLabel());
        // The outline set's own formatter writes its second bar's label as the fraction 15/16.
        assertEquals("15/16", outline.getValueFormatter().getBarLabel(outline.getEntryForIndex(1)));
        assertEquals("有效学时", data.getDataSets().get(1).getLabel());
        assertEquals(50f, data.getDataSets().get(1).getEntryForIndex(2).getY(), 0f);
    }

    private RecyclerView list() {
        return hours.findViewById(R.id.ll_list);
    }

    private int rows() {
        // The adapter holds one more item than there are rows: a footer after the last row. With
        // 12 rows the footer sits at position 12 and shows the load state, as the paging test
        // reads.
        return list().getAdapter().getItemCount() - 1;
    }

    @Test
    public void detailIsFilteredByDayAndStatusAndPaged() {
        tab(1);
        // Tab 1 is the detail list. Its default day range gives 2 rows, the last-7-days choice
        // gives 6, and all days gives a first page of 10.
        StandIns.await(() -> rows() == 2);
        assertTrue(Screens.texts(list()).containsAll(List.of("科目二 模拟", "60分钟", "科目二 实车", "备案成功")));
        hours.findViewById(R.id.tv_last7).performClick();
        StandIns.await(() -> rows() == 6);
        hours.findViewById(R.id.tv_all).performClick();
        StandIns.await(() -> rows() == 10);
        // Scrolling to the footer asks for the next page, which adds 2 rows. A second scroll finds
        // nothing more, so the footer turns to the all-loaded text and the count stays at 12.
        list().smoothScrollToPosition(rows());
        StandIns.await(() -> rows() == 12);
        list().smoothScrollToPosition(rows());
        StandIns.await(() -> "已全部加载".equals(((TextView) list().findViewHolderForAdapterPosition(12).itemView).getText()));
        assertEquals(12, rows());

        hours.findViewById(R.id.ll_pop).performClick();
        // The status filter opens as a dialog, so its choices are taken from the latest dialog.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_items);
        // The fifth choice (position 4) becomes the filter's caption, and the list reloads to the
        // 6 rows of that status.
        choices.performItemClick(choices.getChildAt(4), 4, 4);
        assertEquals("终审成功", ((TextView) hours.findViewById(R.id.tv_pop_text)).getText().toString());
        StandIns.await(() -> rows() == 6);
        // The list is still scrolled to its end, so it goes back to the top before its texts are
        // read.
        list().scrollToPosition(0);
        StandIns.await(() -> Screens.texts(list()).contains("终审成功"));
        assertTrue(Screens.texts(list()).stream().noneMatch(List.of("备案成功", "初审成功", "复审成功")::contains));
    }

    @Test
    public void escrowShowsItsFundsAndOpensItsAgreementFromTheStandIn() {
        tab(2);
        // With no order in the server's store yet, the escrow tab shows only its no-funds text.
        StandIns.await(() -> shown(R.id.tv_fund_info).contains("暂无托管资金"));
        JsonObject paid = new JsonObject();
        // A paid order row for the logged-in user, built field by field in the form the server's
        // course_orders table stores.
        for (String[] field : new String[][]{{"OrderNO", "XF000001"}, {"UserId", "13800000001"}, {"Courseid", "K001"}, {"EfenceId", "E001"}}) {
            paid.addProperty(field[0], field[1]);
        }
        paid.addProperty("Amount", 3600);
        paid.addProperty("Paid", true);
        server.store().table("course_orders").add(paid);
        // The screen is built again from the same intent, so its escrow tab loads with the new
        // order present.
        hours = Robolectric.buildActivity(LearnTimesActivity.class, hours.getIntent()).setup().get();
        tab(2);
        StandIns.await(() -> hours.findViewById(R.id.tv_fund_pdf).isShown());
        // The balance is the amount less what was paid to the school: 3600.0 − 874.29 = 2725.71.
        assertEquals("顺安驾校\n订单号：XF000001\n托管金额：¥3600.0\n已支付驾校：¥874.29\n托管余额：¥2725.71",
                ((TextView) hours.findViewById(R.id.tv_fund_info)).getText().toString());
        hours.findViewById(R.id.tv_fund_pdf).performClick();
        Intent toPdf = shadowOf(hours).getNextStartedActivity();
        assertTrue(toPdf.getStringExtra(PdfReadActivity.KEY_PDF_URL).endsWith("/HTML/FundCustody/tuition_escrow.pdf"));
        PdfReadActivity pdf = Robolectric.buildActivity(PdfReadActivity.class, toPdf).setup().get();
        // The PDF screen reports a finished load with a toast, and the page count is checked only
        // after that toast.
        StandIns.await(() -> "加载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ((PDFView) pdf.findViewById(R.id.pdfView)).getPageCount());
        assertTrue(Screens.texts(pdf.getWindow().getDecorView()).contains("学费存管"));
    }

    /** The user leaves the screen while its summary is on the way. */
    @Test
    public void leavingBeforeTheSummaryArrives() throws Exception {
        // The controller is kept so the screen can be paused, stopped and destroyed later.
        org.robolectric.android.controller.ActivityController<LearnTimesActivity> left;
        synchronized (server) { // the stand-in answers once the screen is up
            left = Robolectric.buildActivity(LearnTimesActivity.class, hours.getIntent()).setup();
        }
        // Once the monitor is released the server may answer, and the sleep lets that reply get
        // under way before the screen goes.
        Thread.sleep(1500);
        left.pause().stop().destroy();
        // Running the main looper delivers anything posted after destroy. The test has no
        // assertion, so it passes as long as nothing throws.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
