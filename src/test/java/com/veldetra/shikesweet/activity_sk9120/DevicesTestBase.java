package com.veldetra.shikesweet.activity_sk9120;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetra.global.MyApplication;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.LoginActivity;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.activity.MineInfoActivity;
import com.veldetra.shikesweet.fragment.HomeFragmentTab2;
import com.veldetra.shikesweet.fragment.HomeFragmentTab3;
import com.veldetra.shikesweet.model.MenuMode;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.SPUtil;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The device screens as a user reaches them from the main screen, with Android's part played
 * here: the gallery that hands back a picked picture, and the Wi-Fi radio (scans, joins, links).
 */
public abstract class DevicesTestBase extends HostTestBase {

    /** Logs in (guides seen; the phone has its SD card) and returns the main screen. */
    protected MainActivity login(String account) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SPUtil.setParam(app, "guide_params", "isShowDeviceListHints", false);
        SPUtil.setParam(app, "guide_params", "isShowChildAccountHints", false);
        return loginAs(account, "123456");
    }

    /** From the main screen the user switches account: profile, "switch account", log in as the other. */
    protected MainActivity switchTo(String account) {
        click(host.top(), R.id.rl_header);
        MineInfoActivity profile = host.waitFor(MineInfoActivity.class);
        menuRow(profile.findViewById(R.id.menu_root_layout), s(R.string.user_switch_account)).performClick();
        host.pump();
        positive();
        LoginActivity login = host.waitFor(LoginActivity.class);
        type(login, R.id.et_content1, account);
        type(login, R.id.et_content2, "123456");
        click(login, R.id.btn_login);
        host.until("logged in as " + account, () -> SPService.isLoginSuccess(app) && host.top() == profile);
        profile.finish();
        return host.waitFor(MainActivity.class);
    }

    /** The device list of tab 2, once it shows the device. */
    protected ListView deviceList(MainActivity main, String sn) {
        ListView list = fragment(main, HomeFragmentTab2.class).getView().findViewById(R.id.mListView);
        host.until("device list shows " + sn, () -> position(list, sn) >= 0);
        return list;
    }

    /** Taps the "details" action of the device's row in tab 2. */
    protected void details(MainActivity main, String sn) {
        row(deviceList(main, sn), sn).findViewById(R.id.ll_details).performClick();
        host.pump();
    }

    /** Tab 2's add button, then "alarm host": the add screen opens with its scanner on top. */
    protected DeviceAddActivity addScreen(MainActivity main) {
        click(main, R.id.ll_add);
        click(host.waitFor(DeviceAddBaseActivity.class), R.id.rl_add_alarm_device);
        host.waitFor(QRCaptureActivity.class);
        return (DeviceAddActivity) MyApplication.findActivity(DeviceAddActivity.class);
    }

    /** Types into a field of the screen. */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The position of the row whose item has this sn (or account), -1 if none. */
    protected static int position(AdapterView<?> list, String key) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o != null && (key.equals(field(o, "getSn")) || key.equals(field(o, "getAccount")))) return i;
        }
        return -1;
    }

    /** A freshly bound view of that row (its listeners act on the screen's data). */
    protected static View row(AdapterView<?> list, String key) {
        return list.getAdapter().getView(position(list, key), null, list);
    }

    /** Taps the toolbar's first menu item once it is shown. */
    protected void menuItem(Activity a) {
        android.support.v7.widget.Toolbar bar = a.findViewById(R.id.mToolbar);
        host.until("menu item", () -> bar.getMenu().size() > 0 && bar.getMenu().getItem(0).isVisible());
        bar.getMenu().performIdentifierAction(bar.getMenu().getItem(0).getItemId(), 0);
        host.pump();
    }

    private static Object field(Object o, String getter) {
        try {
            return o.getClass().getMethod(getter).invoke(o);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Opens an entry of the "Mine" tab: a grid menu or a list menu, by its title. */
    protected void mine(MainActivity main, int title) {
        String name = app.getString(title);
        HomeFragmentTab3 tab = fragment(main, HomeFragmentTab3.class);
        AdapterView<?> grid = tab.getView().findViewById(R.id.mGridView);
        ViewGroup menus = tab.getView().findViewById(R.id.menu_root_layout);
        host.until("menu " + name, () -> menuIndex(grid, name) >= 0 || menuRow(menus, name) != null);
        int g = menuIndex(grid, name);
        if (g >= 0) grid.performItemClick(grid, g, g);
        else menuRow(menus, name).performClick();
        host.pump();
    }

    private static int menuIndex(AdapterView<?> grid, String name) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((MenuMode) grid.getAdapter().getItem(i)).getName())) return i;
        }
        return -1;
    }

    private static View menuRow(ViewGroup menus, String name) {
        for (int i = 0; i < menus.getChildCount(); i++) {
            View row = menus.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row.findViewById(R.id.btn_enter);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F fragment(MainActivity main, Class<F> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (F) f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Waits for a shown dialog whose text holds the words, and returns it. */
    protected MaterialDialog dialogWith(String words) {
        host.until("dialog with " + words, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof MaterialDialog && d.isShowing() && texts(d.getWindow().getDecorView()).contains(words);
        });
        return dialog();
    }

    /** Waits for the dialog that says these words and presses its positive button. */
    protected void confirm(String words) {
        dialogWith(words).getActionButton(DialogAction.POSITIVE).performClick();
        host.pump();
    }

    /** Waits for the input dialog that says these words, types the text and confirms. */
    protected void answer(String words, String text) {
        dialogWith(words).getInputEditText().setText(text);
        confirm(words);
    }

    /** The gallery: the screen asked to pick a picture and gets this file back. */
    protected void pickPicture(Activity screen, String file) {
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{file});
                return c;
            }
            @Override public String getType(Uri uri) { return "image/jpeg"; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        click(screen, R.id.btn_album);
        shadowOf(screen).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        host.pump();
    }

    // ---- the Wi-Fi radio

    protected WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** Wi-Fi on; the scan finds these networks ("SSID,capabilities,level"). */
    protected void scanFinds(String... networks) {
        wifi().setWifiEnabled(true);
        List<ScanResult> list = new ArrayList<>();
        for (int i = 0; i < networks.length; i++) {
            String[] n = networks[i].split(",");
            ScanResult r = new ScanResult();
            r.SSID = n[0];
            r.BSSID = String.format("02:00:00:00:00:%02x", i + 1);
            r.capabilities = n[1];
            r.level = Integer.parseInt(n[2]);
            list.add(r);
        }
        shadowOf(wifi()).setScanResults(list);
    }

    /** The scan the app asked for is done. */
    protected void scanDone() {
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        host.pump();
    }

    /** The phone is on this Wi-Fi network (null: on none, and no network at all). */
    protected void joined(String ssid) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        NetworkInfo net;
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID("02:00:00:00:00:99");
            shadowOf(info).setNetworkId(7);
            shadowOf(info).setInetAddress(InetAddress.getByName("192.168.4.2"));
            net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    NetworkInfo.State.CONNECTED);
        } else {
            net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false,
                    NetworkInfo.State.DISCONNECTED);
        }
        shadowOf(wifi()).setConnectionInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        shadowOf(cm).setActiveNetworkInfo(ssid != null ? net : null);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
        host.pump();
    }
}
