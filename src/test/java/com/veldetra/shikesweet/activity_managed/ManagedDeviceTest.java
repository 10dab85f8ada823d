/*
 * Checks the device lists of the organisation that manages user01's devices. One test cancels
 * management from a device's details. The other moves an application under review to the managed
 * list when the server pushes an approval. The list views are kept and reread after each change,
 * so they must refresh in place.
 */
package com.veldetra.shikesweet.activity_managed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.fragment_managed.ManagedDeviceLeftFragment;
import com.veldetra.shikesweet.fragment_managed.ManagedDeviceRightFragment;

import org.junit.Test;

import standin.ManagedDeviceApi;

public class ManagedDeviceTest extends ManagedTestBase {

    @Test
    public void showsTheDevicesAtAnOrganisationAndCancelsOnesManagement() {
        ManagedDeviceBaseActivity base = openOrgDevices();
        // Row 1 is the device whose serial the final assertion checks on the server.
        ListView devices = rows(list(base, ManagedDeviceLeftFragment.class), 2);
        assertEquals("仓库主机", rowText(devices, 1, R.id.tv_title));
        assertEquals("托管中", rowText(devices, 1, R.id.tv_status));
        tap(devices, 1);
        ManagedDeviceDetailsActivity details = host.waitFor(ManagedDeviceDetailsActivity.class);
        waitText(details, R.id.tv_status, "托管中");
        assertEquals("杭州西湖安防监控中心", text(details, R.id.tv_orgName));
        assertEquals("浙江省杭州市西湖区北山街道北山街78号", text(details, R.id.tv_addr));
        // Cancel asks for confirmation, then shows a toast and returns to the list.
        click(details, R.id.btn_cancel);
        positive(dialog());
        waitToast("取消托管成功");
        host.waitFor(ManagedDeviceBaseActivity.class);
        // The row stays in the list and only its status text changes.
        host.until("cancelled", () -> "已取消托管".equals(rowText(devices, 1, R.id.tv_status)));
        // The server's device record must lose its managed flag.
        assertFalse(server.state().device("0001E242").managed);
    }

    @Test
    public void anApprovedApplicationMovesToTheManagedTabByPush() {
        openFromGrid(R.string.tab3_grid_menus_my_trusteeship, MyOrgBaseActivity.class);
        // Waits for the push connection first, so the later approval reaches a connected client.
        host.until("push client", () -> server.pushServer().connections("user01") > 0);
        MyOrgBaseActivity my = (MyOrgBaseActivity) host.top();
        ((ViewPager) view(my, R.id.mViewPager)).setCurrentItem(1);
        tap(rows(list(my, com.veldetra.shikesweet.fragment_managed.OrgRightFragment.class), 1), 0);
        OrgDetailsActivity org = host.waitFor(OrgDetailsActivity.class);
        // The device-state button is awaited until shown, since the details load asynchronously.
        host.until("details", () -> view(org, R.id.btn_dev_status).isShown());
        click(org, R.id.btn_dev_status);
        ManagedDeviceBaseActivity base = host.waitFor(ManagedDeviceBaseActivity.class);
        // Before the approval, the review list has one row and the managed list none.
        ListView reviewing = rows(list(base, ManagedDeviceRightFragment.class), 1);
        assertEquals("审核中", rowText(reviewing, 0, R.id.tv_status));
        ListView managed = rows(list(base, ManagedDeviceLeftFragment.class), 0);

        ManagedDeviceApi.review(server, "S-838002", true); // the organisation passes it: push 108
        // After the push the managed list gains the approved camera, while the review list keeps
        // its row with a changed status.
        rows(managed, 1);
        assertEquals("车库摄像头", rowText(managed, 0, R.id.tv_title));
        host.until("passed", () -> "审核通过".equals(rowText(reviewing, 0, R.id.tv_status)));
    }
}
