/*
 * Applies for management of a device through the apply screen and checks what the server stored.
 * The test picks the device, accepts its default location, opens and leaves the agreement, then
 * ticks it. It enters a phone number and submits, then reads user01's hosting record and checks
 * that the address field was cleared.
 */
package com.veldetra.shikesweet.activity_managed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CheckBox;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;

import org.junit.Test;

import standin.Managed;

public class ApplyManagedTest extends ManagedTestBase {

    @Test
    public void appliesForAnUnmanagedDeviceWithTheDefaultAddressAndTheAgreement() {
        ApplyManagedActivity apply = openApply();
        menu(apply, "添加托管设备");
        MaterialDialog d = dialog();
        pick(d, "门口摄像头");
        positive(d);
        // Picking a device opens the location list, prefilled with the device's full default
        // address.
        EditDeviceLocationMainActivity edit = host.waitFor(EditDeviceLocationMainActivity.class);
        assertEquals("浙江省杭州市西湖区北山街道北山街78号", rowText(view(edit, R.id.mListView), 0, R.id.tv_addr));
        // The floating button returns to the apply screen, which then shows that address in its
        // field.
        click(edit, R.id.mFloatingActionButton);
        host.waitFor(ApplyManagedActivity.class);
        assertEquals("浙江省杭州市西湖区北山街道北山街78号", text(apply, R.id.et_addr));

        click(apply, R.id.tv_protocol);
        OrgProtocolBrowserActivity protocol = host.waitFor(OrgProtocolBrowserActivity.class);
        host.until("agreement", () -> text(protocol, R.id.tv_protocol).contains("托管服务协议"));
        // Back is sent as a key event straight to the agreement screen's handler.
        protocol.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.waitFor(ApplyManagedActivity.class);
        // Submit stays disabled until the agreement box is ticked.
        assertFalse("not agreed yet", apply.findViewById(R.id.btn_commit).isEnabled());
        ((CheckBox) view(apply, R.id.cb_protocol)).setChecked(true);
        type(apply, R.id.et_tel, "13900000002");
        click(apply, R.id.btn_commit);
        waitToast("申请已提交成功");
        // The server record is expected with status 0, agreement 501 and only the street part of
        // the shown address.
        Managed.Hosting h = managed().hosting("user01", "S-838001", 1);
        assertEquals(0, h.status);
        assertEquals(501, h.protocolId);
        assertEquals("北山街78号", h.address);
        assertEquals("13900000002", h.tel);
        // A successful submit clears the address field.
        assertTrue(text(apply, R.id.et_addr).isEmpty());
    }
}
