/*
 * Walks the account flows through real activities against the server that StandIns starts. These
 * are registration, password reset, binding a password from the me tab, and cancelling the
 * account. The helpers read the captcha and SMS codes from the server's store instead of a phone.
 * They also open whichever activity a screen started, fill LabelInputLayout rows and input
 * dialogs, and wait for alerts by their exact message. Each test ends by logging in again through
 * StandIns.logIn and checks the user in GroupVarManager or the refusal toast.
 */
package com.alnevex.zbxc.cartrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.StandIns;
import com.alnevex.zbxc.cartrain.comm.GroupVarManager;
import com.alnevex.zbxc.cartrain.ui.view.LabelInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.appserver.AppServer;

/** A3 register, A4 reset or bind a password, A5 cancel the account, each from its starter. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.appServer();
        GroupVarManager.reset("{}");
    }

    /**
     * Takes the next intent the activity started, which consumes it, and asserts its target class.
     * It then builds the activity with that same intent, so its extras arrive.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * LabelInputLayout rows take their text through setInputContent.
     */
    private static void type(View root, int id, String text) {
        ((LabelInputLayout) root.findViewById(id)).setInputContent(text);
    }

    /** The SMS code the stand-in sent to the phone, once it was sent. */
    private String smsTo(String phone) {
        // The server stores each SMS code it sends under "SMS:" plus the phone, so the key appears
        // once the request has reached it.
        StandIns.await(() -> server.store().values.containsKey("SMS:" + phone));
        return server.store().values.get("SMS:" + phone);
    }

    /** Waits for the captcha image, then types the phone and the captcha's code and asks for an SMS code. */
    private String askSms(View root, String phone) {
        // The captcha image appearing means it has been served. Its code is then in the store
        // under a key starting with "SMSCodeImg:"; if several such keys exist, the last one
        // visited is what gets typed.
        StandIns.await(() -> ((ImageView) root.findViewById(R.id.iv_SMSCodeImg)).getDrawable() != null);
        type(root, R.id.layout_phone, phone);
        server.store().values.forEach((k, v) -> {
            if (k.startsWith("SMSCodeImg:")) type(root, R.id.layout_register_SMSCodeImg_code, v);
        });
        root.findViewById(R.id.tv_get_code).performClick();
        return smsTo(phone);
    }

    /**
     * Tapping the row opens an input dialog, taken here as the latest dialog. Its text is
     * confirmed with tvSure.
     */
    private static void inputDialog(View row, String text) {
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_message)).setText(text);
        dialog.findViewById(R.id.tvSure).performClick();
    }

    /**
     * The message must match exactly, not only contain the text, before the dialog is returned.
     */
    private static AlertDialog box(String message) {
        StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void registerAStudentOfAChosenSchoolThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = open(login, RegisterActivity.class);
        // RegisterActivity opens with a list dialog. Picking item 0 leads to the student form, as
        // the title check below shows.
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.lv_items);
        shadowOf(picker).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("学员注册", register.getTitle().toString());
        View form = register.getSupportFragmentManager().findFragmentByTag("StudentRegisterFragment").getView();

        String sms = askSms(form, "13900000003");
        type(form, R.id.layout_register_smscode, sms);
        inputDialog(form.findViewById(R.id.layout_name), "王新");
        inputDialog(form.findViewById(R.id.layout_card_id), "37010219900101123X");
        assertEquals("王新", ((LabelInputLayout) form.findViewById(R.id.layout_name)).getInputContent());

        // The tap sits inside await and is repeated until a start is recorded. peek leaves that
        // intent in place for receiveResult below.
        StandIns.await(() -> {
            form.findViewById(R.id.layout_school).performClick();
            return shadowOf(register).peekNextStartedActivity() != null;
        });
        // This intent is kept so the result can be matched to its request.
        Intent toSchools = shadowOf(register).peekNextStartedActivity();
        // Window focus is needed because AutoCompleteTextView only shows its drop-down when its
        // window has focus.
        BelongSchoolActivity schools = Robolectric.buildActivity(BelongSchoolActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        AutoCompleteTextView search = schools.findViewById(R.id.autoCompleteTextView);
        search.requestFocus();
        search.setText("泉城");
        StandIns.await(() -> {
            try {
                // The adapter stays null until filtering has run, so the NullPointerException
                // counts as not ready. Exactly one school must match "泉城".
                return search.getAdapter().getCount() == 1;
            } catch (NullPointerException notFilteredYet) {
                return false;
            }
        });
        search.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        search.setListSelection(0);
        // Completing with the selected row makes the school screen finish with a result.
        search.performCompletion();
        assertTrue(schools.isFinishing());
        // Results do not pass between separately built activities, so the school screen's result
        // is delivered by hand against the original request.
        shadowOf(register).receiveResult(toSchools, Activity.RESULT_OK, shadowOf(schools).getResultIntent());
        assertEquals("泉城驾校", ((LabelInputLayout) form.findViewById(R.id.layout_school)).getInputContent());

        type(form, R.id.layout_password, "new123");
        type(form, R.id.layout_comfirm_password, "new123");
        form.findViewById(R.id.btn_register).performClick();
        // The register screen finishing marks success.
        StandIns.await(register::isFinishing);

        LoginActivity again = StandIns.logIn("13900000003", "new123");
        StandIns.await(again::isFinishing);
        assertEquals("王新", GroupVarManager.getIntance().loginuser.Name);
        // The logged-in user carries the Corp_Id of the school picked above.
        assertEquals("C002", GroupVarManager.getIntance().loginuser.Corp_Id);
    }

    @Test
    public void resetRefusesAWrongSmsCodeThenTheNewPasswordLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity reset = open(login, ForgetPwdActivity.class);
        View form = reset.findViewById(R.id.layout_phone).getRootView();
        String sms = askSms(form, "13800000001");
        type(form, R.id.layout_password, "new456");
        type(form, R.id.layout_comfirm_password, "new456");

        // Picks a code that cannot be the one sent: 222222 if the real code is 111111, otherwise
        // 111111.
        type(form, R.id.layout_register_smscode, sms.equals("111111") ? "222222" : "111111");
        reset.findViewById(R.id.btn_change).performClick();
        box("短信验证码错误").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the error, the reset screen stays open, so the correct code can be tried next.
        assertFalse(reset.isFinishing());

        type(form, R.id.layout_register_smscode, sms);
        reset.findViewById(R.id.btn_change).performClick();
        StandIns.await(reset::isFinishing);

        LoginActivity again = StandIns.logIn("13800000001", "new456");
        StandIns.await(again::isFinishing);
        assertEquals("张学员", GroupVarManager.getIntance().loginuser.Name);
    }

    /**
     * Login finishing only records a start, so MainActivity is built here. Idling the looper lets
     * the switch to the me tab take effect.
     */
    private MainActivity meTab(String userId, String pwd) {
        LoginActivity login = StandIns.logIn(userId, pwd);
        StandIns.await(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.forwardToMeFragment();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void meTabChecksForAnUpdateAndBindSetsThePassword() {
        MainActivity main = meTab("13800000002", "xyz789");
        main.findViewById(R.id.tv_check_update).performClick();
        box("您的应用已经是最新版本！").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no newer version, no update service is started.
        assertNull(shadowOf(main).getNextStartedService());
        main.findViewById(R.id.tv_bind_pwd).performClick();
        ForgetPwdActivity bind = open(main, ForgetPwdActivity.class);
        assertEquals("账号绑定", bind.getTitle().toString());
        // The phone row is disabled, so neither the phone nor the captcha code is typed before
        // asking for the SMS code.
        assertFalse(bind.findViewById(R.id.layout_phone).isEnabled());
        StandIns.await(() -> ((ImageView) bind.findViewById(R.id.iv_SMSCodeImg)).getDrawable() != null);
        bind.findViewById(R.id.tv_get_code).performClick();
        View form = bind.findViewById(R.id.layout_phone).getRootView();
        type(form, R.id.layout_register_smscode, smsTo("13800000002"));
        type(form, R.id.layout_password, "bind789");
        type(form, R.id.layout_comfirm_password, "bind789");
        bind.findViewById(R.id.btn_change).performClick();
        StandIns.await(bind::isFinishing);

        LoginActivity again = StandIns.logIn("13800000002", "bind789");
        StandIns.await(again::isFinishing);
        assertEquals("李新人", GroupVarManager.getIntance().loginuser.Name);
    }

    @Test
    public void cancelTheAccountFromTheMeTabThenTheLoginIsRefused() {
        MainActivity main = meTab("13800000002", "xyz789");
        main.findViewById(R.id.tv_cancel_account).performClick();
        CancelAccountActivity cancel = open(main, CancelAccountActivity.class);
        cancel.findViewById(R.id.tvSure).performClick();
        // Confirming in the alert leads to a dialog that asks for an SMS code, which idle lets
        // appear.
        box("确定注销当前账号吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sms = ShadowDialog.getLatestDialog();
        sms.findViewById(R.id.tv_get_code).performClick();
        ((EditText) sms.findViewById(R.id.et_sms_code)).setText(smsTo("13800000002"));
        sms.findViewById(R.id.tv_sure).performClick();
        StandIns.await(cancel::isFinishing);
        assertEquals("注销用户成功", ShadowToast.getTextOfLatestToast());
        assertNull(GroupVarManager.getIntance().loginuser);
        // The account's row is gone from the server's users table.
        assertNull(server.store().findBy("users", "UserId", "13800000002"));

        StandIns.logIn("13800000002", "xyz789");
        // The refusal comes as a toast, which the test waits for.
        StandIns.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The name box shows its clear icon with text; a recreated page picked again has one form. */
    @Test
    public void registerFormClearsItsNameAndStaysOneFormAfterRecreate() {
        // The controller is kept so the same page can be recreated below.
        org.robolectric.android.controller.ActivityController<RegisterActivity> page =
                Robolectric.buildActivity(RegisterActivity.class).setup();
        shadowOf(ShadowDialog.getLatestDialog().<ListView>findViewById(R.id.lv_items)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        page.get().getSupportFragmentManager().findFragmentByTag("StudentRegisterFragment").getView()
                .findViewById(R.id.layout_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_input_message)).setText("王新");
        // Text in the name box makes its delete icon visible.
        assertEquals(View.VISIBLE, name.findViewById(R.id.deleteIcon).getVisibility());

        // Recreating the page shows the picker again. After the second pick, the container must
        // hold exactly one form.
        page.recreate();
        shadowOf(ShadowDialog.getLatestDialog().<ListView>findViewById(R.id.lv_items)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.get().<android.view.ViewGroup>findViewById(R.id.container).getChildCount());
    }
}
