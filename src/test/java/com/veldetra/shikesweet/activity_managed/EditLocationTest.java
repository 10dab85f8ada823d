/*
 * Changes device locations through the location editor in two flows. For a new application it goes
 * through the area pickers, a typed street address and a place search on the map before
 * submitting. For a device that is already managed it takes a saved common address. Both pass
 * through the map selector, whose confirm menu action returns to the caller. Both end by reading
 * the server's hosting record to check the stored area part and latitude.
 */
package com.veldetra.shikesweet.activity_managed;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.fragment_managed.ManagedDeviceLeftFragment;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;

import org.junit.Test;

import standin.Managed;

public class EditLocationTest extends ManagedTestBase {

    @Test
    public void editsAnApplicationsLocationThroughTheAreaPickersAndAPlaceSearch() {
        ApplyManagedActivity apply = openApply();
        menu(apply, "添加托管设备");
        MaterialDialog d = dialog();
        pick(d, "门口摄像头");
        positive(d);
        EditDeviceLocationMainActivity main = host.waitFor(EditDeviceLocationMainActivity.class);
        ListView devices = view(main, R.id.mListView);
        // The edit icon in the first device row opens the editor, prefilled with the device's
        // four-level area.
        tapInRow(devices, 0, R.id.iv_edit);
        EditLocationActivity edit = host.waitFor(EditLocationActivity.class);
        assertEquals("浙江省-杭州市-西湖区-北山街道", text(edit, R.id.tv_area));
        click(edit, R.id.rl_area);
        pickArea("浙江省");
        pickArea("杭州市");
        pickArea("西湖区");
        // A street at the fourth level ends the chain and returns to the editor.
        pickArea("西溪街道");
        host.waitFor(EditLocationActivity.class);
        assertEquals("浙江省-杭州市-西湖区-西溪街道", text(edit, R.id.tv_area));
        type(edit, R.id.et_address, "天目山路518号");
        click(edit, R.id.btn_commit);

        // Submitting the editor opens the map selector instead of going straight back.
        MapSelectorAddressActivity map = host.waitFor(MapSelectorAddressActivity.class);
        click(map, R.id.rl_search);
        MapSearchActivity search = host.waitFor(MapSearchActivity.class);
        positive(dialog()); // the first-use notice
        type(search, R.id.et_search, "黄龙");
        // One search result must appear; tapping it returns to the selector.
        tap(rows(view(search, R.id.mListView), 1), 0);
        host.waitFor(MapSelectorAddressActivity.class);
        ListView pois = view(map, R.id.mListView);
        // Waits until nearby places are listed with the searched place first, which shows the map
        // has moved there.
        host.until("places around", () -> pois.getAdapter().getCount() > 1
                && "黄龙体育中心".equals(rowText(pois, 0, R.id.tv_title)));
        menu(map, "地区托管机构"); // the confirm action
        host.waitFor(EditDeviceLocationMainActivity.class);
        // The device row joins the four area parts with the typed street address.
        assertEquals("浙江省杭州市西湖区西溪街道天目山路518号", rowText(devices, 0, R.id.tv_addr));

        click(main, R.id.mFloatingActionButton);
        host.waitFor(ApplyManagedActivity.class);
        type(apply, R.id.et_tel, "13900000002");
        click(apply, R.id.btn_commit);
        waitToast("申请已提交成功");
        Managed.Hosting h = managed().hosting("user01", "S-838001", 1);
        assertEquals("西溪街道", h.street);
        // The stored latitude is not the phone fix 30.259170 set at login; the 1e-6 tolerance
        // allows for floating-point rounding.
        assertEquals(30.268110, h.latitude, 1e-6);
    }

    @Test
    public void movesAManagedDeviceToACommonAddress() {
        ManagedDeviceBaseActivity base = openOrgDevices();
        // Opens the first of the two managed devices and waits for its serial so the details have
        // loaded before editing.
        tap(rows(list(base, ManagedDeviceLeftFragment.class), 2), 0);
        ManagedDeviceDetailsActivity details = host.waitFor(ManagedDeviceDetailsActivity.class);
        waitText(details, R.id.tv_sn, "0001E241");
        click(details, R.id.btn_update_location);
        EditLocationActivity edit = host.waitFor(EditLocationActivity.class);
        click(edit, R.id.rl_common_address);
        // Picking a saved common address fills the area levels from it.
        pick(dialog(), "北京市北京市东城区东华门街道王府井大街255号");
        assertEquals("北京市-北京市-东城区-东华门街道", text(edit, R.id.tv_area));
        locateAt(39.914250, 116.411160); // the phone is there too
        click(edit, R.id.btn_commit);
        MapSelectorAddressActivity map = host.waitFor(MapSelectorAddressActivity.class);
        ListView pois = view(map, R.id.mListView);
        // Confirms once more than one place is listed.
        host.until("places", () -> pois.getAdapter().getCount() > 1);
        menu(map, "地区托管机构");
        host.waitFor(ManagedDeviceDetailsActivity.class);
        waitText(details, R.id.tv_addr, "北京市北京市东城区东华门街道王府井大街255号");
        // The device's record now carries the new district and the latitude given to locateAt.
        Managed.Hosting h = managed().hosting("user01", "0001E241", 0);
        assertEquals("东城区", h.district);
        assertEquals(39.914250, h.latitude, 1e-6);
    }
}
