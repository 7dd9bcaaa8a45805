/*
 * Drives the library's dialogs, pickers, wheels, lists and app base classes on Robolectric
 * activities, giving input through real clicks and touch events. Each callback appends to the
 * instance list got, and each test checks the whole list at the end, so both the order and the
 * count of callbacks are verified. The idle and press helpers run the main looper around a click,
 * so that posted shows and dismissals take effect. The turn helper converts a number of wheel rows
 * into a drag distance based on the wheel's laid-out height.
 */
package com.alnevex.nutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.nutil.base.BaseCacheObject;
import com.alnevex.nutil.base.BaseGciAdapter;
import com.alnevex.nutil.base.app.AppActivityManager;
import com.alnevex.nutil.base.app.AppApplication;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.base.callbackinterface.OnComfireWitePramListener;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.cache.CacheManager;
import com.alnevex.nutil.comm.PullListView;
import com.alnevex.nutil.control.DialogSelectAdapter;
import com.alnevex.nutil.control.cascade.WheelView;
import com.alnevex.nutil.control.picker.DatePacker;
import com.alnevex.nutil.control.picker.GciDateModel;
import com.alnevex.nutil.control.picker.GciPickerView;
import com.alnevex.nutil.control.picker.OnDatePackerCallBack;
import com.alnevex.nutil.control.pulluprefash.PullToRefreshListView;
import com.alnevex.nutil.dialog.GciDialogManager2;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.nutil.dialog.GciSysDialogManager;
import com.alnevex.nutil.fonticon.GciTextView;
import com.alnevex.nutil.http.app.ServerException;
import com.alnevex.until.R;
import com.alnevex.until.databinding.ViewLoadingProgressBinding;
import com.alnevex.zbxc.cartrain.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** N8 (each dialog, picker and wheel shows and hands back the choice) and N10's app base (both
 * activity stacks, the data-bound layout, the cache); N10's HTTP client is in ServerJobsTest. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> got = new ArrayList<>();

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Idles first so that the dialog has been shown, clicks the button on the latest alert dialog,
     * then idles again so that listeners posted by the click or by the dismissal run.
     */
    static void press(int button) {
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }

    /** Drags the wheel by rows (positive: later rows come up) and lets go. */
    static void turn(WheelView wheel, int rows, int visible) {
        // A row is the wheel's height divided by its visible rows, and the drag starts at the
        // centre. For example, a height of 300 with 3 visible rows gives 100 per row, so turning 1
        // row ends the drag 125 pixels above the centre: one row plus a quarter.
        float row = wheel.getHeight() / (float) visible, x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp, and the same point is used for the move and the
        // release.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - rows * row - row / 4, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - rows * row - row / 4, 0));
    }

    @Test
    public void dialogsShowAndHandBackTheChoice() {
        Nutil.Screen screen = Robolectric.buildActivity(Nutil.Screen.class).setup().get();
        GciDialogManager dialogs = GciDialogManager.getInstance();
        // A two-button confirm dialog with custom labels; the negative button is expected to reach
        // onClickCanl only.
        dialogs.showComfire("提示", "确定预约?", new String[]{"预约", "再想想"}, false, new OnComfireListener() {
            public void onClickOK() { got.add("ok"); }
            public void onClickCanl() { got.add("cancel"); }
        }, screen);
        press(AlertDialog.BUTTON_NEGATIVE);
        dialogs.showMessageBox("提示", "预约成功", true, new OnMessageBoxClickListener() {
            public void onClickOK() { got.add("box ok"); }
            public void onBoxDimss() { got.add("box gone"); }
        }, screen, null);
        // The positive button should give "box ok" and then, as the box closes, "box gone", in
        // that order.
        press(AlertDialog.BUTTON_POSITIVE);
        dialogs.showTextToast("已保存", screen);
        idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        GciDialogManager2.getInstance().showLoading("加载课程", screen, null);
        idle();
        // The loading view is reached through the screen, so showLoading must attach it to the
        // activity it was given.
        assertEquals("加载课程", ((TextView) screen.getLoadView().findViewById(R.id.txt_loading)).getText().toString());
        RelativeLayout box = new RelativeLayout(screen);
        GciDialogManager2.getInstance().showLocalWating(box, GciDialogManager2.THEME_NOMAL);
        // Hiding must remove whatever the show added, leaving the container with no children.
        GciDialogManager2.getInstance().hideLocalWating(box);
        assertEquals(0, box.getChildCount());

        GciSysDialogManager.getInstance().showAdminLoginDialog("管理员", new OnComfireWitePramListener() {
            public void onClickOK(String name, String pwd) { got.add(name + "/" + pwd); }
            public void onClickCanl() {}
        }, screen, null);
        // The latest dialog is the admin login. Its fields are filled in before the left button is
        // clicked, so onClickOK receives "admin" and "123456".
        Dialog admin = ShadowDialog.getLatestDialog();
        ((EditText) admin.findViewById(R.id.edt_adminname)).setText("admin");
        ((EditText) admin.findViewById(R.id.edt_adminpwd)).setText("123456");
        ((Button) admin.findViewById(R.id.custom_admin_dialog_btnleft)).performClick();

        Dialog sheet = new Dialog(screen);
        ListView list = new ListView(screen);
        sheet.setContentView(list);
        sheet.show();
        // The adapter is tied to both the list and the dialog: picking row 1 reports "C2" with
        // position 1, printed as "C21", and the dialog must close.
        DialogSelectAdapter select = new DialogSelectAdapter(list, screen, sheet);
        select.setOnListViewSelectListener(new DialogSelectAdapter.OnListViewSelectListener<String>() {
            public void onSelected(String item, int pos) { got.add(item + pos); }
        });
        select.updateListData(Arrays.asList("C1", "C2"));
        list.performItemClick(null, 1, 1);
        assertFalse(sheet.isShowing());
        assertEquals("[cancel, box ok, box gone, admin/123456, C21]", got.toString());
    }

    @Test
    public void pickersAndWheelsHandBackTheChoice() throws Exception {
        Nutil.Screen screen = Robolectric.buildActivity(Nutil.Screen.class).setup().get();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        DatePacker date = new DatePacker(screen, "预约日期", day.parse("2020-01-01"), day.parse("2030-12-31"),
                new OnDatePackerCallBack() {
                    public void onPacker(GciDateModel d) { got.add(d.Year() + "-" + d.Month() + "-" + d.Day()); }
                    public void onCancel() {}
                });
        // Starting on January 31st is what makes the one-month turn below need a day correction.
        date.setDate(day.parse("2023-01-31"));
        date.showPanel();
        idle();
        // January 31st, one month on: February has 28 days in 2023, so the day follows.
        turn(screen.findViewById(R.id.wheel_second), 1, 3);
        screen.findViewById(R.id.tv_date_ok).performClick();
        // After OK the panel is removed from the screen, so its wheel can no longer be found.
        assertEquals(null, screen.findViewById(R.id.wheel_second));

        GciPickerView<String> picker = new GciPickerView<>(screen, "准驾车型", Arrays.asList("C1", "C2", "A1", "B2"),
                new GciPickerView.PickerViewCallBack<String>() {
                    public void onPicker(String item) { got.add(item); }
                    public String showTextByObject(String item) { return item + "驾照"; }
                });
        picker.showPanel(screen);
        idle();
        assertEquals("准驾车型", ((TextView) screen.findViewById(R.id.tv_date_title)).getText().toString());
        // Two rows on a wheel with 4 visible rows moves from C1 at index 0 to A1 at index 2.
        turn(screen.findViewById(R.id.defaultview), 2, 4);
        screen.findViewById(R.id.tv_date_ok).performClick();

        PullToRefreshListView pull = new PullToRefreshListView(screen);
        new BaseGciAdapter<String, String>(pull, screen) {
            public boolean setListItemWhere(String s, String f) { return s.equals(f); }
            public View getListView(int i, View v, ViewGroup g, android.content.Context c, String s) { return new TextView(c); }
            protected void selectPostion(String s, int index, View view) { got.add("row " + s); }
        }.updateListData(Arrays.asList("科目一", "科目二"));
        // The expected "row" entry names the second of the two items, so list position 2 reaches
        // data index 1.
        pull.performItemClick(null, 2, 2);

        // A GciTextView must come with a typeface already set.
        assertNotNull(new GciTextView(screen).getTypeface());
        // The date is printed from the model's Year, Month and Day, so February appears as 2 and
        // the day has become 28.
        assertEquals("[2023-2-28, A1, row 科目二]", got.toString());
    }

    @Test
    public void listFootersAndTheToastKeepToTheirOwnScreen() throws Exception {
        Nutil.Screen screen = Robolectric.buildActivity(Nutil.Screen.class).setup().get();
        // Two lists: the first one at its end asks for more, and its own footer shows "loading".
        PullListView first = new PullListView(screen), second = new PullListView(screen);
        first.setRefreshListener(new PullListView.OnRefreshListener() {
            public boolean onLoadMore() { return false; }
            public int getPageSize() { return 0; }
        });
        // With no rows, the first list is already at its end when scrolling stops, so this idle
        // event is what asks it for more.
        first.onScrollStateChanged(first, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        first.setAdapter(new ArrayAdapter<String>(screen, 0));
        second.setAdapter(new ArrayAdapter<String>(screen, 0));
        // Both adapters are empty, so row 0 of each list's adapter is its footer; only the first
        // list's footer is visible, which shows that the loading state stays with the list that
        // asked.
        assertEquals(View.VISIBLE, first.getAdapter().getView(0, null, first).getVisibility());
        assertEquals(View.GONE, second.getAdapter().getView(0, null, second).getVisibility());

        // The shared manager's toast outlives the screen, so it holds no screen.
        GciDialogManager2.getInstance().showTextToast("已取消预约", screen);
        idle();
        // Toast keeps its context in a private field; it is read by reflection to check what the
        // shared manager passed to the toast.
        Field context = Toast.class.getDeclaredField("mContext");
        context.setAccessible(true);
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        assertFalse(context.get(ShadowToast.getLatestToast()) instanceof Activity);
    }

    @Test
    public void pickerReportsToTheListenerSetLast() {
        Nutil.Screen screen = Robolectric.buildActivity(Nutil.Screen.class).setup().get();
        // The callback given at construction must be dropped once setOnDatePackerListenter
        // replaces it.
        GciPickerView<String> picker = new GciPickerView<>(screen, "准驾车型", Arrays.asList("C1", "C2"),
                new GciPickerView.PickerViewCallBack<String>() {
                    public void onPicker(String item) { got.add("first " + item); }
                    public String showTextByObject(String item) { return item; }
                });
        picker.setOnDatePackerListenter(new GciPickerView.PickerViewCallBack<String>() {
            public void onPicker(String item) { got.add("set " + item); }
            public String showTextByObject(String item) { return item; }
        });
        picker.showPanel(screen);
        // Index 1 selects "C2" without a touch drag, so only the OK click reports.
        picker.setIndex(1);
        screen.findViewById(R.id.tv_date_ok).performClick();
        assertEquals("[set C2]", got.toString());
    }

    /**
     * Cached under the key "nutil-test-profile". A new Profile is expected to carry the cached
     * name after cache() and none after clear(), so construction is where stored fields come back.
     */
    public static class Profile extends BaseCacheObject {
        public String name;

        public Profile(Context context) { super(context, "nutil-test-profile"); }
    }

    @Test
    public void appBaseScreensAndCacheWork() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the manifest's application, and AppApplication.get must return that
        // same object.
        assertSame(app, AppApplication.get());
        Nutil.Screen screen = Robolectric.buildActivity(Nutil.Screen.class).setup().get();
        // Building a BaseActivity must register it as the last activity in the library's stack;
        // the AppBaseActivity below has a stack of its own.
        assertSame(screen, GciActivityManager.getInstance().getLastActivity());

        Nutil.AppScreen appScreen = Robolectric.buildActivity(Nutil.AppScreen.class).setup().get();
        assertSame(appScreen, AppActivityManager.getInstance().getCurrentActivity());
        // The layout is inflated as a data binding, and its root must become the first child of
        // the toolbar screen's frameLayout.
        ViewLoadingProgressBinding child = appScreen.setToolbarContentView(appScreen, R.layout.view_loading_progress);
        FrameLayout frame = appScreen.findViewById(R.id.frameLayout);
        assertSame(child.getRoot(), frame.getChildAt(0));
        appScreen.setTitle("我的学车");
        // Screens.texts gathers the visible texts under the decor view, so the title must appear
        // somewhere in the window.
        assertTrue(Screens.texts(appScreen.getWindow().getDecorView()).contains("我的学车"));
        Dialog loading = GciDialogManager2.getInstance().showLoadingDialog(appScreen, true, "提交中");
        assertEquals("提交中", ((TextView) loading.findViewById(R.id.tv_load_dialog)).getText().toString());
        // Given a ServerException, the toast must show the exception's message.
        appScreen.showToast(new ServerException("余额不足"));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        Profile profile = new Profile(app);
        profile.name = "李明";
        // push only registers the object; cache then writes what was pushed, which is what a new
        // Profile reads back.
        CacheManager.getInstance().push(profile);
        CacheManager.getInstance().cache(app);
        assertEquals("李明", new Profile(app).name);
        // clear removes the stored entry, so a new Profile starts with no name.
        CacheManager.getInstance().clear(app);
        assertNull(new Profile(app).name);
    }
}
