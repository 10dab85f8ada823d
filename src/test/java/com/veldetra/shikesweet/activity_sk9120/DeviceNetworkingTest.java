/*
 * Covers networking a new host, whose serial starts with 92, before it is added. Two paths are
 * tested: smart config over the router, and the host's own hotspot with UDP. Further tests cover
 * empty Wi-Fi scans, joining the hotspot once it comes in range, and the UDP packets in both
 * directions. Scan results and the joined network are set through scanFinds and joined. An ApHost
 * object plays the host end of the UDP exchange and records the SSID, password and server address
 * it receives; it is stopped in a finally block so it stops even when an assertion fails.
 */
package com.veldetra.shikesweet.activity_sk9120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dratelor.activity.DeviceAddGuideActivity;
import com.veldetra.global.Constant;
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.model.UDPWifiData;
import com.veldetra.shikesweet.model.WifiScanResultVo;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.utils.UDPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ApHost;

public class DeviceNetworkingTest extends DevicesTestBase {

    private static final String SN = "92012000000102";
    /**
     * The hotspot name is the serial prefixed with WIFI_; the scans below list it and the selector
     * joins it.
     */
    private static final String HOTSPOT = "WIFI_" + SN;

    /** A host whose SN starts with 92 is networked first: the add screen hands on to networking. */
    private void startNetworking(MainActivity main) {
        DeviceAddActivity add = addScreen(main);
        click(host.waitFor(QRCaptureActivity.class), R.id.btn_manual);
        type(add, R.id.et_content1, "新主机");
        type(add, R.id.et_content2, SN);
        click(add, R.id.btn_commit);
        click(host.waitFor(AlarmDeviceNetworkingActivity.class), R.id.btn_next);
    }

    @Test
    public void aNewHostJoinsTheRouterBySmartConfigAndIsAdded() throws Exception {
        // Each scan entry is the SSID, the capabilities and the level separated by commas, the
        // format every scan in this file uses.
        scanFinds("HomeRouter,[WPA2-PSK-CCMP][ESS],-50");
        joined("HomeRouter");
        startNetworking(login("user01"));
        click(host.waitFor(WifiConfigBaseActivity.class), R.id.btn_next);
        confirm("我确认了");
        AiLinkModeActivity ai = host.waitFor(AiLinkModeActivity.class);
        assertEquals("HomeRouter", text(ai, R.id.tv_ssid));
        type(ai, R.id.et_password, "12345678");
        click(ai, R.id.btn_send);
        // The owner is checked while the success dialog is still up, before confirming closes the
        // flow.
        dialogWith(s(R.string.configuration_success));
        assertEquals("user01", device(SN).owner);
        confirm(s(R.string.configuration_success));
        host.until("flow closed", () -> ai.isDestroyed() && host.top() instanceof MainActivity);
    }

    @Test
    public void aNewHostIsSetUpOverItsHotspotAndAddedWhenTheNetworkIsBack() throws Exception {
        scanFinds("HomeRouter,[WPA2-PSK-CCMP][ESS],-50", HOTSPOT + ",[ESS],-40");
        joined("HomeRouter");
        startNetworking(login("user01"));
        WifiConfigBaseActivity base = host.waitFor(WifiConfigBaseActivity.class);
        click(base, R.id.ll_ap);
        click(base, R.id.btn_next);
        WifiConfigActivity config = host.waitFor(WifiConfigActivity.class);
        scanDone();
        ListView hotspots = config.findViewById(R.id.mListView);
        host.until("hotspot listed", () -> hotspots.getAdapter().getCount() == 1);
        hotspots.performItemClick(hotspots, 0, 0);
        // Picking the hotspot makes the phone enable a network; joined then reports the hotspot as
        // connected, so the selector can reach the host.
        host.until("phone joins the hotspot", () -> shadowOf(wifi()).getLastEnabledNetwork() != null);
        joined(HOTSPOT);
        // The host serves this MAC and this router list, one SSID and level pair per entry.
        ApHost ap = new ApHost("00:1A:2B:3C:4D:5E", 1159, "HomeRouter,-50", "Neighbour,-85");
        try {
            WifiSelectorActivity selector = host.waitFor(WifiSelectorActivity.class);
            host.until("host's MAC shown", () -> text(selector, R.id.tv_mac).contains("00:1A:2B:3C:4D:5E"));
            ListView routers = selector.findViewById(R.id.mListView);
            routers.performItemClick(routers, 0, 0);
            answer(s(R.string.wifi_selector_dialog_content_connect), "12345678");
            dialogWith("配置成功");
            assertEquals("HomeRouter", ap.ssid);
            assertEquals("12345678", ap.password);
            assertEquals("127.0.0.1", ap.serverIp);
            // With no network joined, confirming leads through two more dialogs, and only after
            // the router is joined again does the add succeed with the alias typed at the start.
            joined(null);
            confirm("配置成功");
        } finally {
            ap.stop();
        }
        confirm("您有待添加的报警设备");
        dialogWith("当前网络不可用");
        joined("HomeRouter");
        confirm("当前网络不可用");
        dialogWith("设备添加成功");
        assertEquals("user01", device(SN).owner);
        assertEquals("新主机", device(SN).alias);
    }

    /** A scan that finds no network ends the waiting, and the hint says none was found. */
    @Test
    public void aScanThatFindsNothingSaysSo() throws Exception {
        scanFinds();
        joined(null);
        String none = s(R.string.empty_none_device_hotspot_info_hint_text);
        DeviceAddGuideActivity guide = host.launch(new Intent(app, DeviceAddGuideActivity.class));
        // scanDone ends the scan, so with no results each screen stops waiting and shows its empty
        // hint.
        scanDone();
        assertEquals(none, text(guide, R.id.tv_no_content));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        WifiConfigActivity config = host.launch(new Intent(app, WifiConfigActivity.class));
        scanDone();
        assertEquals(none, text(config, R.id.tv_no_content));
    }

    /** A first join that finds no hotspot in range does not stop later ticks from joining it. */
    @Test
    public void theSelectorJoinsTheHostsHotspotOnceItIsInRange() throws Exception {
        scanFinds("HomeRouter,[WPA2-PSK-CCMP][ESS],-50");
        joined(null);
        WifiScanResultVo hotspot = new WifiScanResultVo();
        hotspot.setSsid(HOTSPOT);
        hotspot.setEncryptionType(17);
        WifiSelectorActivity selector = host.launch(new Intent(app, WifiSelectorActivity.class).putExtra("ssid_sk9120", hotspot));
        String off = s(R.string.wifi_selector_toast_disconnected_hint);
        // The SSID text shows the disconnected hint once the first join attempt has found no
        // hotspot.
        host.until("first join tried", () -> off.equals(text(selector, R.id.tv_ssid)));
        // The hotspot now appears in the scan, and a later attempt must join it without the screen
        // being restarted.
        scanFinds("HomeRouter,[WPA2-PSK-CCMP][ESS],-50", HOTSPOT + ",[ESS],-40");
        host.until("phone joins the hotspot", () -> shadowOf(wifi()).getLastEnabledNetwork() != null);
    }

    /** The host's packets: the router list and MAC reply read, the MAC query and the settings written. */
    @Test
    public void udpPacketsToAndFromTheHost() throws Exception {
        Map<Integer, Object> seen = new ConcurrentHashMap<>();
        // Every observer notification is kept by its tag: 101 carries the parsed router list and
        // 100 the MAC.
        ViewObserver.getInstance().addObserver((tag, obj) -> seen.put(tag, obj));
        ApHost ap = new ApHost("00:1A:2B:3C:4D:5E", 1159, "Home \"5G\",-40", "Cafe,weak");
        try {
            UDPUtil udp = UDPUtil.getInstance();
            udp.getUDPData();
            host.until("router list read", () -> seen.containsKey(101));
            @SuppressWarnings("unchecked")
            List<UDPWifiData> list = (List<UDPWifiData>) seen.get(101);
            assertEquals(2, list.size());
            // The SSID keeps its embedded quotes, and a level that is not a number is read as
            // -100.
            assertEquals("Home \"5G\"", list.get(0).getSsid());
            assertEquals(-40, list.get(0).getLevel());
            assertEquals("Cafe", list.get(1).getSsid());
            assertEquals(-100, list.get(1).getLevel());
            assertEquals("127.0.0.1", Constant.wifi_device_ip);

            WifiScanResultVo open = new WifiScanResultVo();
            open.setEncryptionType(17);
            // The MAC query goes out first and is then read back with getUDPData; the host records
            // the server IP and port it was given.
            udp.sendMacUDPData(open, null);
            udp.getUDPData();
            host.until("MAC read", () -> "00:1A:2B:3C:4D:5E".equals(seen.get(100)));
            assertEquals("127.0.0.1", ap.serverIp);
            assertEquals(30010, ap.serverPort);

            AtomicInteger sent = new AtomicInteger(), tooLong = new AtomicInteger();
            UDPUtil.OnSendUDPListener l = new UDPUtil.OnSendUDPListener() {
                @Override public void arrayIndexOutOfBounds() { tooLong.incrementAndGet(); }
                @Override public void sendUDPSuccess() { sent.incrementAndGet(); }
            };
            // The first send must succeed; the second, with a 34-character password, must report
            // arrayIndexOutOfBounds instead, yet the host still counts two configurations.
            udp.sendUDPData("\"Home\",\"12345678\"", Constant.IP_ADDRESS_COMMON, 30015, l);
            udp.sendUDPData("\"Home\",\"" + "1234567890123456789012345678901234" + "\"", "127.0.0.1", 30015, l);
            host.until("sent twice", () -> sent.get() == 1 && tooLong.get() == 1 && ap.configs == 2);
            // The password stored is the first send's, and the port is the one passed to
            // sendUDPData.
            assertEquals("Home", ap.ssid);
            assertEquals("12345678", ap.password);
            assertEquals(30015, ap.serverPort);
        } finally {
            ap.stop();
            UDPUtil.getInstance().close();
        }
    }
}
