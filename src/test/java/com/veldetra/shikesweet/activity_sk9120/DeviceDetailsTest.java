/*
 * Exercises the host details screen for an owner: renaming, unlinking one camera and linking
 * another, being refused the unbind of a managed host, and unbinding an owned one. Each change is
 * read back from the server's device records. A second test opens the screen with no device
 * selected and expects it to close with a toast.
 */
package com.veldetra.shikesweet.activity_sk9120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;

import org.junit.Test;

public class DeviceDetailsTest extends DevicesTestBase {

    @Test
    public void ownerRenamesRelinksCamerasAndUnbinds() {
        // Before login, 0001E242 is made managed and 10012000000101 is given to user01, so both
        // appear in the owner's list with different unbind outcomes.
        synchronized (server.state()) {
            device("0001E242").managed = true;
            device("10012000000101").owner = "user01";
        }
        MainActivity main = login("user01");
        details(main, "0001E241");
        DeviceDetailsActivity d = host.waitFor(DeviceDetailsActivity.class);
        assertEquals("0001E241", text(d, R.id.tv_sn));

        click(d, R.id.btn_updateDeviceName);
        answer(s(R.string.device_details_normal_dialog_title_change_device_name), "大厅主机");
        host.until("renamed", () -> "大厅主机".equals(device("0001E241").alias) && "大厅主机".equals(text(d, R.id.tv_deviceName)));

        ViewGroup cameras = d.findViewById(R.id.ll_correlation_root);
        assertEquals(1, cameras.getChildCount());
        cameras.getChildAt(0).findViewById(R.id.tv_remove_bind).performClick();
        confirm(s(R.string.remove_binding));
        host.until("camera unlinked", () -> device("S-838001").host == null && cameras.getChildCount() == 0);

        click(d, R.id.ll_add_correlation);
        dialogWith("车库摄像头");
        pick(1);
        confirm(s(R.string.bind));
        // Linking a camera closes the details screen, so the later steps reopen details from the
        // main screen.
        host.until("camera linked, screen closed", () -> "0001E241".equals(device("S-838002").host) && d.isDestroyed());

        details(main, "0001E242");
        DeviceDetailsActivity managed = host.waitFor(DeviceDetailsActivity.class);
        click(managed, R.id.btn_commit);
        dialogWith(s(R.string.device_details_normal_dialog_content_please_cancel_trusteeship));
        assertEquals("user01", device("0001E242").owner);
        // The test finishes the managed host's screen itself and calls host.pump before the next
        // details screen is opened.
        managed.finish();
        host.pump();

        details(main, "10012000000101");
        DeviceDetailsActivity own = host.waitFor(DeviceDetailsActivity.class);
        click(own, R.id.btn_commit);
        confirm(s(R.string.device_details_normal_dialog_title_remove_binding));
        host.until("unbound", () -> own.isDestroyed() && device("10012000000101").owner == null);
    }

    /** With no device selected the details screen says so and closes. */
    @Test
    public void detailsWithoutASelectedDeviceClose() {
        DeviceDetailsActivity d = host.launch(new Intent(app, DeviceDetailsActivity.class).putExtra("key", "KEY_DEVICE_LIST"));
        assertTrue(d.isFinishing());
        assertEquals(s(R.string.data_init_fail), toast());
    }
}
