/*
 * Tests the main screen's event-history, device-list and "Mine" tabs. Each test logs in with
 * loginAs, selects a tab and compares what the fragment's list adapter holds with the server's
 * state. Every read or change of server.state() happens inside a block synchronized on that
 * object. Waits go through host.until with a label, or host.pump loops, so replies can arrive
 * before the next check. The helpers find the tab's fragment, unwrap the ListView adapters into
 * value lists, count matching server rows and capture which activity a tap starts.
 */
package com.veldetra.shikesweet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dratelor.activity.JVDeviceDetailsActivity;
import com.dratelor.activity.JVVideoMainActivity;
import com.dratelor.activity.MediaBaseActivity;
import com.veldetra.global.Constant;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.AboutActivity;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.activity.SMSProgrammeActivity;
import com.veldetra.shikesweet.activity.SettingsBaseActivity;
import com.veldetra.shikesweet.activity_managed.MyOrgBaseActivity;
import com.veldetra.shikesweet.activity_sk9120.ChildAccountActivity;
import com.veldetra.shikesweet.activity_sk9120.ConfigBaseActivity;
import com.veldetra.shikesweet.activity_sk9120.DeviceDetailsActivity;
import com.veldetra.shikesweet.activity_sk9120.DeviceMainActivity;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.HistoryRecordVo;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.SPUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import standin.State;

/** The three tabs of the main screen: event history, device list, "Mine". */
public class HomeTabsTest extends AppTestBase {

    /**
     * Runs before every test: touch mode, the device-list hint marked as already shown, and no red
     * dots left over.
     */
    @Before
    public void touchPhoneWithTheDeviceListGuideSeen() {
        // a phone's screen is in touch mode: lists keep no selection that would scroll them
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Stores false for isShowDeviceListHints in the "guide_params" preferences, the state in
        // which the device-list guide counts as seen.
        SPUtil.setParam(app, "guide_params", "isShowDeviceListHints", false);
        // redDotMaps is static, so it outlives one test in the same JVM; clearing it means the red
        // dot asserted in the device-list test comes only from that test's push.
        Constant.redDotMaps.clear();
    }

    /**
     * Pages through user01's history and checks that a pull reloads it from the first page.
     */
    @Test
    public void historyPagesNewestFirstLoadsMoreAndRefreshesOnPull() {
        // Index 0 is the history tab; tab() clicks it and returns its fragment.
        HomeFragmentTab1 tab1 = tab(loginAs("user01", "123456"), 0, HomeFragmentTab1.class);
        // A first page holds exactly 20 records, so this waits for the whole first reply rather
        // than a partial list.
        host.until("first page", () -> records(tab1).size() == 20);
        assertEquals(app.getString(R.string.tab1_title_all_record_hint), ((TextView) tab1.getView().findViewById(R.id.tv_title)).getText().toString());
        ListView list = tab1.getView().findViewById(R.id.mListView);
        // Row 0 is the newest record, which shows that the list is ordered newest first.
        assertEquals("市电恢复", rowText(list, 0, R.id.tv_content));
        assertEquals("仓库主机", rowText(list, 0, R.id.tv_devName));
        // The adapter wraps the data with header and footer views, so its last position is the
        // load-more footer rather than a record.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.ll_footer).performClick();
        // held(r -> true) counts every server row for user01's devices, so a match means the
        // second page brought all of the remaining history. The footer then reads "no more data".
        host.until("second page", () -> records(tab1).size() == held(r -> true));
        assertEquals(app.getString(R.string.no_more_data), ((TextView) footer.findViewById(R.id.tv_loadstate)).getText().toString());

        // The record is added straight to the server state, so only an explicit refresh can bring
        // it into the list.
        synchronized (server.state()) {
            server.state().addHistory("0001E242", "李四", "布防", 1); // reported without a push
        }
        // Calling onRefresh directly has the same effect as the pull gesture without simulating a
        // drag.
        tab1.onRefresh(); // what the pull-to-refresh layout calls
        // The new record has the newest time, so it must come first once the refresh is in.
        host.until("refreshed", () -> "李四".equals(records(tab1).get(0).getOperator()));
        // After a refresh the list holds 20 rows again rather than everything loaded before plus
        // one, so a refresh replaces the list with a new first page.
        assertEquals(20, records(tab1).size());
    }

    /**
     * Checks each entry of the type dialog, then the time-range popup, then that a forced logout
     * closes the date picker.
     */
    @Test
    public void historyFiltersByTypeAndTimeRange() {
        // Waits for the unfiltered first page so that every filter below starts from a loaded
        // list.
        HomeFragmentTab1 tab1 = tab(loginAs("user01", "123456"), 0, HomeFragmentTab1.class);
        host.until("first page", () -> records(tab1).size() == 20);
        TextView title = tab1.getView().findViewById(R.id.tv_title);
        // Each row holds the dialog item index, the op codes that item keeps and the title it
        // sets. For example, item 3 keeps ops 4 and 5 and shows the alarm-record title.
        for (Object[] f : new Object[][]{{2, Arrays.asList(1, 2, 3), R.string.tab1_title_arm_record_hint},
                {3, Arrays.asList(4, 5), R.string.tab1_title_alarm_record_hint},
                {4, Arrays.asList(7, 8), R.string.tab1_title_status_record_hint}}) {
            List<?> ops = (List<?>) f[1];
            tab1.getView().findViewById(R.id.iv_type).performClick();
            pickItem(ShadowDialog.getLatestDialog(), (Integer) f[0]);
            // n is counted on the server before waiting, with held's exclusion of the 0001E243
            // device.
            long n = held(r -> ops.contains(r.op));
            // Both the count and every row's op must match, so an unfiltered list that happens to
            // hold n rows still fails.
            host.until("filtered " + ops, () -> records(tab1).size() == n
                    && records(tab1).stream().allMatch(r -> ops.contains(r.getOp())));
            assertEquals(app.getString((Integer) f[2]), title.getText().toString());
        }

        tab1.getView().findViewById(R.id.iv_type).performClick();
        // Item 1 opens a popup instead of filtering at once.
        pickItem(ShadowDialog.getLatestDialog(), 1); // by time: the range popup, last 90 days
        // Robolectric keeps the last shown PopupWindow on the application shadow, so its content
        // view can be read without knowing the anchor.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.fab1).performClick();
        // The 91L keeps the product a long: 91 × 24 × 3600 × 1000 = 7,862,400,000 ms, beyond the
        // int range. One day beyond the 90-day range leaves a margin for records near the start
        // edge.
        long from = System.currentTimeMillis() - 91L * 24 * 3600 * 1000;
        host.until("time range", () -> records(tab1).size() == 20);
        ListView list = tab1.getView().findViewById(R.id.mListView);
        // The range also pages by 20, so the footer is clicked to load the rest.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.ll_footer).performClick();
        // The list is complete when it holds every server row newer than from.
        host.until("the rest of the range", () -> records(tab1).size() == held(r -> r.time > from));
        // The title begins with the start date shown in the popup, so it reflects the chosen
        // range.
        assertTrue(title.getText().toString().startsWith(((TextView) popup.findViewById(R.id.tv_time_start)).getText().toString()));

        // the date picker is closed with every other dialog when the account is logged out elsewhere
        tab1.getView().findViewById(R.id.iv_type).performClick();
        // Reopens the range popup; popup still refers to its content view, which tv_time_start is
        // looked up in.
        pickItem(ShadowDialog.getLatestDialog(), 1);
        popup.findViewById(R.id.tv_time_start).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Push code 101 for user01 stands for the login elsewhere described above. The picker must
        // close without any tap.
        server.push("user01", 101, null);
        host.until("picker closed", () -> !picker.isShowing());
    }

    /**
     * Covers row contents, a refresh by pull and by push, and which screen each tap opens.
     */
    @Test
    public void deviceListShowsStateGroupsCamerasAndOpensScreens() {
        synchronized (server.state()) {
            // The flag is set before login, so the first list load already carries the managed
            // label.
            server.state().device("0001E242").managed = true;
        }
        HomeFragmentTab2 tab2 = tab(loginAs("user01", "123456"), 1, HomeFragmentTab2.class);
        ListView list = tab2.getView().findViewById(R.id.mListView);
        host.until("device list", () -> devices(tab2).size() == 3);
        // Cameras with a host are not separate rows: the three rows are two hosts and S-838002.
        assertEquals(Arrays.asList("0001E241", "0001E242", "S-838002"), sns(devices(tab2)));
        View host9120 = row(list, 0);
        assertEquals("客厅主机", text(host9120, R.id.tv_name));
        assertEquals(app.getString(R.string.arm_status_disarm), text(host9120, R.id.tv_status));
        assertEquals(View.GONE, host9120.findViewById(R.id.iv_alarm_hint).getVisibility());
        ViewGroup children = host9120.findViewById(R.id.ll_child_root);
        assertEquals(1, children.getChildCount()); // camera S-838001 is shown under its host
        assertEquals("S-838001", text(children.getChildAt(0), R.id.tv_sn));
        // Row 1 is the managed device 0001E242, the only row whose label view is shown.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.mLabelView).getVisibility());
        // Row 2, S-838002, shows no arm status.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_status).getVisibility());

        synchronized (server.state()) {
            // The server does not announce this change, so only the pull below can reveal it.
            server.state().device("0001E241").alarming = true; // no push tells the app
        }
        tab2.onRefresh(); // what the pull-to-refresh layout calls
        host.until("pulled", () -> devices(tab2).get(0).isAlarming());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_alarm_hint).getVisibility());

        // the host is disarmed at its keypad: a push, the list refreshes and shows the red dot
        server.devices().armChanged("0001E242", 0, "键盘", false);
        // Arm status 0 is the disarmed state that armChanged reported for row 1.
        host.until("pushed state", () -> devices(tab2).get(1).getArmStatus() == 0);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_dot).getVisibility());

        // Tapping the host row also stores it as the selected device, which the next line checks.
        assertEquals(DeviceMainActivity.class.getName(), opened(() -> list.performItemClick(row(list, 0), 0, 0)));
        assertEquals("0001E241", SPService.getSelectedDevice(app).getSn());
        // performItemClick gets the position as id as well: 2, 2 selects the camera row.
        assertEquals(JVVideoMainActivity.class.getName(), opened(() -> list.performItemClick(row(list, 2), 2, 2)));
        assertEquals(DeviceDetailsActivity.class.getName(), opened(() -> row(list, 1).findViewById(R.id.ll_details).performClick()));
        ViewGroup camera = ((ViewGroup) row(list, 0).findViewById(R.id.ll_child_root));
        // The camera nested under host 0001E241 opens the video screen from its own rl_item, not
        // through the list's item click.
        assertEquals(JVVideoMainActivity.class.getName(), opened(() -> camera.getChildAt(0).findViewById(R.id.rl_item).performClick()));
        // The camera's details screen is awaited rather than caught by opened(), and the selected
        // device becomes the camera's SN.
        camera.getChildAt(0).findViewById(R.id.tv_details).performClick();
        host.waitFor(JVDeviceDetailsActivity.class);
        assertEquals("S-838001", SPService.getSelectedDevice(app).getSn());
    }

    /**
     * With the ext flag the server refuses the v3 list request. The test passes only if the list
     * still arrives and the v2 path was answered exactly once.
     */
    @Test
    public void deviceListAsksV2WhenV3AnswersNotSupported() {
        synchronized (server.state()) {
            server.state().ext.put("devListV3Refuse", true);
        }
        HomeFragmentTab2 tab2 = tab(loginAs("user01", "123456"), 1, HomeFragmentTab2.class);
        host.until("device list through v2", () -> devices(tab2).size() == 3 && server.answered("acct-op-dev/9120/dev-list-v2") == 1);
    }

    /**
     * Checks that the list reloads on a push and on a 20-second timer, counting the server's v3
     * list requests.
     */
    @Test
    public void deviceListRefreshesOnPushesAndEvery20SecondsWithOneTimer() throws InterruptedException {
        synchronized (server.state()) {
            // user02 sees 0001E242 only through this temporary grant, so its list starts with two
            // devices.
            server.state().device("0001E242").tempAuth.add("user02");
        }
        HomeFragmentTab2 tab2 = tab(loginAs("user02", "123456"), 1, HomeFragmentTab2.class);
        host.until("device list", () -> devices(tab2).size() == 2);
        // Counted after the first list has arrived, so the login's own requests are not part of
        // the difference checked below.
        int before = requests();
        long pushed = System.currentTimeMillis();
        // Push code 105 ends the grant, and the push's refresh drops the device from the list.
        server.devices().attentionEnding("user02", "0001E242", 105); // the temporary authorisation ends
        host.until("list without it", () -> devices(tab2).size() == 1);
        synchronized (server.state()) {
            // No push reports this change, so only a timer refresh can reveal it.
            server.state().device("0001E241").online = false; // no push tells the app
        }
        // Pumps the main looper for up to 30 s after the push, enough for one 20-second tick,
        // stopping as soon as the offline state appears.
        while (devices(tab2).get(0).isOnline() && System.currentTimeMillis() < pushed + 30000) {
            host.pump();
            Thread.sleep(20);
        }
        assertFalse("timer refresh", devices(tab2).get(0).isOnline());
        // Waits on to 23 s after the push so that requests still in flight are counted.
        while (System.currentTimeMillis() < pushed + 23000) {
            host.pump();
            Thread.sleep(20);
        }
        // Exactly two new requests: one from the push's refresh and one timer tick. A second timer
        // would raise the count.
        assertEquals("the push's refresh and one timer's", before + 2, requests());
    }

    /**
     * Checks the account header, the weather block, the icon colours and the screens that the grid
     * and menu rows open.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void mineTabShowsUserAndWeatherAndItsMenusOpenTheirScreens() throws Exception {
        // The location is set on the shadow LocationManager before the tab is created, so the
        // weather lookup can take it from the GPS provider.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.40);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        // Index 2 is the "Mine" tab.
        HomeFragmentTab3 tab3 = tab(loginAs("user01", "123456"), 2, HomeFragmentTab3.class);
        View v = tab3.getView();
        assertEquals("张三", text(v, R.id.tv_userName));
        assertEquals("user01", text(v, R.id.tv_account));
        assertEquals(app.getString(R.string.user_type_average_user), text(v, R.id.tv_userType));
        // The weather is fetched only after the refresh icon is tapped.
        v.findViewById(R.id.iv_refresh).performClick();
        host.until("weather", () -> "北京市".equals(text(v, R.id.tv_city)));
        assertEquals("5°", text(v, R.id.tv_temperature));
        // The pixel at (32, 4) of each icon is read with ImageIO on the desktop JVM. A set of
        // three means three distinct colours, and 0xFFFFFFFF is opaque white.
        Set<Integer> snow = new HashSet<>(); // 小雪, 中雪, 大雪: each its own colour, none white on the white card
        for (int id : new int[]{R.drawable.ic_weather_snow_little, R.drawable.ic_weather_snow_moderate, R.drawable.ic_weather_snow_heavy}) {
            snow.add(javax.imageio.ImageIO.read(app.getResources().openRawResource(id)).getRGB(32, 4));
        }
        assertTrue(snow.size() == 3 && !snow.contains(0xFFFFFFFF));

        AdapterView<?> grid = v.findViewById(R.id.mGridView);
        Set<String> screens = new HashSet<>();
        // Every grid cell is tapped and its screen collected in a set, so neither order nor extra
        // entries matter, only that the four classes below are present.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            int n = i;
            screens.add(opened(() -> grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, n)));
        }
        for (Class<?> c : new Class<?>[]{ChildAccountActivity.class, QRCaptureActivity.class, MyOrgBaseActivity.class, MediaBaseActivity.class}) {
            assertTrue(c.getSimpleName(), screens.contains(c.getName()));
        }
        ViewGroup menus = v.findViewById(R.id.menu_root_layout);
        List<String> listed = new ArrayList<>();
        // Every menu row except the last opens one screen, and the list checks their order.
        for (int i = 0; i < menus.getChildCount() - 1; i++) {
            View item = menus.getChildAt(i).findViewById(R.id.btn_enter);
            listed.add(opened(item::performClick));
        }
        assertEquals(Arrays.asList(SMSProgrammeActivity.class.getName(), ConfigBaseActivity.class.getName(),
                SettingsBaseActivity.class.getName(), AboutActivity.class.getName()), listed);
        // The last row starts no activity, so it is not passed to opened().
        menus.getChildAt(menus.getChildCount() - 1).findViewById(R.id.btn_enter).performClick(); // exit
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- helpers

    private <F extends Fragment> F tab(MainActivity main, int index, Class<F> cls) {
        ((ViewGroup) main.findViewById(R.id.mCommonTabLayout)).getChildAt(index).performClick();
        host.pump();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError(cls);
    }

    /** The screen the tap starts (its class name), taken before the host runs it. */
    private String opened(Runnable tap) {
        // The tap must start the activity synchronously, because the intent is read right after
        // it.
        tap.run();
        // getNextStartedActivity removes the intent it returns, so each call sees only the screen
        // started by this tap.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened", i);
        return i.getComponent().getClassName();
    }

    private int requests() {
        synchronized (server.state()) {
            // The cast to Integer unboxes to int, so a missing devListV3Requests key raises a
            // NullPointerException.
            return (Integer) server.state().ext.get("devListV3Requests");
        }
    }

    /** The number of history rows the server holds for user01's devices that match. */
    private long held(Predicate<State.Record> p) {
        synchronized (server.state()) {
            // Rows for 0001E243 are left out, matching what the history tab loads for user01.
            return server.state().history.stream().filter(r -> !"0001E243".equals(r.sn)).filter(p).count();
        }
    }

    private static List<HistoryRecordVo> records(HomeFragmentTab1 tab) {
        // The wrapped adapter holds only the records, so header and footer positions are not
        // counted.
        ListAdapter a = ((HeaderViewListAdapter) ((ListView) tab.getView().findViewById(R.id.mListView)).getAdapter()).getWrappedAdapter();
        List<HistoryRecordVo> l = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) l.add((HistoryRecordVo) a.getItem(i));
        return l;
    }

    private static List<DeviceVo> devices(HomeFragmentTab2 tab) {
        // Unwraps the adapter through the WrapperListAdapter interface, not a concrete wrapper
        // class, and casts each item to DeviceVo.
        ListAdapter a = ((WrapperListAdapter) ((ListView) tab.getView().findViewById(R.id.mListView)).getAdapter()).getWrappedAdapter();
        List<DeviceVo> l = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) l.add((DeviceVo) a.getItem(i));
        return l;
    }

    private static List<String> sns(List<DeviceVo> devices) {
        List<String> l = new ArrayList<>();
        for (DeviceVo d : devices) l.add(d.getSn());
        return l;
    }

    private static View row(ListView list, int i) {
        // A null convertView makes the adapter build a new row from its current data, so later
        // checks see the state after a refresh.
        return list.getAdapter().getView(i, null, list);
    }
}
