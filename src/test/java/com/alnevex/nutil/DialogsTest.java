package com.alnevex.nutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevex.nutil.base.BaseGciAdapter;
import com.alnevex.nutil.base.callbackinterface.OnComfireListener;
import com.alnevex.nutil.base.callbackinterface.OnComfireWitePramListener;
import com.alnevex.nutil.base.callbackinterface.OnMessageBoxClickListener;
import com.alnevex.nutil.control.DialogSelectAdapter;
import com.alnevex.nutil.control.cascade.WheelView;
import com.alnevex.nutil.control.picker.DatePacker;
import com.alnevex.nutil.control.picker.GciDateModel;
import com.alnevex.nutil.control.picker.GciPickerView;
import com.alnevex.nutil.control.picker.OnDatePackerCallBack;
import com.alnevex.nutil.control.pulluprefash.PullToRefreshListView;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.nutil.dialog.GciDialogManager2;
import com.alnevex.nutil.dialog.GciSysDialogManager;
import com.alnevex.nutil.fonticon.GciTextView;
import com.alnevex.until.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** N8: each dialog, picker and wheel shows and hands back the choice. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final List<String> got = new ArrayList<>();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(int button) {
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }

    /** Drags the wheel by rows (positive: later rows come up) and lets go. */
    static void turn(WheelView wheel, int rows, int visible) {
        float row = wheel.getHeight() / (float) visible, x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - rows * row - row / 4, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - rows * row - row / 4, 0));
    }

    @Test
    public void dialogsShowAndHandBackTheChoice() {
        Nutil.Screen screen = Robolectric.buildActivity(Nutil.Screen.class).setup().get();
        GciDialogManager dialogs = GciDialogManager.getInstance();
        dialogs.showComfire("提示", "确定预约?", new String[]{"预约", "再想想"}, false, new OnComfireListener() {
            public void onClickOK() { got.add("ok"); }
            public void onClickCanl() { got.add("cancel"); }
        }, screen);
        press(AlertDialog.BUTTON_NEGATIVE);
        dialogs.showMessageBox("提示", "预约成功", true, new OnMessageBoxClickListener() {
            public void onClickOK() { got.add("box ok"); }
            public void onBoxDimss() { got.add("box gone"); }
        }, screen, null);
        press(AlertDialog.BUTTON_POSITIVE);
        dialogs.showTextToast("已保存", screen);
        idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        GciDialogManager2.getInstance().showLoading("加载课程", screen, null);
        idle();
        assertEquals("加载课程", ((TextView) screen.getLoadView().findViewById(R.id.txt_loading)).getText().toString());
        RelativeLayout box = new RelativeLayout(screen);
        GciDialogManager2.getInstance().showLocalWating(box, GciDialogManager2.THEME_NOMAL);
        GciDialogManager2.getInstance().hideLocalWating(box);
        assertEquals(0, box.getChildCount());

        GciSysDialogManager.getInstance().showAdminLoginDialog("管理员", new OnComfireWitePramListener() {
            public void onClickOK(String name, String pwd) { got.add(name + "/" + pwd); }
            public void onClickCanl() {}
        }, screen, null);
        Dialog admin = ShadowDialog.getLatestDialog();
        ((EditText) admin.findViewById(R.id.edt_adminname)).setText("admin");
        ((EditText) admin.findViewById(R.id.edt_adminpwd)).setText("123456");
        ((Button) admin.findViewById(R.id.custom_admin_dialog_btnleft)).performClick();

        Dialog sheet = new Dialog(screen);
        ListView list = new ListView(screen);
        sheet.setContentView(list);
        sheet.show();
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
                    public void onCancel() { got.add("no date"); }
                });
        date.setDate(day.parse("2023-01-31"));
        date.showPanel();
        idle();
        View panel = screen.findViewById(R.id.wheel_second).getRootView();
        // January 31st, one month on: February has 28 days in 2023, so the day follows.
        turn(panel.findViewById(R.id.wheel_second), 1, 3);
        panel.findViewById(R.id.tv_date_ok).performClick();
        assertEquals(null, screen.findViewById(R.id.wheel_second));

        GciPickerView<String> picker = new GciPickerView<>(screen, "准驾车型", Arrays.asList("C1", "C2", "A1", "B2"),
                new GciPickerView.PickerViewCallBack<String>() {
                    public void onPicker(String item) { got.add(item); }
                    public String showTextByObject(String item) { return item + "驾照"; }
                });
        picker.showPanel(screen);
        idle();
        WheelView wheel = screen.findViewById(R.id.defaultview);
        assertEquals("准驾车型", ((TextView) screen.findViewById(R.id.tv_date_title)).getText().toString());
        turn(wheel, 2, 4);
        screen.findViewById(R.id.tv_date_ok).performClick();

        PullToRefreshListView pull = new PullToRefreshListView(screen);
        new BaseGciAdapter<String, String>(pull, screen) {
            public boolean setListItemWhere(String s, String f) { return s.equals(f); }
            public View getListView(int i, View v, ViewGroup g, android.content.Context c, String s) { return new TextView(c); }
            protected void selectPostion(String s, int index, View view) { got.add("row " + s); }
        }.updateListData(Arrays.asList("科目一", "科目二"));
        pull.performItemClick(null, 2, 2);

        assertNotNull(new GciTextView(screen).getTypeface());
        assertEquals("[2023-2-28, A1, row 科目二]", got.toString());
    }
}
