package com.veldetra.shikesweet.activity_managed;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;

import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.fragment.HomeFragmentTab3;
import com.veldetra.shikesweet.model.MenuMode;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;

import com.veldetra.utils.GlobalUtil;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Managed;

/** The managed-service screens, shown only in the Chinese locale: helpers to reach and drive them. */
@Config(qualifiers = "zh-rCN")
public abstract class ManagedTestBase extends AppTestBase {

    /** Logs in as user01 and taps the entry of the "more" tab's grid with this label. */
    protected <A extends Activity> A openFromGrid(int label, Class<A> screen) {
        locateAt(30.259170, 120.146100); // the phone is in Hangzhou, by the lake
        MainActivity main = loginAs("user01", "123456");
        ((ViewGroup) view(main, R.id.mCommonTabLayout)).getChildAt(2).performClick();
        host.pump();
        HomeFragmentTab3 tab3 = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragmentTab3) tab3 = (HomeFragmentTab3) f;
        }
        GridView grid = tab3.getView().findViewById(R.id.mGridView);
        String name = app.getString(label);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((MenuMode) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, i);
                return host.waitFor(screen);
            }
        }
        throw new AssertionError("no grid entry " + name);
    }

    /** From the start: my organisations, the one managing my devices, its details, "apply". */
    protected ApplyManagedActivity openApply() {
        return fromOrgDetails(R.id.btn_apply, ApplyManagedActivity.class);
    }

    /** From the start: my organisations, the one managing my devices, its details, "device state". */
    protected ManagedDeviceBaseActivity openOrgDevices() {
        return fromOrgDetails(R.id.btn_dev_status, ManagedDeviceBaseActivity.class);
    }

    private <A extends Activity> A fromOrgDetails(int button, Class<A> screen) {
        MyOrgBaseActivity my = openFromGrid(R.string.tab3_grid_menus_my_trusteeship, MyOrgBaseActivity.class);
        tap(rows(list(my, com.veldetra.shikesweet.fragment_managed.OrgLeftFragment.class), 1), 0);
        OrgDetailsActivity details = host.waitFor(OrgDetailsActivity.class);
        host.until("details", () -> view(details, button).getVisibility() == View.VISIBLE);
        click(details, button);
        return host.waitFor(screen);
    }

    /** In the area picker on top, taps the area with this name (the next level opens, or the chain ends). */
    protected void pickArea(String name) {
        host.until("area " + name, () -> {
            ListView l = host.top().findViewById(R.id.mListView);
            for (int i = 0; l != null && i < l.getAdapter().getCount(); i++) {
                if (name.equals(rowText(l, i, R.id.tv_title))) {
                    tap(l, i);
                    return true;
                }
            }
            return false;
        });
    }

    /** Android makes the app's data directory at install; the city database is copied there at start. */
    @Before
    public void appDataDirectory() {
        String db = ((MyApplication) app).getCityDBPath();
        new File(db).getParentFile().mkdirs();
        GlobalUtil.initCityListDB(app, db);
        host.until("city database", () -> new File(db).length() > 0);
    }

    /** What the AMap stand-in's location reads: Android's last known fix. */
    protected void locateAt(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    protected Managed managed() {
        return Managed.of(server.state());
    }

    /** Taps the toolbar action with this title. */
    protected void menu(Activity a, String title) {
        Toolbar bar = view(a, R.id.mToolbar);
        host.until("menu " + title, () -> find(bar.getMenu(), title) >= 0);
        Menu m = bar.getMenu();
        m.performIdentifierAction(m.getItem(find(m, title)).getItemId(), 0);
        host.pump();
    }

    private static int find(Menu m, String title) {
        for (int i = 0; i < m.size(); i++) {
            if (m.getItem(i).isVisible() && title.contentEquals(m.getItem(i).getTitle())) return i;
        }
        return -1;
    }

    /** The newest MaterialDialog showing (progress dialogs may be newer). */
    @Override
    protected MaterialDialog dialog() {
        host.until("a dialog", () -> shownDialog() != null);
        return shownDialog();
    }

    private static MaterialDialog shownDialog() {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog && shown.get(i).isShowing()) return (MaterialDialog) shown.get(i);
        }
        return null;
    }

    /** Taps the dialog's list item with this text. */
    protected void pick(MaterialDialog d, String item) {
        ListView list = first(d.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.contentEquals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                host.pump();
                return;
            }
        }
        fail("no dialog item " + item);
    }

    protected void positive(MaterialDialog d) {
        d.getActionButton(DialogAction.POSITIVE).performClick();
        host.pump();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V first(View v, Class<V> cls) {
        if (cls.isInstance(v)) return (V) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = first(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list view of the fragment of this class in the activity. */
    protected <F extends Fragment> ListView list(FragmentActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.mListView);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Waits until the list holds n rows (header and footer rows not counted). */
    protected ListView rows(ListView list, int n) {
        int[] seen = {-1};
        try {
            host.until(n + " rows", () -> (seen[0] = count(list)) == n);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", rows: " + seen[0]);
        }
        return list;
    }

    protected static int count(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.pump();
    }

    /** Taps a view inside the row (the row's own listeners, as the list binds them). */
    protected void tapInRow(AdapterView<?> list, int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        host.pump();
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
        host.pump();
    }

    protected void waitText(Activity a, int id, String text) {
        host.until(text + " shown", () -> text.equals(text(a, id)));
    }

    protected void waitToast(String text) {
        host.until("toast " + text, () -> text.equals(toast()));
    }
}
