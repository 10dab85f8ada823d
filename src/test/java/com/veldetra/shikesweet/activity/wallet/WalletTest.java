/*
 * Tests of the wallet screens, which work locally, and of the gesture lock that guards them. Most
 * tests log in as user01, reach the wallet through the Mine tab's grid, then drive the screens by
 * clicks and synthetic touches. Gesture keys are checked through LockPatternUtils and raw
 * "gesture_params" preferences. The draw helper turns dot indexes into a down-move-up touch
 * sequence over a three-by-three grid. payWithKeypad reaches the private popup keypad by
 * reflection. Every helper pumps the looper after acting, so asserts see the settled UI.
 */
package com.veldetra.shikesweet.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.LoginActivity;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.fragment.HomeFragmentTab3;
import com.veldetra.shikesweet.model.GestureConfig;
import com.veldetra.shikesweet.model.MenuMode;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.gesture_lock_view.GestureLockView;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.tablayout.CommonTabLayout;
import com.veldetra.utils.LockPatternUtils;
import com.veldetra.utils.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The wallet (no backend: its screens keep their local behaviour) and its gesture lock. */
public class WalletTest extends AppTestBase {

    @Test
    public void mineTabOpensTheWalletWithTheGestureHint() {
        MyWalletActivity wallet = openWallet();
        // The hint starts hidden and unfolds later, so the test waits for it.
        host.until("gesture hint unfolded", () -> view(wallet, R.id.tv_gesture_hint).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rechargeTakesAPinOnTheKeypad() {
        click(openWallet(), R.id.rl_recharge);
        payWithKeypad(host.waitFor(AccountRechargeActivity.class), "账户充值成功");
    }

    @Test
    public void withdrawTakesAPinOnTheKeypad() {
        click(openWallet(), R.id.rl_withdraw_deposit);
        payWithKeypad(host.waitFor(BalanceDepositActivity.class), "余额提现成功");
    }

    @Test
    public void tappedBillShowsItsDetails() {
        click(openWallet(), R.id.tv_bill_details);
        ListView list = view(host.waitFor(BillListActivity.class), R.id.mListView);
        host.until("bills listed", () -> list.getChildCount() > 2);
        // The third row is tapped; its details fields are asserted below.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        BillDetailsActivity details = host.waitFor(BillDetailsActivity.class);
        assertEquals("在线支付", text(details, R.id.tv_type));
        assertEquals("-200.00", text(details, R.id.tv_money));
        assertEquals("2016-06-21", text(details, R.id.tv_time));
        assertEquals("1000.00", text(details, R.id.tv_balance));
    }

    @Test
    public void securityManagerOpensPayPasswordAndGestures() {
        click(openWallet(), R.id.rl_pay_password_manager);
        AccountSecurityManagerActivity security = host.waitFor(AccountSecurityManagerActivity.class);
        click(security, R.id.rl_reset);
        host.waitFor(PayManagerActivity.class).onBackPressed();
        click(host.waitFor(AccountSecurityManagerActivity.class), R.id.rl_gesture);
        host.waitFor(GesturesManagerActivity.class);
    }

    @Test
    public void gestureIsSetByDrawingItTwice() {
        MyWalletActivity wallet = openWallet();
        click(wallet, R.id.tv_gesture_hint);
        SetGesturesLockActivity set = host.waitFor(SetGesturesLockActivity.class);
        draw(set, 0, 1);
        // Two dots are below the four-dot minimum, so the screen stays in its first-draw state.
        assertEquals("绘制的个数不能少于4个", text(set, R.id.tv_hint));
        draw(set, 0, 1, 2, 5);
        assertEquals("再次绘制", text(set, R.id.tv_hint));
        // A second drawing that differs from 0-1-2-5 is refused; the matching draw after it
        // confirms the key.
        draw(set, 0, 1, 2, 4);
        assertEquals("绘制的密码与上次不一致", text(set, R.id.tv_hint));
        draw(set, 0, 1, 2, 5);
        host.waitFor(MyWalletActivity.class);
        // The stored key is the dot indexes in drawing order.
        assertEquals("0125", LockPatternUtils.getKey(app).getKey());
        host.until("gesture hint folded", () -> view(wallet, R.id.tv_gesture_hint).getVisibility() == View.GONE);
    }

    @Test
    public void gestureIsCheckedOnEnteringAndAfterComingBack() {
        loginWithGesture("0125");
        CheckoutGesturesLockActivity check = openWalletLocked();
        assertEquals("张三", text(check, R.id.tv_userName));
        // One wrong pattern leaves four tries of five.
        draw(check, 3, 4, 5, 8);
        assertEquals("密码错误，还可输入4次", text(check, R.id.tv_hint));
        draw(check, 0, 1, 2, 5);
        host.waitFor(MyWalletActivity.class);
        // the app reports its run state on the timer's first tick after log-in, then on each switch
        host.until("foreground reported", () -> server.state().accounts.get("user01").runStatus == 1);
        // Going to background and back forces the lock again, checked by the draw that follows.
        host.toBackground();
        host.until("background reported", () -> server.state().accounts.get("user01").runStatus == 0);
        host.toForeground();
        draw(host.waitFor(CheckoutGesturesLockActivity.class), 0, 1, 2, 5);
        host.waitFor(MyWalletActivity.class);
    }

    @Test
    public void gestureManagerTurnsOnChangesAndTurnsOff() {
        click(openWallet(), R.id.rl_pay_password_manager);
        click(host.waitFor(AccountSecurityManagerActivity.class), R.id.rl_gesture);
        GesturesManagerActivity manager = host.waitFor(GesturesManagerActivity.class);
        // The extra options stay hidden until a gesture is switched on.
        assertEquals(View.GONE, view(manager, R.id.ll_more_op).getVisibility());
        click(manager, R.id.rl_gesture);
        SetGesturesLockActivity set = host.waitFor(SetGesturesLockActivity.class);
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        host.waitFor(GesturesManagerActivity.class);
        assertTrue(((SwitchCompat) view(manager, R.id.mSwitchCompat_gesture)).isChecked());
        assertEquals(View.VISIBLE, view(manager, R.id.ll_more_op).getVisibility());
        click(manager, R.id.rl_track);
        click(manager, R.id.rl_vibration);
        // The true defaults make a false result show the track and vibration clicks each stored
        // false.
        assertEquals(false, SPUtil.getParam(app, "setting_params", "isShowGestureTrack", true));
        assertEquals(false, SPUtil.getParam(app, "setting_params", "isOpenGestureVibrator", true));

        click(manager, R.id.rl_updateKey);
        CheckoutGesturesLockActivity check = host.waitFor(CheckoutGesturesLockActivity.class);
        assertEquals("请绘制原手势密码", text(check, R.id.tv_hint));
        draw(check, 0, 1, 2, 5);
        set = host.waitFor(SetGesturesLockActivity.class);
        assertEquals("请绘制新手势密码", text(set, R.id.tv_hint));
        draw(set, 6, 7, 8, 5);
        draw(set, 6, 7, 8, 5);
        host.waitFor(GesturesManagerActivity.class);
        assertEquals("6785", LockPatternUtils.getKey(app).getKey());

        // Switching off shows a confirmation, then asks for the current gesture; only after it
        // matches is the key removed.
        click(manager, R.id.rl_gesture);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        host.pump();
        draw(host.waitFor(CheckoutGesturesLockActivity.class), 6, 7, 8, 5);
        host.waitFor(GesturesManagerActivity.class);
        assertNull(LockPatternUtils.getKey(app));
        assertFalse(((SwitchCompat) view(manager, R.id.mSwitchCompat_gesture)).isChecked());
    }

    @Test
    public void gestureKeyIsKeptPerAccountAndHost() {
        String port = String.valueOf(server.httpPort());
        loginWithGesture("0125");
        // Keys are stored under gestureKey_<account>_<ip>_<port>. The stored form mentions
        // isUnlock and does not contain the raw dots.
        String stored = (String) SPUtil.getParam(app, "gesture_params", "gestureKey_user01_127.0.0.1_" + port, "");
        assertTrue(stored, stored.contains("isUnlock") && !stored.contains("0125"));
        openWalletLocked();

        // Changing only the port hides the key; restoring it and changing the account hides it
        // too, so both parts select the key.
        pointAt("127.0.0.1", "8081");
        assertNull(LockPatternUtils.getKey(app));
        pointAt("127.0.0.1", port);
        UserInfo other = SPService.getUserInfo(app);
        other.setAccount("user02");
        SPService.setUserInfo(app, other);
        assertNull(LockPatternUtils.getKey(app));
    }

    @Test
    public void fiveWrongGesturesLogOut() {
        loginWithGesture("0125");
        CheckoutGesturesLockActivity check = openWalletLocked();
        // A too-short pattern is refused without using up a try, since the countdown below still
        // starts at 4.
        draw(check, 0, 1);
        assertEquals("至少连接4个点", text(check, R.id.tv_hint));
        // Four wrong draws count down 4, 3, 2, 1; the fifth wrong draw after the loop ends the
        // session.
        for (int n = 4; n > 0; n--) {
            draw(check, 3, 4, 5, 8);
            assertEquals("密码错误，还可输入" + n + "次", text(check, R.id.tv_hint));
        }
        draw(check, 3, 4, 5, 8);
        assertEquals("错误次数超过5次，请重新登录", toast());
        assertLoggedOut();
    }

    @Test
    public void resetGestureFromTheLockScreenLogsOut() {
        loginWithGesture("0125");
        click(openWalletLocked(), R.id.tv_gestureManager);
        click(host.waitFor(GesturesManagerActivity.class), R.id.rl_clear);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertLoggedOut();
    }

    /**
     * A forced logout shows the login screen with LOGIN_FORCED, clears the login flag and empties
     * this account's stored gesture key.
     */
    private void assertLoggedOut() {
        LoginActivity login = host.waitFor(LoginActivity.class);
        assertEquals("LOGIN_FORCED", login.getIntent().getStringExtra("ENTER_LOGIN_KEY"));
        host.until("logged out", () -> !SPService.isLoginSuccess(app));
        assertEquals("", SPUtil.getParam(app, "gesture_params", "gestureKey_user01_127.0.0.1_" + server.httpPort(), ""));
    }

    /** Logs in as user01 with a gesture key stored, locked as the main screen's resume leaves it. */
    private void loginWithGesture(String key) {
        loginAs("user01", "123456");
        LockPatternUtils.setKey(app, new GestureConfig(key, false));
    }

    private CheckoutGesturesLockActivity openWalletLocked() {
        tapWalletEntry();
        CheckoutGesturesLockActivity check = host.waitFor(CheckoutGesturesLockActivity.class);
        assertEquals("请绘制手势密码解锁", text(check, R.id.tv_hint));
        return check;
    }

    private MyWalletActivity openWallet() {
        loginAs("user01", "123456");
        tapWalletEntry();
        return host.waitFor(MyWalletActivity.class);
    }

    /** Taps "My wallet" in the Mine tab's grid. */
    private void tapWalletEntry() {
        // The top activity must be the main screen, which is why callers log in first.
        MainActivity main = (MainActivity) host.top();
        ((CommonTabLayout) view(main, R.id.mCommonTabLayout)).setCurrentTab(2);
        String name = app.getString(R.string.tab3_grid_menus_my_wallet);
        // If several Mine fragments are attached the last one is kept; none at all fails on the
        // next line.
        HomeFragmentTab3 mine = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragmentTab3) mine = (HomeFragmentTab3) f;
        }
        GridView grid = mine.getView().findViewById(R.id.mGridView);
        // The grid fills after login, so the test waits for the wallet entry to appear before it
        // clicks by position.
        host.until("wallet entry", () -> position(grid, name) >= 0);
        int n = position(grid, name);
        // The position is passed as the item id too, since the grid's ids are not used here.
        grid.performItemClick(grid.getChildAt(n), n, n);
        host.pump();
    }

    /**
     * Returns the first grid index whose menu name matches, or -1.
     */
    private static int position(GridView grid, String name) {
        for (int n = 0; n < grid.getCount(); n++) {
            if (name.equals(((MenuMode) grid.getItemAtPosition(n)).getName())) return n;
        }
        return -1;
    }

    /**
     * Types an amount, then drives every key of the six-digit keypad: each digit fills a slot and
     * delete empties it, dismiss closes the pad, "forgot password" opens the pay-password screen,
     * and the sixth digit ends on the success screen.
     */
    private void payWithKeypad(Activity form, String success) {
        // Next is disabled until an amount is entered.
        assertFalse(view(form, R.id.btn_next).isEnabled());
        ((EditText) view(form, R.id.et_money)).setText("200");
        click(form, R.id.btn_next);
        // The keypad popup is a private field of the form, read by reflection.
        PopupWindow pad = field(form, "softKeyBoardWindow");
        assertTrue(pad.isShowing());
        View keys = pad.getContentView();
        for (int key : new int[] {R.id.tv_key_1, R.id.tv_key_2, R.id.tv_key_3, R.id.tv_key_4}) press(keys, key);
        ImageView fifth = keys.findViewById(R.id.iv_pwd_5);
        // Slots one to four are filled; each other digit fills slot five and delete clears it, so
        // slot four stays filled.
        for (int key : new int[] {R.id.tv_key_5, R.id.tv_key_6, R.id.tv_key_7, R.id.tv_key_8, R.id.tv_key_9, R.id.tv_key_0}) {
            press(keys, key);
            assertTrue(filled(fifth));
            press(keys, R.id.tv_key_del);
            assertFalse(filled(fifth));
        }
        assertTrue(filled(keys.findViewById(R.id.iv_pwd_4)));
        press(keys, R.id.iv_dismiss);
        assertFalse(pad.isShowing());
        // Reopening the pad and using "forgot password" leads away and back; on return slot one is
        // empty, so the entry was reset.
        click(form, R.id.btn_next);
        press(keys, R.id.tv_find_password);
        host.waitFor(PayManagerActivity.class).onBackPressed();
        host.waitFor(form.getClass());
        assertFalse(filled(keys.findViewById(R.id.iv_pwd_1)));
        // Six digits complete the PIN and move to the success screen.
        for (int n = 0; n < 6; n++) press(keys, R.id.tv_key_0);
        TransactionSuccessActivity done = host.waitFor(TransactionSuccessActivity.class);
        assertEquals(success, text(done, R.id.tv_hint));
    }

    /** A PIN slot shows its dot (cleared slots hold an empty bitmap). */
    private static boolean filled(ImageView slot) {
        // Cleared slots hold a drawable without a bitmap, so a present bitmap marks a filled dot.
        return slot.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) slot.getDrawable()).getBitmap() != null;
    }

    private void press(View root, int id) {
        root.findViewById(id).performClick();
        host.pump();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Draws through the dots (0-8, row by row) of the screen's pattern view with one finger. */
    private void draw(Activity screen, int... dots) {
        GestureLockView lock = view(screen, R.id.mGestureLockView);
        host.until("pattern laid out", () -> lock.getWidth() > 0 && lock.getHeight() > 0);
        // The grid is the largest centred square, split into thirds. For example, a 300x300 view
        // gives cell 100, and dot 5 (row 1, column 2) is touched at (250, 150).
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        float left = (lock.getWidth() - 3 * cell) / 2f;
        float top = (lock.getHeight() - 3 * cell) / 2f;
        long down = SystemClock.uptimeMillis();
        // Sends dots.length + 1 events: DOWN on the first dot, MOVE through the rest, and UP
        // repeating the last dot, each 20 ms after the previous.
        for (int n = 0; n <= dots.length; n++) {
            int dot = dots[Math.min(n, dots.length - 1)];
            int action = n == 0 ? MotionEvent.ACTION_DOWN : n == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, down + n * 20, action,
                    left + cell * (dot % 3) + cell / 2, top + cell * (dot / 3) + cell / 2, 0);
            lock.dispatchTouchEvent(e);
            e.recycle();
        }
        host.pump();
    }
}
