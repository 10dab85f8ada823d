/*
 * Runs each account job from the app's start against the test server and checks both the screens
 * and the server's state. The jobs are registering, logging in with remembered accounts and
 * automatic log-in at the next start, resetting and changing the password, switching account,
 * exiting, forced log-out on a refused token, and re-login after a language change. Dialog steps
 * go through shows(), which matches the latest dialog's title, and press(), which clicks an action
 * button and pumps. The exit test installs ExitGuard as both the security manager and the default
 * uncaught-exception handler, and restores both in a finally block.
 */
package com.veldetra.shikesweet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.QrMd5;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;

import standin.State;

/** The account jobs, each from the app's start against the stand-in server. */
public class AccountsTest extends AppTestBase {

    @Test
    public void registerCreatesTheAccountAndRefusesOneThatExists() {
        click(openLogin(), R.id.btn_register);
        RegisterActivity reg = host.waitFor(RegisterActivity.class);
        type(reg, R.id.et_content1, "王五");
        type(reg, R.id.et_content2, "user01");
        type(reg, R.id.et_content3, "secret1");
        type(reg, R.id.et_content4, "secret1");
        type(reg, R.id.et_content5, "wang@example.com");
        click(reg, R.id.btn_register);
        // Registering an account the server already holds is refused with a toast, and the screen
        // stays open.
        host.until("refusal", () -> "该账号已被注册".equals(toast()));

        // Only the account field changes; the other fields keep what was typed.
        type(reg, R.id.et_content2, "wangwu01");
        click(reg, R.id.btn_register);
        host.until("success dialog", () -> shows(R.string.register_dialog_title_registered_successfully));
        press(DialogAction.POSITIVE);
        host.waitFor(LoginActivity.class);
        State.Account a = server.state().account("wangwu01");
        // The server keeps the MD5 of the password and the email field as the security answer.
        assertEquals(QrMd5.MD5("secret1"), a.password);
        assertEquals("wang@example.com", a.passAns);
    }

    @Test
    public void loginRefusesWrongPasswordOffersRememberedAccountsAndLogsInAgainAtStart() {
        LoginActivity login = openLogin();
        logIn(login, "user02", "wrong12");
        host.until("refusal", () -> "账号或密码错误".equals(toast()));
        // The second refusal has the same text, so the recorded toasts are reset to let the wait
        // see a new one.
        ShadowToast.reset();
        logIn(login, "user01", "wrong12");
        host.until("second refusal", () -> "账号或密码错误".equals(toast()));

        // Both accounts tried so far are offered, failed log-ins included.
        click(login, R.id.btn_pull_account);
        ListView list = dialog().getCustomView().findViewById(R.id.mListView);
        // Deleting asks for confirmation in a second dialog, so the icon click is followed by a
        // pump and a positive press.
        row(list, "user02").findViewById(R.id.icon_delete).performClick();
        host.pump();
        press(DialogAction.POSITIVE);
        // The list shrinks to one entry only after the confirmed delete has been processed.
        host.until("user02 forgotten", () -> list.getAdapter().getCount() == 1);
        row(list, "user01").findViewById(R.id.item).performClick();
        host.pump();
        assertEquals("user01", text(login, R.id.et_content1));

        logIn(login, "user01", "123456");
        host.until("logged in", () -> SPService.isLoginSuccess(app) && host.top() instanceof MainActivity);

        // Destroying everything and launching again plays a fresh start with the saved log-in.
        host.shutdown();
        host.launch();
        host.until("auto log-in", () -> SPService.isLoginSuccess(app) && host.top() instanceof MainActivity);
        host.until("name shown", () -> "张三".equals(text(host.top(), R.id.tv_userName)));
        // Two log-ins, first by hand and then automatic, have left two tokens on the server.
        assertEquals(2, server.state().account("user01").tokens.size());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSecurityEmail() {
        click(openLogin(), R.id.btn_find_password);
        FindPasswordActivity find = host.waitFor(FindPasswordActivity.class);
        type(find, R.id.et_content1, "user01");
        type(find, R.id.et_content2, "other@example.com");
        type(find, R.id.et_content3, "newpass1");
        type(find, R.id.et_content4, "newpass1");
        click(find, R.id.btn_commit);
        // A security email that does not match the account is refused.
        host.until("refusal", () -> "请求参数无效".equals(toast()));

        type(find, R.id.et_content2, "user01@example.com");
        click(find, R.id.btn_commit);
        host.waitFor(LoginActivity.class);
        // Success returns to the login screen, and the new password's hash is stored.
        assertEquals(QrMd5.MD5("newpass1"), server.state().account("user01").password);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        click(loginAs("user01", "123456"), R.id.rl_header);
        MineInfoActivity mine = host.waitFor(MineInfoActivity.class);
        menu(mine, R.string.user_change_password).performClick();
        ChangePasswordActivity change = host.waitFor(ChangePasswordActivity.class);
        type(change, R.id.et_content1, "123456");
        type(change, R.id.et_content2, "newpass1");
        type(change, R.id.et_content3, "newpass1");
        click(change, R.id.btn_commit);
        // The change ends the session, and the notice's positive button leads to the login screen.
        host.until("log-off notice", () -> shows(R.string.change_pwd_dialog_title_logoff_notification));
        press(DialogAction.POSITIVE);

        LoginActivity login = host.waitFor(LoginActivity.class);
        host.until("account filled in", () -> "user01".equals(text(login, R.id.et_content1)));
        // The account is filled in again, but the password field is left empty.
        assertEquals("", text(login, R.id.et_content2));
        logIn(login, "user01", "newpass1");
        // After logging in, the profile screen is back on top rather than the main screen.
        host.until("back on the profile", () -> SPService.isLoginSuccess(app) && host.top() instanceof MineInfoActivity);
        assertEquals(QrMd5.MD5("newpass1"), server.state().account("user01").password);
    }

    @Test
    public void switchAccountLogsOutToTheLoginScreen() {
        click(loginAs("user01", "123456"), R.id.rl_header);
        MineInfoActivity mine = host.waitFor(MineInfoActivity.class);
        menu(mine, R.string.user_switch_account).performClick();
        // The switch is confirmed in a dialog, which shows after this pump.
        host.pump();
        press(DialogAction.POSITIVE);
        LoginActivity login = host.waitFor(LoginActivity.class);
        assertFalse(SPService.isLoginSuccess(app));
        // Unlike after a password change, the last password is filled in too.
        host.until("last account filled in", () -> "123456".equals(text(login, R.id.et_content2)));

        logIn(login, "user02", "123456");
        host.until("back on the profile", () -> SPService.isLoginSuccess(app) && host.top() instanceof MineInfoActivity);
        assertEquals("李四", text(host.top(), R.id.tv_userName));
    }

    @Test
    public void exitEndsTheApp() {
        MainActivity main = loginAs("user01", "123456");
        // The third tab, counted from 0 as 2, holds the exit menu.
        tab(main, 2).performClick();
        menu(main, R.string.tab3_list_menus_exit).performClick();
        host.pump();
        ExitGuard guard = new ExitGuard();
        Thread.UncaughtExceptionHandler crashReport = Thread.getDefaultUncaughtExceptionHandler();
        // Both are installed only around the press, so no other step runs with exit refused.
        Thread.setDefaultUncaughtExceptionHandler(guard);
        System.setSecurityManager(guard);
        try {
            press(DialogAction.POSITIVE);
            // The wait ends once an uncaught exception, expected to be the refusal, reaches the
            // guard.
            host.until("exit asked", () -> guard.refused != null);
        } finally {
            // These are restored even on failure, because the security manager and the default
            // handler are global to the JVM.
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(crashReport);
        }
        // The app asked to exit with status 0, logged out and finished the main screen.
        assertEquals(0, guard.status.intValue());
        assertFalse(SPService.isLoginSuccess(app));
        assertTrue(main.isFinishing());
    }

    @Test
    public void tokenRefusedWith3100ForcesLogoutAndLoginAgain() {
        MainActivity main = loginAs("user01", "123456");
        State state = server.state();
        // Locked on the state because the server's threads use the same object; the loop iterates
        // over a copy of the token list while revoking from it.
        synchronized (state) {
            for (String t : new ArrayList<>(state.account("user01").tokens)) state.revokeToken(t);
        }
        // With every token revoked, opening the first tab ends in the log-off notice, and the
        // session is already cleared when it shows.
        tab(main, 0).performClick();
        host.until("forced-logout notice", () -> shows(R.string.logoff_notification));
        assertFalse(SPService.isLoginSuccess(app));
        press(DialogAction.POSITIVE);

        LoginActivity login = host.waitFor(LoginActivity.class);
        host.until("account filled in", () -> "123456".equals(text(login, R.id.et_content2)));
        click(login, R.id.btn_login);
        host.until("logged in again", () -> SPService.isLoginSuccess(app) && host.top() instanceof MainActivity);
        // Only the new log-in's token remains.
        assertEquals(1, state.account("user01").tokens.size());
    }

    @Test
    public void languageChangeAsksForANewLogin() {
        MainActivity main = loginAs("user01", "123456");
        // Switching the resource qualifiers changes the locale under the running app; the next tap
        // on the header brings up the language notice.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        click(main, R.id.rl_header);
        host.until("language notice", () -> shows(R.string.language_change_dialog_title));
        press(DialogAction.POSITIVE);

        LoginActivity login = host.waitFor(LoginActivity.class);
        assertFalse(SPService.isLoginSuccess(app));
        host.until("account filled in", () -> "123456".equals(text(login, R.id.et_content2)));
        click(login, R.id.btn_login);
        host.until("logged in again", () -> SPService.isLoginSuccess(app) && host.top() instanceof MainActivity);
        // The stored language value after re-login is the one asserted here.
        assertEquals("家庭安防", SPService.getCurrentLanguage(app));
    }

    // ---- helpers

    /**
     * Refuses System.exit so the JVM lives on, and remembers that it was asked; it also takes the
     * refusal that ends the app's thread, which the crash reporter would turn into an exit.
     */
    static final class ExitGuard extends SecurityManager implements Thread.UncaughtExceptionHandler {
        volatile Integer status;
        volatile Throwable refused;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // The status is recorded before throwing, so it survives the refusal.
            this.status = status;
            throw new SecurityException("exit refused in the test");
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            refused = e;
        }
    }

    /** Starts the app (guide seen) and taps the "Mine" tab's header: the login screen. */
    private LoginActivity openLogin() {
        // Marks the guide as done so the start goes straight to the main screen.
        SPService.setGuideTag(app, false);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class);
        click(main, R.id.rl_header);
        return host.waitFor(LoginActivity.class);
    }

    private void logIn(LoginActivity login, String account, String password) {
        type(login, R.id.et_content1, account);
        type(login, R.id.et_content2, password);
        click(login, R.id.btn_login);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static View tab(MainActivity main, int n) {
        // Tabs are counted from 0 among the tab layout's direct children.
        return ((ViewGroup) main.findViewById(R.id.mCommonTabLayout)).getChildAt(n);
    }

    /** The menu row (item_menu_view) showing this text. */
    private static View menu(Activity a, int name) {
        ViewGroup rows = a.findViewById(R.id.menu_root_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (a.getString(name).equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                // Returns the row's enter button, the part that takes the click; a missing row
                // fails the test.
                return row.findViewById(R.id.btn_enter);
            }
        }
        throw new AssertionError("no menu row " + a.getString(name));
    }

    /** The remembered-account row (item_account_list) of this account. */
    private static View row(ListView list, String account) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh from the adapter, so its listeners are the ones the
            // adapter sets; a missing account fails the test.
            View row = list.getAdapter().getView(i, null, list);
            if (account.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) return row;
        }
        throw new AssertionError("no remembered account " + account);
    }

    /** Whether the newest dialog is showing with this title. */
    private boolean shows(int title) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns false for any other dialog type, or for a dialog that has been dismissed.
        if (!(d instanceof MaterialDialog) || !d.isShowing()) return false;
        ViewGroup content = d.findViewById(android.R.id.content);
        // The title is taken to be the first child inside the content view's first child.
        View first = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // The title is compared with the string from the top activity's resources, so it follows
        // the current locale.
        return first instanceof TextView && host.top().getString(title).equals(((TextView) first).getText().toString());
    }

    private void press(DialogAction which) {
        // Fails fast when no dialog is there to press.
        assertNotNull(dialog());
        dialog().getActionButton(which).performClick();
        // Pumping after the click lets the app act on the dialog's choice.
        host.pump();
    }
}
