/*
 * Drives the add-a-camera flow end to end: log in, join Wi-Fi, open the LAN search from the device
 * list, tap a found camera, commit a name, then check the toast and the server's device records.
 * searchFrom and sendWifi carry the shared path from the device list through the networking
 * screen, and tap picks a search result by its numeric serial. wifiUp has to run before
 * searchFrom, because the networking screen is asserted to show the SSID that wifiUp sets.
 */
package com.dratelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.dratelor.CameraTestBase;
import com.dratelor.bean.DeviceBroadModel;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.activity_sk9120.ConfigBaseActivity;
import com.veldetra.shikesweet.activity_sk9120.DeviceAddBaseActivity;
import com.veldetra.shikesweet.activity_sk9120.VideoDeviceNetworkingActivity;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Chinese resources are selected so that the literal labels asserted below, such as 完成配置 and the
 * in-progress config text, match.
 */
@Config(qualifiers = "zh-rCN")
public class AddCameraTest extends CameraTestBase {

    @Test
    public void addACameraAfterSendingItTheWifi() {
        Activity main = loginAs("user01", "123456");
        wifiUp();
        DeviceSearchActivity search = searchFrom(main, true);
        ListView found = search.findViewById(R.id.mListView);
        // With the Wi-Fi sent, three cameras answer; the test that skips sendWifi waits for two
        // instead.
        host.until("three cameras answer", () -> found.getCount() == 3);
        tap(found, 838003);
        JVDeviceAddActivity add = host.waitFor(JVDeviceAddActivity.class);
        // The search row is matched by the int 838003, and the add screen shows the same camera as
        // the string S-838003.
        assertEquals("S-838003", text(add, R.id.tv_sn));
        ((EditText) add.findViewById(R.id.et_name)).setText("书房摄像头");
        click(add, R.id.btn_commit);
        // The dialog raised by commit is answered with its negative button, and the success toast
        // still follows, so the add request goes ahead on that choice.
        press(DialogAction.NEGATIVE);
        host.until("added", () -> app.getString(R.string.device_add_success).equals(toast()));
        // The server records the logged-in user as owner and the typed name as alias, and the add
        // screen finishes itself on success.
        assertEquals("user01", server.state().devices.get("S-838003").owner);
        assertEquals("书房摄像头", server.state().devices.get("S-838003").alias);
        assertTrue(add.isFinishing());
    }

    @Test
    public void addAnswersForABoundAndAnUnknownCamera() {
        Activity main = loginAs("user01", "123456");
        wifiUp();
        DeviceSearchActivity search = searchFrom(main, false);
        ListView found = search.findViewById(R.id.mListView);
        host.until("the cameras on the network", () -> found.getCount() == 2);
        // Removing S-838002 from the server after the search has listed it makes its add request
        // come back as an unknown device, while S-838001 answers as already bound, so one loop
        // checks both toasts.
        server.state().devices.remove("S-838002");
        for (int no : new int[] {838001, 838002}) {
            tap(found, no);
            JVDeviceAddActivity add = host.waitFor(JVDeviceAddActivity.class);
            ((EditText) add.findViewById(R.id.et_name)).setText("摄像头");
            click(add, R.id.btn_commit);
            press(DialogAction.NEGATIVE);
            String answer = app.getString(no == 838001 ? R.string.device_already_bind : R.string.request_device_does_no_exist);
            host.until(answer, () -> answer.equals(toast()));
            // The add screen is finished by hand so the search list is in front again for the next
            // tap.
            add.finish();
            host.waitFor(DeviceSearchActivity.class);
        }
    }

    @Test
    public void reconfigureACamerasWifiFromTheMenu() {
        Activity main = loginAs("user01", "123456");
        wifiUp();
        menu(main, R.string.tab3_list_menus_config_wifi);
        ConfigBaseActivity config = host.waitFor(ConfigBaseActivity.class);
        // The dialog is confirmed only if it is showing, so the test passes whether or not the
        // config screen raises it.
        if (dialog() != null && dialog().isShowing()) press(DialogAction.POSITIVE);
        click(config, R.id.rl_video_device);
        VideoDeviceNetworkingActivity net = host.waitFor(VideoDeviceNetworkingActivity.class);
        // Reached from the menu, the networking screen's search button reads 完成配置, and tapping it
        // returns to the main screen with the completed toast.
        assertEquals("完成配置", text(net, R.id.btn_search));
        sendWifi(net);
        click(net, R.id.btn_search);
        host.waitFor(MainActivity.class);
        assertEquals(app.getString(R.string.configuration_completed), toast());
    }

    /** Device list "+", "add a video device", the Wi-Fi step (Elian sent when asked) and the LAN search. */
    private DeviceSearchActivity searchFrom(Activity main, boolean sendWifi) {
        deviceList(main);
        // The add button lives in the device-list fragment's view, so the tab is shown first by
        // deviceList.
        page(main, com.veldetra.shikesweet.fragment.HomeFragmentTab2.class).findViewById(R.id.ll_add).performClick();
        host.pump();
        click(host.waitFor(DeviceAddBaseActivity.class), R.id.rl_add_video_device);
        VideoDeviceNetworkingActivity net = host.waitFor(VideoDeviceNetworkingActivity.class);
        // The SSID comes from the WifiInfo that wifiUp installed.
        assertEquals("HomeNet", text(net, R.id.tv_ssid));
        if (sendWifi) sendWifi(net);
        click(net, R.id.btn_search);
        return host.waitFor(DeviceSearchActivity.class);
    }

    /** Types the router password and sends it by Elian for a while (2.5 s of the looper's clock). */
    private void sendWifi(VideoDeviceNetworkingActivity net) {
        ((EditText) net.findViewById(R.id.et_password)).setText("12345678");
        click(net, R.id.btn_config);
        assertEquals("正在配置中，再次点击停止配置", text(net, R.id.btn_config));
        // Sending keeps running while the looper is pumped; the in-progress label asserted above
        // shows it started.
        for (int i = 0; i < 50; i++) host.pump();
    }

    private void tap(ListView found, int no) {
        for (int i = 0; i < found.getCount(); i++) {
            // Every row whose int serial matches is clicked, with its position passed as both
            // position and id.
            if (((DeviceBroadModel) found.getItemAtPosition(i)).sn == no) found.performItemClick(null, i, i);
        }
        host.pump();
    }
}
