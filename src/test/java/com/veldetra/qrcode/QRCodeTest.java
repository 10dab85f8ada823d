/*
 * Robolectric tests of device QR codes, with native graphics so that QR images can be drawn and
 * decoded. One test decodes the SN code saved from user01's details of 0001E241. Another shares
 * 0001E242 as a picture, switches to user02, and feeds the picture to the scanner, expecting the
 * server to record the share. The third makes a plain SN code and an encrypted code that is too
 * long, and checks that the share scanner accepts neither. scanner opens the scan-code entry of
 * the Mine menu and waits for QRCaptureActivity.
 */
package com.veldetra.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.activity_sk9120.DeviceDetailsActivity;
import com.veldetra.shikesweet.activity_sk9120.DeviceShareActivity;
import com.veldetra.shikesweet.activity_sk9120.DevicesTestBase;
import com.veldetra.utils.EncryptionUtil;
import com.veldetra.zxinglib.CreateQRCode;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest extends DevicesTestBase {

    @Test
    public void detailsShowTheDevicesQrCode() {
        MainActivity main = login("user01");
        details(main, "0001E241");
        click(host.waitFor(DeviceDetailsActivity.class), R.id.btn_create_qrcode);
        QRCreateActivity qr = host.waitFor(QRCreateActivity.class);
        host.until("QR shown", () -> qr.findViewById(R.id.ll_qrcode).getVisibility() == View.VISIBLE);
        // The image is saved as the SN plus .jpg under QRCODE_SN_SAVE_PATH, and its decoded text
        // is the SN alone.
        assertEquals("0001E241", CreateQRCode.decodeQRImage(Constant.QRCODE_SN_SAVE_PATH + "0001E241.jpg").getText());
    }

    @Test
    public void aSharedQrCodeGivesTheScannerTheDevice() throws Exception {
        MainActivity main = login("user01");
        details(main, "0001E242");
        DeviceDetailsActivity d = host.waitFor(DeviceDetailsActivity.class);
        menuItem(d);
        DeviceShareActivity share = host.waitFor(DeviceShareActivity.class);
        host.until("QR shown", () -> share.findViewById(R.id.ll_qrcode).getVisibility() == View.VISIBLE);
        File picture = new File(app.getCacheDir(), "shared.jpg");
        // The share picture is copied into the cache dir before both screens are finished, and the
        // later scan reads it from there.
        Files.copy(new File(Constant.QRCODE_SHARE_SAVE_PATH + "0001E242.jpg").toPath(), picture.toPath());
        share.finish();
        d.finish();
        host.pump();

        QRCaptureActivity scan = scanner(switchTo("user02"));
        pickPicture(scan, picture.getPath());
        // Success means that the scanner has been destroyed and the server's record of 0001E242
        // lists user02.
        host.until("shared to user02", () -> scan.isDestroyed() && device("0001E242").shared.contains("user02"));
        assertEquals(app.getString(R.string.scan_qrcode_toast_scan_auth_device_success), toast());
    }

    /** Only a share code (encrypted, its SN at most 14 characters) is taken by the share scanner. */
    @Test
    public void theShareScannerTakesOnlyShareCodes() {
        File plain = new File(app.getCacheDir(), "plain.jpg");
        // plain holds the bare SN, while tooLong holds a payload passed through
        // EncryptionUtil.encrypt; both images are 400 px.
        CreateQRCode.createQRImage("0001E242", 400, null, plain.getPath());
        File tooLong = new File(app.getCacheDir(), "long.jpg");
        CreateQRCode.createQRImage(EncryptionUtil.encrypt("device.share.0001E" + app.getPackageName() + "2420000000"),
                400, null, tooLong.getPath());

        QRCaptureActivity scan = scanner(login("user02"));
        // before lets the wait tell the scanner's new dialog from older ones; once that dialog has
        // closed, the scanner is still open, so the code was refused.
        Dialog before = ShadowDialog.getLatestDialog();
        pickPicture(scan, tooLong.getPath());
        host.until("decoded", () -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(scan.isFinishing());
        pickPicture(scan, plain.getPath());
        // The plain code gives the please_scan_share_qrcode toast, and user02 is not added to the
        // share list.
        host.until("not a share code", () -> app.getString(R.string.please_scan_share_qrcode).equals(toast()));
        assertFalse(scan.isFinishing());
        assertFalse(device("0001E242").shared.contains("user02"));
    }

    private QRCaptureActivity scanner(MainActivity main) {
        mine(main, R.string.tab3_grid_menus_scan_code);
        return host.waitFor(QRCaptureActivity.class);
    }
}
