/*
 * Tests of the common-address list, kept per account on the server. The first test moves the
 * default flag and deletes an address, checking both the server list and the rows. The second adds
 * an address by picking an area and then a place on the map, then edits it. An address without a
 * place goes through the place search first, while the edit goes straight to the map selector.
 * stored() reads the server's list for user01 in its stored order.
 */
package com.veldetra.shikesweet.activity_common_address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_managed.MapSearchActivity;
import com.veldetra.shikesweet.activity_managed.MapSelectorAddressActivity;
import com.veldetra.shikesweet.activity_managed.ManagedTestBase;

import org.junit.Test;

import java.util.List;

import standin.AddressApi;

public class CommonAddressTest extends ManagedTestBase {

    private List<AddressApi.Address> stored() {
        return AddressApi.addresses(server.state().account("user01"));
    }

    private CommonAddressManagerActivity open() {
        return openFromGrid(R.string.tab3_grid_menus_commonly_used_address, CommonAddressManagerActivity.class);
    }

    @Test
    public void setsTheDefaultAndDeletesAnAddress() {
        CommonAddressManagerActivity manager = open();
        ListView list = rows(view(manager, R.id.mListView), 2);
        // The first address starts as the default.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_default).getVisibility());
        tapInRow(list, 1, R.id.ll_set);
        // The server list changes first, then the row's default marker follows, so the test waits
        // for both.
        host.until("default moved", () -> stored().get(1).isDefault && !stored().get(0).isDefault);
        host.until("shown", () -> list.getAdapter().getView(1, null, list).findViewById(R.id.tv_default).getVisibility() == View.VISIBLE);
        tapInRow(list, 0, R.id.ll_delete);
        positive(dialog());
        rows(list, 1);
        // Deleting the first row leaves a single address.
        assertEquals("王府井大街255号", stored().get(0).address);
    }

    @Test
    public void addsAnAddressPickedOnTheMapAndEditsIt() {
        CommonAddressManagerActivity manager = open();
        ListView list = rows(view(manager, R.id.mListView), 2);
        // The phone's location is set before adding, and its latitude ends up on the saved
        // address.
        locateAt(22.536480, 113.973580); // the phone is in Shenzhen now
        menu(manager, app.getString(R.string.common_address_add_common_address));
        AddCommonAddressActivity add = host.waitFor(AddCommonAddressActivity.class);
        click(add, R.id.rl_area);
        // The area is chosen in four levels, province to street, and shown joined by hyphens.
        pickArea("广东省");
        pickArea("深圳市");
        pickArea("南山区");
        pickArea("粤海街道");
        host.waitFor(AddCommonAddressActivity.class);
        assertEquals("广东省-深圳市-南山区-粤海街道", text(add, R.id.tv_area));
        type(add, R.id.et_address, "深南大道9037号");
        click(add, R.id.btn_commit);
        // no place yet: the map locates the phone and opens the place search at once
        MapSearchActivity search = host.waitFor(MapSearchActivity.class);
        positive(dialog());
        type(search, R.id.et_search, "世界之窗");
        tap(rows(view(search, R.id.mListView), 1), 0);
        MapSelectorAddressActivity map = host.waitFor(MapSelectorAddressActivity.class);
        host.until("places", () -> view(map, R.id.mListView) != null && count(view(map, R.id.mListView)) > 0);
        // The map's menu item confirms the chosen place and saves the address.
        menu(map, "地区托管机构");
        waitToast(app.getString(R.string.add_success));
        host.waitFor(CommonAddressManagerActivity.class);
        rows(list, 3);
        // The new address is appended as the third entry, with the chosen street and the located
        // latitude.
        AddressApi.Address a = stored().get(2);
        assertEquals("粤海街道", a.street);
        assertEquals(22.536480, a.lat, 1e-6);

        tapInRow(list, 2, R.id.ll_edit);
        AddCommonAddressActivity edit = host.waitFor(AddCommonAddressActivity.class);
        assertEquals("深南大道9037号", text(edit, R.id.et_address));
        type(edit, R.id.et_address, "深南大道9037号世界之窗");
        click(edit, R.id.btn_commit);
        // The edited address already has a place, so the map selector opens without the search
        // step.
        MapSelectorAddressActivity map2 = host.waitFor(MapSelectorAddressActivity.class);
        host.until("places", () -> count(view(map2, R.id.mListView)) > 0);
        menu(map2, "地区托管机构");
        waitToast("更改成功");
        host.waitFor(CommonAddressManagerActivity.class);
        host.until("edited", () -> rowText(list, 2, R.id.tv_title).endsWith("深南大道9037号世界之窗"));
        assertTrue(stored().get(2).address.endsWith("世界之窗"));
    }
}
