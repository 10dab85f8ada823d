/*
 * Checks two lookups the address and organisation screens use: the area picker chain, reached from
 * adding a common address, and the city search, reached from finding organisations by region. Each
 * picker step goes through pickArea, which waits until the list on top shows the named row and
 * taps it. A level that never appears therefore fails the wait.
 */
package com.veldetra.shikesweet.activity_managed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_common_address.AddCommonAddressActivity;
import com.veldetra.shikesweet.activity_common_address.CommonAddressManagerActivity;
import com.veldetra.shikesweet.pinyin4j.contacts.Contacts;

import org.junit.Test;

/** The rules the pickers rest on: the area chain ends where a level is empty; cities are found by pinyin. */
public class AreaAndCitySearchTest extends ManagedTestBase {

    @Test
    public void theAreaChainEndsWhereALevelIsEmpty() {
        CommonAddressManagerActivity manager = openFromGrid(R.string.tab3_grid_menus_commonly_used_address, CommonAddressManagerActivity.class);
        menu(manager, app.getString(R.string.common_address_add_common_address));
        AddCommonAddressActivity add = host.waitFor(AddCommonAddressActivity.class);
        click(add, R.id.rl_area);
        pickArea("浙江省");
        pickArea("杭州市");
        pickArea("拱墅区"); // no streets
        host.waitFor(AddCommonAddressActivity.class);
        // The picked levels are joined with hyphens; stopping at the district gives three parts.
        assertEquals("浙江省-杭州市-拱墅区", text(add, R.id.tv_area));
        click(add, R.id.rl_area);
        pickArea("广东省");
        pickArea("东莞市"); // no districts
        host.waitFor(AddCommonAddressActivity.class);
        // Reopening the picker starts a fresh chain, and the result has two parts because that
        // city has no district level.
        assertEquals("广东省-东莞市", text(add, R.id.tv_area));
    }

    @Test
    public void citiesAreFoundByPinyinInitialsOrChineseText() {
        MyOrgBaseActivity my = openFromGrid(R.string.tab3_grid_menus_my_trusteeship, MyOrgBaseActivity.class);
        menu(my, "添加托管");
        menu(host.waitFor(FindOrgActivity.class), "地区托管机构");
        click(host.waitFor(CityListSelectorActivity.class), R.id.rl_search);
        SearchCityActivity search = host.waitFor(SearchCityActivity.class);
        ListView list = view(search, R.id.mListView);
        assertEquals(47, count(list)); // nothing typed: every city
        // Both full initials and a typed prefix of the pinyin reach the same city.
        assertEquals("杭州", found(search, list, "hz"));
        assertEquals("杭州", found(search, list, "hangz"));
        assertEquals("重庆", found(search, list, "chongq"));
        // Initials can match several cities, listed in the adapter's order.
        assertEquals("深圳 苏州", found(search, list, "sz"));
        // Chinese text matches anywhere in a name, not only at its start: the first city has the
        // character at its end.
        assertEquals("济南 南京 南昌 南宁", found(search, list, "南"));
        // With no match, found returns an empty string and the no-result view shows.
        assertEquals("", found(search, list, "xyz"));
        assertEquals(View.VISIBLE, view(search, R.id.rl_no_search).getVisibility());
    }

    /**
     * Types into the search field, then joins the names of all adapter items with single spaces;
     * every item is cast to Contacts, so the list must hold no header rows.
     */
    private String found(SearchCityActivity search, ListView list, String typed) {
        type(search, R.id.et_search, typed);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(sb.length() > 0 ? " " : "").append(((Contacts) list.getAdapter().getItem(i)).getName());
        }
        return sb.toString();
    }
}
