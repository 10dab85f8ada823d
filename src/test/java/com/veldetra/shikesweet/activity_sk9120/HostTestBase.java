package com.veldetra.shikesweet.activity_sk9120;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.fragment.HomeFragmentTab2;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.model.ProgrammeMenuMode;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;

import com.veldetra.utils.SPUtil;

import org.junit.Before;

import java.util.function.BooleanSupplier;

import standin.SettingsApi;
import standin.State;

/** The alarm-host screens as a user reaches them: logged in, a host opened from the device list. */
public abstract class HostTestBase extends AppTestBase {

    /** A user who has seen the first-use guides of these screens. */
    @Before
    public void guidesSeen() {
        for (String k : new String[]{"isShowArmStatusHints", "isShowOpArmButtonGroupHints", "isShowOpHistoryHints",
                "isShowOpProgrammeHints", "isShowTeleZoneListHints", "isShowWirelessZoneListHints", "isShowWiredZoneListHints",
                "isShowAllBackupsListHints"}) {
            SPUtil.setParam(app, "guide_params", k, false);
        }
    }

    /** Logs in as the account and opens the host from the device list (tab 2 of the main screen). */
    protected DeviceMainActivity openHost(String account, String sn) {
        MainActivity main = loginAs(account, "123456");
        HomeFragmentTab2 tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragmentTab2) tab = (HomeFragmentTab2) f;
        }
        ListView list = tab.getView().findViewById(R.id.mListView);
        host.until("device list shows " + sn, () -> row(list, sn) >= 0);
        int p = row(list, sn);
        list.performItemClick(list, p, p);
        return host.waitFor(DeviceMainActivity.class);
    }

    private static int row(ListView list, String sn) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof DeviceVo && sn.equals(((DeviceVo) o).getSn())) return i;
        }
        return -1;
    }

    /** From the host screen: the settings item of its toolbar opens the programming menu. */
    protected ProgrammeBaseActivity programme(DeviceMainActivity main) {
        Toolbar bar = main.findViewById(R.id.mToolbar);
        host.until("settings item shown", () -> bar.getMenu().size() > 0 && bar.getMenu().getItem(0).isVisible());
        bar.getMenu().performIdentifierAction(bar.getMenu().getItem(0).getItemId(), 0);
        ProgrammeBaseActivity base = host.waitFor(ProgrammeBaseActivity.class);
        host.until("both tabs", () -> base.getSupportFragmentManager().getFragments().size() >= 2);
        return base;
    }

    /** Taps the row of the screen in either tab of the programming menu. */
    protected <A extends Activity> A open(ProgrammeBaseActivity base, Class<A> screen) {
        for (Fragment f : base.getSupportFragmentManager().getFragments()) {
            ListView list = f.getView().findViewById(R.id.mListView);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                ProgrammeMenuMode m = (ProgrammeMenuMode) list.getAdapter().getItem(i);
                if (m.getIntent().getComponent().getClassName().equals(screen.getName())) {
                    list.getAdapter().getView(i, null, list).findViewById(R.id.rl_item).performClick();
                    return host.waitFor(screen);
                }
            }
        }
        throw new AssertionError("no programming row for " + screen.getSimpleName());
    }

    /** Taps an action (ll_set, ll_edit, ll_delete...) of a row of a zone list. */
    protected void action(ListView list, int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        host.pump();
    }

    /** The content of the newest popup window. */
    protected View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** What the host holds for a settings family. */
    protected JsonObject blob(String sn, String family) {
        synchronized (server.state()) {
            return SettingsApi.settings(device(sn)).getAsJsonObject(family).deepCopy();
        }
    }

    protected String s(int id) {
        return app.getString(id);
    }

    protected static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Presses the latest dialog's positive button. */
    protected void positive() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        host.pump();
    }

    /** Picks the item of the latest list dialog. */
    protected void pick(int index) {
        ListView list = firstIn(dialog().getWindow().getDecorView(), ListView.class);
        list.performItemClick(list, index, index);
        host.pump();
    }

    /** Types into the latest input dialog and confirms. */
    protected void input(String text) {
        dialog().getInputEditText().setText(text);
        positive();
    }

    /** Pumps until the condition holds, drawing the screen's frames as Android does (animated views move). */
    protected void untilDrawn(Activity a, String what, BooleanSupplier condition) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        host.until(what, () -> {
            a.getWindow().getDecorView().draw(canvas);
            return condition.getAsBoolean();
        });
    }

    /** Whether a TextView under v shows the text. */
    protected static boolean find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (find(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected State.Device device(String sn) {
        return server.state().device(sn);
    }
}
