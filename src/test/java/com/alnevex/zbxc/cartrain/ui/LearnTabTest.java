/*
 * Drives MainActivity's learn tab in Robolectric against the AppServer started in setUp. Tests
 * that need a user log in through StandIns first, so GroupVarManager holds that user before the
 * screen is built. learnTab builds and records each MainActivity and switches it to the tab; grid
 * reads the grid's names in adapter order, and drag moves one item the way a drag gesture would.
 * Tests check the progress texts for a user with a school and one without, which screen a grid
 * item or the school offer opens, and that a saved order survives a new MainActivity while a
 * cancelled edit does not.
 */
package com.alnevex.zbxc.cartrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.Screens;
import com.alnevex.zbxc.cartrain.StandIns;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.ui.adapter.CarManageAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** A9: the learn tab (progress from the stand-in's training data, the grid: open, reorder, keep). */
@RunWith(RobolectricTestRunner.class)
public class LearnTabTest {
    /**
     * Every MainActivity built by learnTab, so tearDown can take each through pause, stop and
     * destroy; the restart test builds two and both get closed.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIns.appServer();
        // Resets GroupVarManager from an empty JSON object, so no user from an earlier test is
        // still logged in.
        GroupVarManager.reset("{}");
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> main : opened) {
            main.pause().stop().destroy();
        }
    }

    private void logIn(String userId, String pwd) {
        // StandIns.logIn returns the LoginActivity; waiting until it is finishing means the login
        // answer has arrived and been stored.
        StandIns.await(StandIns.logIn(userId, pwd)::isFinishing);
    }

    /** The app's main screen on its learn tab. */
    private MainActivity learnTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        // Clicking rb_car switches the main screen to the learn tab; the looper idle below runs
        // the posted work, so the tab's views exist when the method returns.
        main.get().findViewById(R.id.rb_car).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private static List<String> grid(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.ll_list);
        // Waits until the last adapter position has a bound view holder, so that none of the
        // lookups in the loop returns null.
        StandIns.await(() -> list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_car_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void progressComesFromTheTrainingDataAndItemsOpenTheirScreens() {
        logIn("13800000001", "abc123");
        MainActivity main = learnTab();
        // The progress block fills in after an asynchronous answer; waiting for one of its texts
        // keeps the exact-list assertions below from racing that answer.
        StandIns.await(() -> Screens.texts(main.findViewById(R.id.ll_xtc)).contains("我的学时：12"));
        assertEquals(List.of("12/22", "理论学时", "10/16", "科目二实车", "0/24", "科目三实车", "2/8", "模拟学时"),
                Screens.texts(main.findViewById(R.id.cartoptabview)));
        assertEquals(List.of("当前阶段：科目二", "我的学时：12", "学员平均：8"), Screens.texts(main.findViewById(R.id.ll_xtc)));

        RecyclerView list = main.findViewById(R.id.ll_list);
        // Finds the item by its shown name and not by a fixed index, because the grid's order is
        // whatever was last saved.
        list.findViewHolderForAdapterPosition(grid(main).indexOf("学时记录查询")).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LearnTimesActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void withoutASchoolThePlaceholdersShowAndTheSchoolIsOffered() {
        logIn("13800000002", "xyz789");
        MainActivity main = learnTab();
        assertEquals(List.of("0/5", "理论学时", "0/5", "科目二实车", "0/5", "科目三实车", "0/5", "模拟学时"),
                Screens.texts(main.findViewById(R.id.cartoptabview)));
        // For this user the progress block is hidden entirely, and every figure shows the 0/5
        // placeholder asserted above.
        assertEquals(View.GONE, main.findViewById(R.id.ll_xtc).getVisibility());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.ll_xcsys).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handler may post its work, so the looper is idled before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SchoolRolRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Drags the item at from onto to, as the grid's touch helper hands a drag on. */
    private static void drag(MainActivity main, int from, int to) {
        RecyclerView list = main.findViewById(R.id.ll_list);
        // Both positions must have bound view holders, because onItemMove is passed the holders
        // themselves.
        StandIns.await(() -> list.findViewHolderForAdapterPosition(from) != null && list.findViewHolderForAdapterPosition(to) != null);
        ((CarManageAdapter) list.getAdapter()).onItemMove(list.findViewHolderForAdapterPosition(from),
                list.findViewHolderForAdapterPosition(to));
        // Waits for layout and move animations to settle, so the names read afterwards are in the
        // new order.
        StandIns.await(() -> !list.isComputingLayout() && !list.isAnimating());
    }

    @Test
    public void reorderedGridIsKeptAfterARestartAndCancelDropsAnEdit() {
        MainActivity main = learnTab();
        List<String> before = grid(main);
        assertEquals("远程理论教育", before.get(0));
        main.findViewById(R.id.tv_manage).performClick();
        assertTrue(main.findViewById(R.id.tv_save).isShown());
        // Moving position 0 onto 2 shifts items 1 and 2 up by one: for [A, B, C, …] the result is
        // [B, C, A, …], which is why the first item ends up third in the assertion below.
        drag(main, 0, 2);
        main.findViewById(R.id.tv_save).performClick();
        List<String> saved = grid(main);
        assertEquals(List.of("考场仿真视频", "学时记录查询", "远程理论教育"), saved.subList(0, 3));

        // A second MainActivity stands for a restart; it must read the saved order back, not the
        // default one.
        MainActivity restarted = learnTab();
        assertEquals(saved, grid(restarted));
        restarted.findViewById(R.id.tv_manage).performClick();
        // Drags the ninth item (position 8) to the front, so the grid has at least nine items;
        // Cancel must then restore the saved order.
        drag(restarted, 8, 0);
        restarted.findViewById(R.id.tv_cancel).performClick();
        assertEquals(saved, grid(restarted));
    }
}
