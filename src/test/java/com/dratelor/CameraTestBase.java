package com.dratelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.dratelor.activity.JVVideoMainActivity;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.fragment.HomeFragmentTab2;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Camera jobs: the phone on the Wi-Fi "HomeNet" (Android's sticky connectivity broadcast), logged in
 * as user01, and a camera opened from the device list.
 */
public abstract class CameraTestBase extends AppTestBase {

    /** What Android does when the phone joins a Wi-Fi network: state, SSID and the sticky broadcast. */
    protected void wifiUp() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"HomeNet\"");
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

    /** Opens the device list tab and taps the device's row. */
    protected void tapDevice(Activity main, String sn) {
        ((android.view.ViewGroup) main.findViewById(R.id.mCommonTabLayout)).getChildAt(1).performClick();
        host.pump();
        ListView list = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragmentTab2) list = f.getView().findViewById(R.id.mListView);
        }
        ListView rows = list;
        host.until("device list", () -> position(rows, sn) >= 0);
        int p = position(rows, sn);
        DeviceVo row = (DeviceVo) rows.getAdapter().getItem(p);
        if (sn.equals(row.getSn())) {
            rows.performItemClick(null, p, p);
        } else {
            android.view.ViewGroup children = rows.getChildAt(p - rows.getFirstVisiblePosition()).findViewById(R.id.ll_child_root);
            for (int i = 0; i < children.getChildCount(); i++) {
                if (sn.equals(((android.widget.TextView) children.getChildAt(i).findViewById(R.id.tv_sn)).getText().toString())) {
                    children.getChildAt(i).findViewById(R.id.rl_item).performClick();
                }
            }
        }
        host.pump();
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

    protected static <T> T dialog() {
        @SuppressWarnings("unchecked")
        T d = (T) ShadowDialog.getLatestDialog();
        return d;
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
