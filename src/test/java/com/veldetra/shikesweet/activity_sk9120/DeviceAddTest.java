/*
 * Adds hosts to the user's account and checks the owner and alias the server stores. A generated
 * QR label image is fed to the capture screen. The manual-add screen keeps only digits in its
 * device-id field and sends the number as hex. The SN field answers unknown serials and bound
 * serials with different dialogs.
 */
package com.veldetra.shikesweet.activity_sk9120;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.zxinglib.CreateQRCode;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.State;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceAddTest extends DevicesTestBase {

    @Test
    public void hostsAreAddedByTheirQrCodeAndByTheirDeviceId() {
        File label = new File(app.getCacheDir(), "label.jpg");
        // The generated image encodes the 14-digit serial that the scan must put into the SN
        // field.
        CreateQRCode.createQRImage("10012000000101", 400, null, label.getPath());
        MainActivity main = login("user01");
        DeviceAddActivity add = addScreen(main);
        pickPicture(host.waitFor(QRCaptureActivity.class), label.getPath());
        host.until("SN scanned", () -> "10012000000101".equals(text(add, R.id.et_content2)));
        assertEquals(s(R.string.please_input_device_name), ((TextView) add.findViewById(R.id.et_content1)).getHint().toString());
        type(add, R.id.et_content1, "仓库二号");
        click(add, R.id.btn_commit);
        confirm(s(R.string.device_add_success));
        host.until("added", add::isDestroyed);
        assertEquals("user01", device("10012000000101").owner);
        assertEquals("仓库二号", device("10012000000101").alias);

        DeviceAddActivity again = addScreen(main);
        click(host.waitFor(QRCaptureActivity.class), R.id.btn_manual);
        click(again, R.id.btn_manual_add);
        DeviceManualAddActivity manual = host.waitFor(DeviceManualAddActivity.class);
        assertEquals(s(R.string.please_input_device_name), ((TextView) manual.findViewById(R.id.et_content1)).getHint().toString());
        type(manual, R.id.et_content1, "前台");
        ((TextView) manual.findViewById(R.id.et_content2)).getEditableText().append("00001234AB"); // as the keyboard types
        click(manual, R.id.btn_commit);
        assertEquals("digits only", "00001234", text(manual, R.id.et_content2));
        // 0000123456 is 123456, which is 0x1E240; padded to eight hex digits it is sent as
        // 0001E240, the owner checked below.
        type(manual, R.id.et_content2, "0000123456");
        click(manual, R.id.btn_commit);
        confirm("设备添加成功");
        host.until("both closed", () -> manual.isDestroyed() && again.isDestroyed());
        assertEquals("user01", device("0001E240").owner);
    }

    /** 3105 (not in the registry) and 3106 (bound: by me or by someone else) say different things. */
    @Test
    public void unknownAndBoundSerialsAreToldApart() {
        MainActivity main = login("user01");
        DeviceAddActivity add = addScreen(main);
        click(host.waitFor(QRCaptureActivity.class), R.id.btn_manual);
        type(add, R.id.et_content1, "新主机");
        String[][] cases = {{"10012000009999", null, "device_does_not_exist"},
                {"10012000000101", "user02", "device_already_be_other_binding"},
                {"10012000000101", "user01", "device_already_be_oneself_binding"}};
        for (String[] c : cases) {
            // Owner changes are made under the lock on the server state, the same lock the other
            // tests take for their edits.
            synchronized (server.state()) {
                if (c[1] != null) device(c[0]).owner = c[1];
            }
            type(add, R.id.et_content2, c[0]);
            click(add, R.id.btn_commit);
            // Each expected text is looked up by its resource name, so the third column of a case
            // names a string resource.
            dialogWith(s(app.getResources().getIdentifier(c[2], "string", app.getPackageName())));
        }
    }

    /** The 10-digit id goes out as upper-case hex, padded to 8 digits only when shorter. */
    @Test
    public void aDeviceIdLongerThanEightHexDigitsIsSentWhole() {
        State.Device d = new State.Device();
        d.sn = "2540BE3FF";
        d.deviceType = "SK9120W";
        synchronized (server.state()) {
            server.state().devices.put(d.sn, d);
        }
        MainActivity main = login("user01");
        DeviceAddActivity add = addScreen(main);
        click(host.waitFor(QRCaptureActivity.class), R.id.btn_manual);
        click(add, R.id.btn_manual_add);
        DeviceManualAddActivity manual = host.waitFor(DeviceManualAddActivity.class);
        type(manual, R.id.et_content1, "后门");
        // 9999999999 is 0x2540BE3FF, nine hex digits, already longer than eight, so it is sent
        // unpadded and matches the device added above.
        type(manual, R.id.et_content2, "9999999999");
        click(manual, R.id.btn_commit);
        dialogWith("设备添加成功");
        assertEquals("user01", d.owner);
    }
}
