/*
 * Covers the camera details screen reached through the details button in the device list:
 * renaming, the QR code and share screens, linking to a host and removing a link, and unbinding.
 * Each test opens the details of S-838002 through openDetails, acts through dialogs, and then
 * checks both the screen and the server's device records. The linking test goes on from the main
 * screen it lands on to open the details of S-838001.
 */
package com.dratelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;

import com.dratelor.CameraTestBase;
import com.veldetra.qrcode.QRCreateActivity;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.activity_sk9120.DeviceShareActivity;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "zh-rCN")
public class CameraDetailsTest extends CameraTestBase {

    /**
     * Logs in without joining Wi-Fi; details taps the details button of the device's own row, or
     * of its entry under a host row.
     */
    private JVDeviceDetailsActivity openDetails(String sn) {
        Activity main = loginAs("user01", "123456");
        details(main, sn);
        return host.waitFor(JVDeviceDetailsActivity.class);
    }

    @Test
    public void renameShowTheQrCodeAndShare() {
        JVDeviceDetailsActivity details = openDetails("S-838002");
        assertEquals("车库摄像头", text(details, R.id.tv_deviceName));
        click(details, R.id.btn_updateDeviceName);
        // The rename dialog's input is filled before it is confirmed.
        dialog().getInputEditText().setText("后院摄像头");
        press(DialogAction.POSITIVE);
        // The label is polled because the new name shows only after the rename request returns.
        host.until("renamed", () -> "后院摄像头".equals(text(details, R.id.tv_deviceName)));
        assertEquals("后院摄像头", server.state().devices.get("S-838002").alias);

        click(details, R.id.btn_create_qrcode);
        QRCreateActivity qr = host.waitFor(QRCreateActivity.class);
        host.until("the QR code", () -> qr.findViewById(R.id.ll_qrcode).isShown());
        qr.finish();
        host.waitFor(JVDeviceDetailsActivity.class);
        // The share action is found as the first action-menu item in the toolbar, by type rather
        // than by id.
        firstIn(details.findViewById(R.id.mToolbar), ActionMenuItemView.class).performClick();
        host.waitFor(DeviceShareActivity.class);
    }

    @Test
    public void linkAHostAndUnlinkAnother() {
        JVDeviceDetailsActivity details = openDetails("S-838002");
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_add_correlation).getVisibility());
        click(details, R.id.ll_add_correlation);
        // The host list opens as a dialog, which is waited for before an entry is picked by its
        // name.
        host.until("host list", () -> dialog() != null && dialog().isShowing());
        pick("仓库主机");
        press(DialogAction.POSITIVE);
        MainActivity main = host.waitFor(MainActivity.class);
        assertEquals(app.getString(R.string.binding_device_successfully), toast());
        // Linking stores the chosen host's serial, 0001E242, on the camera and sends the app back
        // to the main screen.
        assertEquals("0001E242", server.state().devices.get("S-838002").host);

        details(main, "S-838001");
        JVDeviceDetailsActivity linked = host.waitFor(JVDeviceDetailsActivity.class);
        // S-838001 already carries a link to host 0001E241, which is what gets removed.
        assertEquals("0001E241", text(linked, R.id.tv_child_sn));
        click(linked, R.id.tv_remove_bind);
        press(DialogAction.POSITIVE);
        // The link button reappearing marks the end of the unlink.
        host.until("unlinked", () -> linked.findViewById(R.id.ll_add_correlation).isShown());
        assertEquals(app.getString(R.string.remove_correlation_success), toast());
        assertNull(server.state().devices.get("S-838001").host);
    }

    @Test
    public void unbindTheCamera() {
        JVDeviceDetailsActivity details = openDetails("S-838002");
        assertEquals(app.getString(R.string.device_details_normal_button_remove_binding), text(details, R.id.btn_commit));
        click(details, R.id.btn_commit);
        press(DialogAction.POSITIVE);
        host.waitFor(MainActivity.class);
        assertEquals(app.getString(R.string.device_details_normal_toast_remove_binding_success), toast());
        // Unbinding clears the owner on the server and returns to the main screen.
        assertNull(server.state().devices.get("S-838002").owner);
    }
}
