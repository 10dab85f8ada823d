package com.dratelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.activity.JVVideoMainActivity;
import com.dratelor.activity.MediaBaseActivity;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.fragment.HomeFragmentTab2;
import com.veldetra.shikesweet.fragment.HomeFragmentTab3;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;

import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Camera jobs: the phone on the Wi-Fi "HomeNet" (Android's sticky connectivity broadcast), logged in
 * as user01, and a camera opened from the device list.
 */
public abstract class CameraTestBase extends AppTestBase {

    /**
     * The phone's storage is mounted. The media and log folders are fixed once per test JVM
     * (Constant), so each test starts them empty.
     */
    @Before
    public void emptyCameraFolders() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        delete(new File(Constant.VIDEO_SCREENSHOTS_SAVE_PATH).getParentFile().getParentFile());
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
        f.delete();
    }

    /** What Android does when the phone joins a Wi-Fi network: state, SSID and the sticky broadcast. */
    protected void wifiUp() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Logs in, joins Wi-Fi and taps the camera's row in the device list; waits for the first picture. */
    protected JVVideoMainActivity openCamera(String sn) {
        Activity main = loginAs("user01", "123456");
        wifiUp();
        tapDevice(main, sn);
        JVVideoMainActivity live = host.waitFor(JVVideoMainActivity.class);
        host.until("first picture", () -> !live.findViewById(R.id.ll_initHint).isShown());
        return live;
    }

    /** The device list (second tab of the main screen), shown. */
    protected ListView deviceList(Activity main) {
        ((ViewGroup) main.findViewById(R.id.mCommonTabLayout)).getChildAt(1).performClick();
        host.pump();
        return page(main, HomeFragmentTab2.class).findViewById(R.id.mListView);
    }

    /** Leaves the live view and opens the gallery from the "mine" tab, on the given page. */
    protected MediaBaseActivity gallery(JVVideoMainActivity live, int pageNo) {
        live.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        MainActivity main = host.waitFor(MainActivity.class);
        menu(main, R.string.tab3_grid_menus_gallery);
        MediaBaseActivity gallery = host.waitFor(MediaBaseActivity.class);
        ((ViewPager) gallery.findViewById(R.id.mViewPager)).setCurrentItem(pageNo);
        host.pump();
        return gallery;
    }

    /** Opens the device list tab and taps the device's row (or the camera under its host). */
    protected void tapDevice(Activity main, String sn) {
        inDeviceList(main, sn, false);
    }

    /** Opens the device list tab and taps the details button of the device (or of the camera under its host). */
    protected void details(Activity main, String sn) {
        inDeviceList(main, sn, true);
    }

    private void inDeviceList(Activity main, String sn, boolean details) {
        ListView rows = deviceList(main);
        host.until("device list", () -> position(rows, sn) >= 0);
        int p = position(rows, sn);
        View row = rows.getChildAt(p - rows.getFirstVisiblePosition());
        if (sn.equals(((DeviceVo) rows.getAdapter().getItem(p)).getSn())) {
            if (details) row.findViewById(R.id.ll_details).performClick();
            else rows.performItemClick(row, p, p);
        } else {
            ViewGroup children = row.findViewById(R.id.ll_child_root);
            for (int i = 0; i < children.getChildCount(); i++) {
                if (sn.contentEquals(((TextView) children.getChildAt(i).findViewById(R.id.tv_sn)).getText())) {
                    children.getChildAt(i).findViewById(details ? R.id.tv_details : R.id.rl_item).performClick();
                }
            }
        }
        host.pump();
    }

    /** The view of the activity's fragment of this class. */
    protected static View page(Activity a, Class<? extends Fragment> cls) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        return null;
    }

    /** The row of the device, or of the host it is listed under. */
    private static int position(ListView list, String sn) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object d = list.getAdapter().getItem(i);
            if (!(d instanceof DeviceVo)) continue;
            if (sn.equals(((DeviceVo) d).getSn())) return i;
            for (DeviceVo c : ((DeviceVo) d).getSubDev9120s() == null ? new java.util.ArrayList<DeviceVo>() : ((DeviceVo) d).getSubDev9120s()) {
                if (sn.equals(c.getSn()) && !"SK838".equals(((DeviceVo) d).getDeviceType())) return i;
            }
        }
        return -1;
    }

    /** A camera event, as the SDK reports it (window index 0). */
    protected void sdk(int what, int subtype, Object obj) {
        ((MyApplication) app).onJniNotify(what, 0, subtype, obj);
        host.pump();
    }

    /** Taps the button of the newest dialog. */
    protected void press(DialogAction which) {
        dialog().getActionButton(which).performClick();
        host.pump();
    }

    /** Taps the row with this text in the newest list dialog. */
    protected void pick(String item) {
        ListView list = firstIn(dialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.contentEquals((CharSequence) list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
        host.pump();
    }

    /** Opens the "mine" tab and taps the menu entry with this name. */
    protected void menu(Activity main, int name) {
        ((ViewGroup) main.findViewById(R.id.mCommonTabLayout)).getChildAt(2).performClick();
        host.pump();
        View v = text(page(main, HomeFragmentTab3.class), app.getString(name));
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) v.getParent();
            int p = grid.getPositionForView(v);
            grid.performItemClick(v, p, p);
        } else {
            v.performClick();
        }
        host.pump();
    }

    /** The shown text view with this text under root. */
    protected static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView v = text(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    protected static File[] files(String folder, String suffix) {
        File[] f = new File(folder).listFiles((d, n) -> n.endsWith(suffix));
        return f == null ? new File[0] : f;
    }

    /** What Android's media framework reads from an .mp4: its duration (mvhd), for MediaMetadataRetriever. */
    protected static void mediaScan(File mp4) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(mp4, "r")) {
            f.seek(56);
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(mp4.getAbsolutePath(),
                    android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(f.readInt()));
        }
    }
}
